/*
 * Reports a profile's time bank. When loadProfile receives the profile, it shows today's withdraw
 * limit and then requests the last 30 days of time bank activity from the profile API. A
 * successful response fills the table with the entertainment account's ledger and the total text
 * with its ending balance; failures show an alert naming the profile. The edit button opens the
 * per-day limit list for the same profile.
 */
package com.pelranor.parents.timebank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.api.ApiResponseException;
import com.pelranor.extensions.IntExtensions;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.ProfileActivity;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.TimeBank;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class TimeBankUsageActivity extends ProfileActivity {

    @BindView(R.id.header_title) TextView titleText;
    @BindView(R.id.total_text) TextView totalText;
    @BindView(R.id.limit_text) TextView limitText;
    @BindView(R.id.table_view) RecyclerView tableView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.in_left, R.anim.out_left );
        setContentView(R.layout.activity_time_bank_usage);
        ButterKnife.bind(this);

        setSectionName("Profile");
        setScreenName("Time Bank Report");

        titleText.setText(R.string.time_bank);
    }


    @OnClick(R.id.edit_button) void editTimeBankPressed() {
        startActivity(TimeBankDayListActivity.getActivityIntent(this,profile));
    }

    @Override
    public void loadProfile(Profile profile) {
        super.loadProfile(profile);

        // A limit of zero or below selects the cannot-withdraw message, otherwise the limit
        // message is used. Both get the profile name and the lowercased formatted limit
        // substituted in.
        int timeBankLimit = profile.getScheduleToday().getTimeBankWithdrawLimit();
        String limitString = getString(timeBankLimit <= 0 ? R.string.kid_cant_withdraw_time : R.string.timebank_withdrawal_limit);
        limitString = limitString.replace("{profile_name}",profile.getName());
        limitString = limitString.replace("{time_limit}",IntExtensions.minutesToPrettyString(timeBankLimit).toLowerCase());
        limitText.setText(limitString);

        retrieveActivity();
    }

    private void retrieveActivity() {
        // Dates are sent as plain yyyy-MM-dd strings, so the request covers whole days from 30
        // days back through today.
        DateTime now = DateTime.now();
        DateTime monthAgo = DateTime.now().minusDays(30);
        String nowString = now.toString("yyyy-MM-dd");
        String monthAgoString = monthAgo.toString("yyyy-MM-dd");

        startWorking();
        long profileId = profile.getId();
        ProfileApiService.getInstance().getTimeBank(profileId,monthAgoString,nowString).enqueue( new Callback<TimeBank>() {
            @Override
            public void onResponse(Call<TimeBank> call, Response<TimeBank> response) {
                try {
                    stopWorking();
                    // A successful response with a null body still reaches loadActivity, which
                    // returns without changing the table or total.
                    if (response.isSuccessful()) {
                        loadActivity(response.body());
                    } else {
                        displayAlert(getString(R.string.unable_to_load_profile).replace("{profile_name}",profile.getName()));
                        Timber.e(new ApiResponseException(response));
                    }
                } catch (Exception ex) {
                    stopWorking();
                    displayAlert(getString(R.string.unable_to_load_profile).replace("{profile_name}",profile.getName()));
                    Timber.e(ex);
                }
            }

            @Override
            public void onFailure(Call<TimeBank> call, Throwable t) {
                stopWorking();
                displayAlert(getString(R.string.unable_to_load_profile).replace("{profile_name}",profile.getName()));
                Timber.e(t);
            }
        });
    }

    private void loadActivity(TimeBank timeBank) {
        // If any level of the response is missing, from the time bank down to the ledger, the
        // current table and total stay as they are.
        if (timeBank == null || timeBank.getEntertainmentAccount() == null || timeBank.getEntertainmentAccount().getLedger() == null)
            return;

        // A new adapter and layout manager are set on each successful load, replacing any earlier
        // rows.
        TimeBankUsageAdapter adapter = new TimeBankUsageAdapter(timeBank.getEntertainmentAccount().getLedger());
        tableView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
        tableView.setLayoutManager(layoutManager);

        int balance = timeBank.getEntertainmentAccount().getEndingBalance();
        totalText.setText(IntExtensions.minutesToPrettyString(balance));
    }

    public static Intent getActivityIntent(Context context, Profile profile)
    {
        return ProfileActivity.getActivityIntent(context, TimeBankUsageActivity.class, profile);
    }
}
