/*
 * Screen that shows billing details, with two buttons that open external web pages. Butter Knife
 * binds the header title and both click handlers in onCreate. Other screens start it through the
 * intent from getActivityIntent.
 */
package com.pelranor.parents.subscription;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity;

/**
 * Shows billing details with links to the terms of service and privacy policy.
 */
public class BillingDetailsActivity extends PelraNorActivity {

    @BindView(R.id.header_title) TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_details);
        // Binding must come after setContentView so that the header view exists in the inflated
        // layout; titleText stays null until then.
        ButterKnife.bind(this);
        setScreenName("Billing Details");

        titleText.setText(R.string.billing_details);
    }

    @OnClick(R.id.terms_service_button) void termsOfServiceClicked() {
        // The URL comes from a string resource, and the VIEW intent lets whichever installed app
        // handles that URI open it.
        Uri uri = Uri.parse(this.getString(R.string.terms_of_service_url));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @OnClick(R.id.privacy_policy_button) void privacyPolicyClicked() {
        Uri uri = Uri.parse(this.getString(R.string.privacy_policy_url));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Explicit intent aimed at this class; the caller supplies the context it starts from.
     */
    public static Intent getActivityIntent(Context context) {
        return new Intent(context, BillingDetailsActivity.class);
    }

}
