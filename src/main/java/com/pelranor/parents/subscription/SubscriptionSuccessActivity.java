/*
 * Shows the screen reached after a successful purchase, slides it in with a custom transition, and
 * closes it through the inherited onClosePressed when continue is tapped.
 */
package com.pelranor.parents.subscription;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity;

public class SubscriptionSuccessActivity extends PelraNorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default enter transition for this activity's start.
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_subscription_success);
        ButterKnife.bind(this);
        setScreenName("Subscription Success");
    }

    @OnClick(R.id.continue_button)
    void continuePressed() {
        onClosePressed();
    }

    public static Intent getActivityIntent(Context context) {
        return new Intent(context, SubscriptionSuccessActivity.class);
    }

}
