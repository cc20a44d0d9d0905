/*
 * Edits the internet-access window for one day of a profile, either for that day alone or for
 * every day of the same kind (weekday or weekend), and goes back once the server accepts the
 * change. onResume resolves the day from the intent's 1-based day number; loadProfile reads day
 * for the image, titles and seekbar, so it has to be set by then. The done and apply buttons each
 * write a one-slice list into the calendar groups, then call save. save sends the whole calendar
 * and keeps the server's reply as the profile.
 */
package com.pelranor.parents.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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

public class InternetAccessDaySetupActivity extends ProfileActivity implements View.OnClickListener {

    /**
     * Key for the day number extra; getActivityIntent writes it and onResume reads it.
     */
    private static String EXTRA_DAY = "InternetAccessDaySetupActivity.Day";

    private InternetAccessLabel timeControl;
    private InternetAccessSeekBar timeRangeSeekBar;
    private TextView titleText;
    private TextView dayText;
    private Button applyButton;
    private ImageView dayImage;

    private Week week;
    private DayOfWeek day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSectionName("Setup");
        setScreenName("Internet Setup for Day");

        overridePendingTransition(R.anim.in_left, R.anim.out_left);

        setContentView(R.layout.activity_profile_internet_access_time);

        // All three buttons go through onClick, which dispatches on the view id.
        addClickListener(R.id.back_button, this);
        addClickListener(R.id.done_button, this);
        addClickListener(R.id.apply_button, this);

        formatTextViewMedium(R.id.internet_access_time_day_title);
        formatTextViewMedium(R.id.internet_access_time_title);
        formatPrimaryButton(R.id.done_button);
        formatSecondaryButton(R.id.apply_button);

