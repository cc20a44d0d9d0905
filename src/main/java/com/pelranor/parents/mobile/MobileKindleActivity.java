/*
 * Shows a static Kindle information screen in the setup flow; the back and continue buttons both
 * simply go back. Clicks are wired by hand through addClickListener instead of annotations, and
 * text and button styles are applied in onCreate.
 */
package com.pelranor.parents.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelranor.parents.R;
import com.pelranor.profile.Profile;

public class MobileKindleActivity extends MobileSetupActivity implements View.OnClickListener {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSectionName("Setup");
        setScreenName("Kindle");
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_mobile_kindle);
        addClickListener(R.id.back_button, this);
        addClickListener(R.id.continue_button, this);
        formatTextViewMedium(R.id.mobile_kindle_title_text);
        formatTextViewBook(R.id.mobile_kindle_description_text);
        formatPrimaryButton(R.id.continue_button);
    }

    /**
     * Both handled ids do the same thing; clicks from any other view are ignored.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.continue_button:
                onBackPressed();
                break;
        }
    }

    /**
     * Only mode and profile are needed, so setup type, device and the last argument are null.
     */
    public static Intent getActivityIntent(Context context, Mode mode, Profile profile) {
        return MobileSetupActivity.getActivityIntent(context, MobileKindleActivity.class, mode, null, profile, null, null);
    }
}
