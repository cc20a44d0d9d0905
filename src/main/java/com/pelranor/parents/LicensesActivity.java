/*
 * Fills a scrolling text view with the contents of the bundled licenses.txt asset, read line by
 * line after the header title is set.
 */
package com.pelranor.parents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelranor.parents.ui.PelraNorActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;

import timber.log.Timber;

public class LicensesActivity extends PelraNorActivity {

    @BindView(R.id.header_title)
    TextView titleText;

    @BindView(R.id.licenses_text)
    TextView licensesText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licenses);
        ButterKnife.bind(this);
        setScreenName("Licenses");
        titleText.setText(R.string.licenses);
        loadLicenses();
    }

    private void loadLicenses() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(getAssets().open("licenses.txt")));
        } catch (IOException e) {
            // If the asset cannot be opened, an empty reader takes its place, so the loop below
            // ends on its first read and the text stays blank.
            Timber.e(e);
            reader = new BufferedReader(new StringReader(""));
        }

        boolean lineExists = true;
        while (lineExists) {
            try {
                String line = reader.readLine();
                if (line != null) {
                    // readLine strips line terminators, so a newline is added back to each line.
                    // Two lines "A" and "B" become "A\nB\n".
                    licensesText.append(line + "\n");
                } else {
                    lineExists = false;
                    reader.close();
                }
            } catch (Exception e) {
                Timber.e(e);
                return;
            }
        }
    }

    public static Intent getActivityIntent(Context context) {
        return new Intent(context, LicensesActivity.class);
    }
}
