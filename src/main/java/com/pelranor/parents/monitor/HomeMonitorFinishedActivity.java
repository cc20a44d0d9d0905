/*
 * Closes home monitor setup. Tapping done sends an account update for the signed-in account and
 * then opens the dashboard. The update's outcome never blocks the user: a response of any status,
 * an exception in handling, and a failed call all end in showDashboardView. The dashboard opens
 * with CLEAR_TOP and the reverse slide animation.
 */
package com.pelranor.parents.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelranor.account.Account;
import com.pelranor.account.AccountApiService;
import com.pelranor.account.AccountMuteDeviceNotificationRequestBody;
import com.pelranor.api.AuthManager;
import com.pelranor.parents.R;
import com.pelranor.parents.dashboard.DashboardActivity;
import com.pelranor.parents.ui.FontManager;
import com.pelranor.parents.ui.PelraNorActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class HomeMonitorFinishedActivity extends PelraNorActivity implements View.OnClickListener {
    TextView titleText;
    Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSectionName("Setup");
        setScreenName("Home Monitor Setup Complete");

        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_home_monitor_finished);

        // back button
        ImageView backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        // title text
        titleText = findViewById(R.id.home_monitor_finished_title);

        // done button
        doneButton = findViewById(R.id.done_button);
        doneButton.setOnClickListener(this);

        addFormats();
    }

    private void addFormats() {
        titleText.setTypeface(FontManager.getInstance().getMediumTypeFace());
        doneButton.setTypeface(FontManager.getInstance().getRomanTypeFace());
    }

    // on click
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.done_button:
                doneButtonTapped();
                break;
            default:
                break;
        }
    }

    // Done Button
    private void doneButtonTapped() {
        long accountId = AuthManager.getInstance().getAccountId();
        // Built from the signed-in account id and false as its second argument; the request body
        // class decides how that value is sent.
        AccountMuteDeviceNotificationRequestBody accountUpdate = new AccountMuteDeviceNotificationRequestBody(
                accountId, false
        );

        AccountApiService.getInstance().update(accountId, accountUpdate).enqueue(new Callback<Account>() {
            @Override
            public void onResponse(Call<Account> call, Response<Account> response) {
                // The dashboard opens whether the server accepted the update or not, since the
                // response is never checked.
                try {
                    showDashboardView();
                }
                catch (Exception e) {
                    Timber.e(e);
                    showDashboardView();
                }
            }

            @Override
            public void onFailure(Call<Account> call, Throwable t) {
                Timber.e( t);
                showDashboardView();
            }
        });
    }

    private void showDashboardView() {
        Intent intent = DashboardActivity.getActivityIntent(this);
        // With FLAG_ACTIVITY_CLEAR_TOP, if the dashboard is already in the task, the setup screens
        // above it are finished and the dashboard comes to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Right-side animations play the move as going back, unlike the left-side slide used when
        // setup screens open.
        overridePendingTransition(R.anim.in_right, R.anim.out_right);
    }

}