        // These views are looked up directly rather than through a binding class.
        timeControl = findViewById(R.id.internet_access_time_custom_control);
        timeRangeSeekBar = findViewById(R.id.internet_access_time_seekbar);
        dayImage = findViewById(R.id.internet_access_time_day_image);
        titleText = findViewById(R.id.internet_access_time_day_title);
        dayText = findViewById(R.id.internet_access_time_title);
        applyButton = findViewById(R.id.apply_button);
    }

    @Override
    public void onResume() {

        if (week == null) {
            week = new Week();
        }

        if (day == null) {
            int dayNumber = 0;
            Intent intent = getIntent();
            if (intent != null) {
                // getIntExtra returns 0 when the extra is absent, which the fallback below
                // handles.
                dayNumber = getIntent().getIntExtra(EXTRA_DAY, 0);
            }

            // Without a day number, fall back to the first day of the week
            if (dayNumber == 0) {
                dayNumber = 1;
            }

            // Day numbers are 1-based: number 3 selects index 2. A number above the list size
            // makes get throw.
            day = week.getDays().get(dayNumber-1);
        }

        // day is resolved before super.onResume runs.
        super.onResume();
    }

    private void updateInternetAccessTime() {

        // In both literals here the third argument equals stop minus start: 1260 − 420 = 840 and
        // 1440 − 0 = 1440.
        TimeSlice timeSlice = new TimeSlice(420, 1260, 840); // 7am to 9pm
        ProfileCalendarGroup calendarGroup = profile.getCalendar(day);
        if (calendarGroup != null) {
            if (calendarGroup.isNetworkUnlimited()) {
                timeSlice = new TimeSlice(0, 1440, 1440);
            }
            // Checked after the unlimited flag, so a stored period takes precedence over the
            // full-day slice.
            if (calendarGroup.getNetworkAccessPeriod() != null && calendarGroup.getNetworkAccessPeriod().size() > 0) {
                timeSlice = calendarGroup.getNetworkAccessPeriod().get(0);
            }
        }

        // The slice must be set before attaching so the label shows it from the start.
        timeRangeSeekBar.setTimeSlice(timeSlice);
        timeRangeSeekBar.attach(timeControl);
    }

    private void doneButtonTapped() {

        startWorking();

        List<TimeSlice> timeSlices = new ArrayList<>();
        TimeSlice timeSlice = timeRangeSeekBar.getTimeSlice();
        timeSlices.add(timeSlice);

        ProfileCalendarGroup calendarGroup = profile.getCalendar(day);
        if (calendarGroup == null) {
            calendarGroup = new ProfileCalendarGroup(day);
        }
        // Saving always clears the unlimited flag, even when the chosen slice is the full day.
        calendarGroup.setIsNetworkUnlimited(false);
        calendarGroup.setNetworkAccessPeriod(timeSlices);
        profile.setCalendar(day, calendarGroup);

        save();
    }

    private void applyAllButtonTapped() {

        startWorking();

        List<TimeSlice> timeSlices = new ArrayList<>();
        TimeSlice timeSlice = timeRangeSeekBar.getTimeSlice();
        timeSlices.add(timeSlice);

        // Covers every day whose weekday flag matches the current day's, including the current
        // day. A Saturday updates each non-weekday entry.
        for (int i = 0; i < week.getDays().size(); i++) {
            DayOfWeek applyDay = week.getDays().get(i);
            if (applyDay.getIsWeekday() == day.getIsWeekday()) {
                ProfileCalendarGroup calendarGroup = profile.getCalendar(applyDay);
                if (calendarGroup == null) {
                    calendarGroup = new ProfileCalendarGroup(applyDay);
                }
                calendarGroup.setIsNetworkUnlimited(false);
                // The same timeSlices list object goes to every matching day.
                calendarGroup.setNetworkAccessPeriod(timeSlices);
                profile.setCalendar(applyDay, calendarGroup);
            }
        }

        save();
    }

    private void save() {

        // The whole calendar is sent, so days not edited here go along unchanged.
        ProfileCalendarRequestBody requestBody = new ProfileCalendarRequestBody(profile.getId(), profile.getCalendar());
        Call<Profile> call = ProfileApiService.getInstance().update(profile.getId(), requestBody);
        call.enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                try {
                    stopWorking();
                    // A success status with an empty body is treated as an error.
                    if (response.isSuccessful() && response.body() != null) {
                        logEvent("Updated internet access");
                        profile = response.body();
                        // Returns to the previous screen once the server copy has replaced the
                        // local profile.
                        onBackPressed();
                    } else {
                        Timber.e(new ApiResponseException(response));
                        displayAlert(getString(R.string.update_error_message) + " " + profile.getName() + "'s internet schedule");
                    }
                } catch (Exception ex) {
                    stopWorking();
                    displayAlert(getString(R.string.update_error_message) + " " + profile.getName() + "'s internet schedule");
                    Timber.e(ex);
                }
            }
            @Override
            public void onFailure(Call<Profile> call, Throwable t) {
                stopWorking();
                displayAlert(getString(R.string.update_error_message) + " " + profile.getName() + "'s internet schedule");
                Timber.e(t);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.done_button:
                doneButtonTapped();
                break;
            case R.id.apply_button:
                applyAllButtonTapped();
                break;
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

    @Override
    public void loadProfile(Profile profile) {
        super.loadProfile(profile);

        // Depends on day being set in onResume; a null day would throw here.
        dayImage.setBackgroundResource(DayOfWeekExtensions.getImageResourceId(day));

        titleText.setText("Internet Access Time\nfor " + day.getName() + "s");
        dayText.setText("Internet Access Time for " + day.getName());

        // The underline markup is rendered by Html.fromHtml; the wording follows the day's weekday
        // flag, matching which days applyAllButtonTapped changes.
        String actionTitle = "<u>Apply to all weekdays</u>";
        if (!day.getIsWeekday()) {
            actionTitle = "<u>Apply to entire weekend</u>";
        }

        applyButton.setVisibility(View.VISIBLE);
        applyButton.setText(Html.fromHtml(actionTitle));

        updateInternetAccessTime();
    }

    public static Intent getActivityIntent(Context context, Profile profile, DayOfWeek day) {
        Intent intent = getActivityIntent(context, InternetAccessDaySetupActivity.class, profile);
        // The 1-based day number stored here is turned back into a list index in onResume.
        intent.putExtra(EXTRA_DAY, day.getNumber());
        return intent;
    }
}
