/*
 * Builds the support screen in onCreate, wires the back button, the email address and the licenses
 * button to one onClick switch keyed by view id, and then applies fonts from FontManager. The
 * email tap sends a mailto intent through a chooser, and back uses the activity's normal back
 * behavior.
 */
package com.pelranor.parents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelranor.parents.ui.FontManager;
import com.pelranor.parents.ui.PelraNorActivity;

/**
 * Support screen opened from the dashboard drawer. Tapping the address writes an email to support;
 * the licenses button opens the open-source licenses.
 */
public class ContactUsActivity extends PelraNorActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate and read by addFormats, so they stay null until setContentView and the
     * lookups have run.
     */
    TextView titleText;
    TextView emailDescriptionText;
    TextView emailText;
    Button licensesButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenName("Contact Us");

        // Called before setContentView so the screen enters with the left-slide animations.
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_contact_us);

        findViewById(R.id.back_button).setOnClickListener(this);

        titleText = findViewById(R.id.header_title);
        titleText.setText(R.string.contact_screen_title);
        emailDescriptionText = findViewById(R.id.contact_us_email_description);

        emailText = findViewById(R.id.contact_us_email_text);
        emailText.setOnClickListener(this);

        licensesButton = findViewById(R.id.licenses_button);
        licensesButton.setOnClickListener(this);

        // Must follow the lookups above, since it reads all four fields.
        addFormats();
    }

    private void addFormats() {
        FontManager fontManager = FontManager.getInstance();
        titleText.setTypeface(fontManager.getMediumTypeFace());
        emailDescriptionText.setTypeface(fontManager.getBookTypeFace());
        emailText.setTypeface(fontManager.getBookTypeFace());
        licensesButton.setTypeface(fontManager.getRomanTypeFace());
    }

    /**
     * Clicks from any view other than these three ids fall through the switch and do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                this.onBackPressed();
                break;
            case R.id.contact_us_email_text:
                goToSupportPelraNor();
                break;
            case R.id.licenses_button:
                startActivity(LicensesActivity.getActivityIntent(this));
                break;
        }
    }

    private void goToSupportPelraNor() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The address comes from a string resource and the subject is fixed, and a mailto URI with
        // ACTION_VIEW lets mail apps take the intent.
        intent.setData(Uri.parse("mailto:" + getString(R.string.support_email) + "?subject=pelraNor"));
        // The chooser titled Email asks the user for an app each time instead of using a saved
        // default.
        startActivity(Intent.createChooser(intent, "Email"));
    }

    public static Intent getActivityIntent(Context context) {
        return new Intent(context, ContactUsActivity.class);
    }
}
