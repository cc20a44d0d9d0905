/*
 * Entry screen offering to continue into the tour or to log in, with a line of text describing a
 * referral or an extended trial. The text is set once on create from ReferralListener. While the
 * screen is started, it also follows EventBus messages, so a referral that arrives later updates
 * the same line. Both paths share displayExtendedTrial and displayFriendReferral.
 */
package com.pelranor.parents.tour;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.parents.R;
import com.pelranor.parents.account.LoginActivity;
import com.pelranor.parents.ui.PelraNorActivity;
import com.pelranor.parents.utils.MessageEvent;
import com.pelranor.parents.utils.ReferralListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class WelcomeActivity extends PelraNorActivity {

    @BindView(R.id.refer_text) TextView referText;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_started);
        ButterKnife.bind(this);

        setSectionName("Welcome");
        setScreenName("Get Started");

        updateReferText();
    }

    @Override public void onStart() {
        super.onStart();
        Timber.d("onStart");

        // Registered only between onStart and onStop, so events posted while the screen is stopped
        // do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override public void onStop() {
        super.onStop();
        Timber.d("onStop");

        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.continue_button) void continuePressed() {
        startActivity(TourIntroActivity.getActivityIntent(this));
    }

    @OnClick(R.id.log_in_button) void loginPressed() {
        startActivity(LoginActivity.getActivityIntent(this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getName().equals("SCHOOL_REFERRAL")) {
            referText.setText(R.string.refer_school);
            referText.setVisibility(View.VISIBLE);
        } else if (event.getName().equals("FRIEND_REFERRAL")) {
            displayFriendReferral(event.getStrValue());
        } else if (event.getName().equals("EXTENDED_TRIAL")) {
            displayExtendedTrial(event.getValue());
        }
    }

    private void updateReferText() {
        // Returns early when the text view is not bound.
        if (referText == null) {
            return;
        }

        ReferralListener listener = new ReferralListener();
        // The checks run in this order, so an extended trial wins over a friend referral, which
        // wins over a school referral.
        if (listener.isExtendedTrial()) {
            displayExtendedTrial(listener.getExtendedTrialDays());
        } else if (listener.isFriendReferral()) {
            displayFriendReferral(listener.getReferName());
        } else if (listener.isSchoolReferral()) {
            referText.setText(R.string.refer_school);
            referText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the line's space in the layout.
            referText.setVisibility(View.INVISIBLE);
        }
    }

    private void displayExtendedTrial(int days) {
        // Zero or negative days leave the text and its visibility unchanged.
        if (days > 0) {
            // Integer division: 45 days gives 1 and the single-month text, 75 days gives 2 and the
            // months text, and 20 days gives 0 and falls to the days text.
            int months = days/30;
            if (months == 1) {
                referText.setText(R.string.refer_extended_month);
            } else if (months > 1){
                String text = getString(R.string.refer_extended_trial_months).replace("{months}", Integer.toString(months));
                referText.setText(text);
            } else {
                String text = getString(R.string.refer_extended_trial_days).replace("{days}", Integer.toString(days));
                referText.setText(text);
            }

            referText.setVisibility(View.VISIBLE);
        }
    }

    private void displayFriendReferral(String name) {
        // A null or empty name is replaced by the your_friend string before it fills the {name}
        // placeholder.
        String referName = (name != null && name.length() > 0) ? name : getString(R.string.your_friend);

        String text = getString(R.string.refer_friend).replace("{name}", referName);
        referText.setText(text);
        referText.setVisibility(View.VISIBLE);
    }

    public static Intent getActivityIntent(Context context) {
        return new Intent(context, WelcomeActivity.class);
    }
}
