/*
 * Edits the time bank withdraw limit for one day of a profile's calendar. onResume resolves the
 * day from the intent's day-number extra before calling super.onResume, and loadProfile uses that
 * day to fill the title, image and button text. loadProfile also sets the seekbar's starting value
 * and links it to its label. Done writes the seekbar value into that day's group, and Apply writes
 * it into every day with the same weekday flag. Both then send the whole calendar to the profile
 * API and close the screen on success.
 */
package com.pelranor.parents.timebank;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.api.ApiResponseException;
import com.pelranor.date.DayOfWeek;
import com.pelranor.date.Week;
import com.pelranor.parents.R;
import com.pelranor.parents.schedule.DayOfWeekExtensions;
import com.pelranor.parents.ui.ProfileActivity;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileCalendarGroup;
import com.pelranor.profile.ProfileCalendarRequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class TimeBankDaySetupActivity extends ProfileActivity {

    /**
     * Intent extra key for the DayOfWeek number written by getActivityIntent and read back in
     * onResume.
     */
    private static String EXTRA_DAY = "TimeBankDaySetupActivity.Day";

    @BindView(R.id.timebank_day_title) TextView titleText;
    @BindView(R.id.timebank_daily_custom_control) TimeBankLimitLabel dailyTimeControl;
    @BindView(R.id.timebank_daily_title) TextView maxWithdrawText;
    @BindView(R.id.timebank_daily_seekbar) TimeBankSeekbar timeBankSeekbar;
    @BindView(R.id.timebank_day_image) ImageView dayImage;
    @BindView(R.id.apply_button) Button applyButton;

    private DayOfWeek day;
    private Week week;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.in_left, R.anim.out_left );
        setContentView(R.layout.activity_time_bank_day);
        ButterKnife.bind(this);

        setSectionName("Profile");
        setScreenName("Time Bank Setup for Day");
    }

    @OnClick(R.id.done_button) void doneButtonTapped()
    {
        startWorking();

        // Reuses the day's existing group so its other settings survive, and creates a new group
        // only when the profile has none for this day.
        ProfileCalendarGroup group = profile.getCalendar(day);
        if (group == null)
            group = new ProfileCalendarGroup(day);

        group.setTimeBankWithdrawLimit(timeBankSeekbar.getTimebankLimit());
        profile.setCalendar(day,group);
        save();
    }

    @OnClick(R.id.apply_button) void applyAllButtonTapped()
    {
        startWorking();

        // Days are matched on the weekday flag. From a weekday, every weekday gets the limit, and
        // from a weekend day, every weekend day does, the current day included.
        for(int a=0; a<week.getDays().size(); a++ ) {
            DayOfWeek otherDay = week.getDays().get(a);

            if (otherDay.getIsWeekday() == day.getIsWeekday()) {
                ProfileCalendarGroup group = profile.getCalendar(otherDay);
                if (group == null)
                    group = new ProfileCalendarGroup(otherDay);

                group.setTimeBankWithdrawLimit(timeBankSeekbar.getTimebankLimit());
                profile.setCalendar(otherDay, group);
            }
        }
        save();
    }

    @Override
    public void onResume() {
        if (week == null)
            week = new Week();

        if (day == null) {
            int dayNumber = 0;

            if (getIntent() != null)
                dayNumber = getIntent().getIntExtra(EXTRA_DAY, 0);

            // A missing extra and an extra of 0 both fall back to 1. Day numbers are one-based
            // here, so number 3 selects index 2 of the week's day list.
            if (dayNumber == 0)
                dayNumber = 1;

            day = week.getDays().get(dayNumber-1);
        }

        super.onResume();
    }

    private void save() {
        // The request carries the entire calendar, not only the edited groups, so every day's
        // settings are sent with each save.
        ProfileCalendarRequestBody requestBody = new ProfileCalendarRequestBody(profile.getId(), profile.getCalendar());
        ProfileApiService.getInstance().update(profile.getId(),requestBody).enqueue( new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                try {
                    stopWorking();
                    // Only a successful response with a body replaces the local profile and leaves
                    // the screen; anything else keeps the user here with an alert.
                    if (response.isSuccessful() && response.body() != null) {
                        logEvent("Updated time bank limit");
                        profile = response.body();
                        onBackPressed();
                    } else {
                        Timber.e(new ApiResponseException(response));
                        displayAlert(getString(R.string.update_error_message));
                    }
                } catch(Exception ex) {
                    stopWorking();
                    displayAlert(getString(R.string.update_error_message));
                    Timber.e(ex);
                }
            }

            @Override
            public void onFailure(Call<Profile> call, Throwable t) {
                stopWorking();
                displayAlert(getString(R.string.update_error_message));
                Timber.e(t);
            }
        });
    }

    @Override
    public void loadProfile(Profile profile) {
        super.loadProfile(profile);

        String titleString = getString(R.string.timebank_limit_title).replace("{day}",day.getName());
        titleText.setText(titleString);

        Drawable dayDrawable = ContextCompat.getDrawable(this,DayOfWeekExtensions.getImageResourceId(day));
        dayImage.setImageDrawable(dayDrawable);

        String maxWithdrawString = getString(R.string.maximum_withdraw_day).replace("{day}",day.getName());
        maxWithdrawText.setText(maxWithdrawString);

        if (day.getIsWeekday())
            applyButton.setText(R.string.apply_to_weekdays);
        else
            applyButton.setText(R.string.apply_to_weekend);


        // Default used when the day has no group or no stored limit: 15 on weekdays and 30 on
        // weekend days, in the minutes that minutesToPrettyString formats.
        int timeBankLimit = day.getIsWeekday() ? 15 : 30;
        ProfileCalendarGroup group = (profile.getCalendar() != null) ? profile.getCalendar(day) : null;
        if (group != null && group.getTimeBankWithdrawLimit() != null)
            timeBankLimit = group.getTimeBankWithdrawLimit();

        timeBankSeekbar.setTimeBankLimit(timeBankLimit);
        // The value is set before attaching, so the first thumb draw pushes the loaded limit, not
        // a default, to the label.
        timeBankSeekbar.attach(dailyTimeControl);
    }

    public static Intent getActivityIntent(Context context, Profile profile, DayOfWeek day)
    {
        Intent intent = ProfileActivity.getActivityIntent(context, TimeBankDaySetupActivity.class, profile);
        intent.putExtra(EXTRA_DAY,day.getNumber());

        return intent;
    }
}
