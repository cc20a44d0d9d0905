/*
 * Lets a parent set one entertainment-time allowance that is applied to every weekend day of a
 * profile, then saves the calendar to the server and opens the next screen. loadProfile seeds the
 * seekbar from Saturday's first entertainment period, or 150 minutes when there is none, and links
 * the label control to it. Both buttons call saveProfile with the screen to open after a
 * successful save. saveProfile writes the same slice list into each weekend day's calendar group,
 * sends the whole calendar, replaces the profile with the server's reply on success, and shows an
 * alert on any error.
 */
package com.pelranor.parents.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.api.ApiResponseException;
import com.pelranor.date.DayOfWeek;
import com.pelranor.date.TimeSlice;
import com.pelranor.date.Week;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.ProfileActivity;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileCalendarGroup;
import com.pelranor.profile.ProfileCalendarRequestBody;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class EntertainmentWeekendSetupActivity extends ProfileActivity {

    /**
     * Created on first use by either loadProfile or saveProfile, so both can rely on it for the
     * weekend days and Saturday.
     */
    private Week week;

    @BindView(R.id.entertainment_time_weekend_seekbar)
    EntertainmentTimeSeekbar weekEndSeekBar;
    @BindView(R.id.weekend_time_custom_control)
    EntertainmentTimeLabel weekEndTimeControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_profile_entertainment_time_weekend);
        // Binding has to follow setContentView so the seekbar and label exist; loadProfile and
        // saveProfile both use them.
        ButterKnife.bind(this);
        setSectionName("Setup");
        setScreenName("Entertainment Weekend Setup");
    }

    private void saveProfile(Intent onCompleteIntent) {

        if (week == null) {
            week = new Week();
        }

        // Each callback path below calls stopWorking, including the exception and failure paths,
        // so the working state always ends.
        startWorking();

        // When unlimited, the list stays empty and only the unlimited flag carries the setting.
        boolean isUnlimited = weekEndSeekBar.isUnlimited();
        List<TimeSlice> timeSlices = new ArrayList<>();
        if (!isUnlimited) {
            // The slice is taken within minute 0 to 1440, the whole day.
            timeSlices.add(weekEndSeekBar.getTimeSlice(0,1440));
        }

        List<DayOfWeek> weekend = week.getWeekend();
        for (int i = 0; i < weekend.size(); i++) {
            DayOfWeek weekend_day = weekend.get(i);
            // A weekend day with no calendar group yet gets a new one, so every weekend day ends
            // up with an entry.
            ProfileCalendarGroup calendarGroup = profile.getCalendar(weekend_day);
            if (calendarGroup == null) {
                calendarGroup = new ProfileCalendarGroup(weekend_day);
            }
            calendarGroup.setIsEntertainmentUnlimited(isUnlimited);
            // The same timeSlices list object is passed to each weekend day.
            calendarGroup.setEntertainmentPeriod(timeSlices);
            profile.setCalendar(weekend_day, calendarGroup);
        }

        // The entire calendar is sent, so weekday entries go along unchanged with the edited
        // weekend ones.
        ProfileCalendarRequestBody requestBody = new ProfileCalendarRequestBody(profile.getId(), profile.getCalendar());
        Call<Profile> call = ProfileApiService.getInstance().update(profile.getId(), requestBody);
        call.enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                try {
                    stopWorking();
                    // A success status with an empty body is treated as an error.
                    if (response.isSuccessful() && response.body() != null) {
                        logEvent("Updated entertainment time");
                        profile = response.body();
                        startActivity(onCompleteIntent);
                    } else {
                        Timber.e(new ApiResponseException(response));
                        displayAlert(getString(R.string.update_error_message) + " " + profile.getName() + "'s entertainment time");
                    }
                } catch (Exception ex) {
                    stopWorking();
                    displayAlert(getString(R.string.update_error_message) + " " + profile.getName() + "'s entertainment time");
                    Timber.e(ex);
                }
            }
            @Override
            public void onFailure(Call<Profile> call, Throwable t) {
                stopWorking();
                displayAlert(getString(R.string.update_error_message) + " " + profile.getName() + "'s entertainment time");
                Timber.e(t);
            }
        });
    }

    @OnClick(R.id.done_button)
    void doneButtonTapped() {
        saveProfile(EntertainmentFinishedActivity.getActivityIntent(this, profile));
    }

    @OnClick(R.id.set_per_day_button)
    void setPerDayTapped() {
        // Saves first, then opens the per-day list for further edits.
        saveProfile(EntertainmentDayListActivity.getActivityIntent(this, profile, true));
    }

    @Override
    public void loadProfile(Profile profile) {
        super.loadProfile(profile);

        if (week == null) {
            week = new Week();
        }

        // Only Saturday is read back, which works because saveProfile writes identical settings to
        // every weekend day.
        ProfileCalendarGroup calendarGroup = profile.getCalendar(week.getSaturday());

        // Default when there is no group or no period; an unlimited save stores an empty list, so
        // it also reloads as 150. A stored slice of 90 total minutes sets the seekbar to 90.
        int minutesPerDay = 150;
        if (calendarGroup != null) {
            if (calendarGroup.getEntertainmentPeriod() != null && calendarGroup.getEntertainmentPeriod().size() > 0) {
                TimeSlice timeSlice = calendarGroup.getEntertainmentPeriod().get(0);
                minutesPerDay = timeSlice.getTotalMinutes();
            }
        }

        weekEndSeekBar.setEntertainmentTime(minutesPerDay);
        // The seekbar value must be set before attaching so the label starts from it.
        weekEndSeekBar.attach(weekEndTimeControl, true);
    }

    public static Intent getActivityIntent(Context context, Profile profile) {
        return getActivityIntent(context, EntertainmentWeekendSetupActivity.class, profile);
    }
}
