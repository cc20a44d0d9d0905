/*
 * Edits one day's entertainment-time allowance for a profile, either as a single daily amount or
 * split into a morning and an afternoon amount, and saves the profile's whole calendar to the
 * server. onResume resolves the day from the intent. loadProfile then fills the header and calls
 * drawEntertainmentTime, which sets the seek bars from the day's calendar group or from defaults,
 * and onClick dispatches the mode toggles and the actions. The done and apply actions first write
 * the seek bar values into calendar groups through update. save then sends all groups in one
 * request and returns to the previous screen on success.
 */
package com.pelranor.parents.schedule;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelranor.api.ApiResponseException;
import com.pelranor.date.DayOfWeek;
import com.pelranor.date.TimeSlice;
import com.pelranor.date.Week;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.FontManager;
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

public class EntertainmentDaySetupActivity extends ProfileActivity implements View.OnClickListener {

    /**
     * Intent extra keys for the day number and the setup flag. Both are written by
     * getActivityIntent and read back within this class.
     */
    private static String EXTRA_DAY = "InternetAccessDaySetupActivity.Day";
    private static String EXTRA_IS_SETUP = "InternetAccessDaySetupActivity.IsSetupMode";

    /**
     * Resolved in onResume and reused by loadProfile, drawEntertainmentTime and the done and apply
     * actions.
     */
    private DayOfWeek day;
    private Week week;
    private LinearLayout dailyLayout;
    private LinearLayout apLayout;
    private Button dailyButton;
    private Button apButton;
    private Button applyButton;
    private EntertainmentTimeSeekbar dailySeekBar;
    private EntertainmentTimeLabel dailyTimeControl;
    private EntertainmentTimeSeekbar morningSeekBar;
    private EntertainmentTimeLabel morningTimeControl;
    private EntertainmentTimeSeekbar afternoonSeekBar;
    private EntertainmentTimeLabel afternoonTimeControl;
    private ImageView dayImage;
    private TextView titleText;
    private TextView dayText;
    /**
     * Mirrors which panel is showing. update reads it to choose between one daily slice and two
     * split slices.
     */
    private boolean isDailyMode;
    private boolean isSetupMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSectionName("Setup");
        setScreenName("Entertainment Setup for Day");
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_profile_entertainment_time_day);
        // Every button on this screen is handled by this activity's own onClick.
        addClickListener(R.id.back_button, this);

        addClickListener(R.id.daily_button, this);
        addClickListener(R.id.ap_button, this);
        addClickListener(R.id.done_button, this);
        addClickListener(R.id.apply_button, this);

        formatTextViewMedium(R.id.entertainment_time_day_title);
        formatTextViewMedium(R.id.entertainment_time_daily_title);
        formatTextViewMedium(R.id.entertainment_time_morning_title);
        formatTextViewMedium(R.id.entertainment_time_afternoon_title);

        formatPrimaryButton(R.id.done_button);
        formatSecondaryButton(R.id.apply_button);

        dailyTimeControl = findViewById(R.id.daily_time_custom_control);
        dailySeekBar = findViewById(R.id.entertainment_time_daily_seekbar);

        morningTimeControl = findViewById(R.id.morning_time_custom_control);
        morningSeekBar = findViewById(R.id.entertainment_time_morning_seekbar);

        afternoonTimeControl = findViewById(R.id.afternoon_time_custom_control);
        afternoonSeekBar = findViewById(R.id.entertainment_time_afternoon_seekbar);

        dayImage = findViewById(R.id.entertainment_time_day_image);
        titleText = findViewById(R.id.entertainment_time_day_title);
        dayText = findViewById(R.id.entertainment_time_daily_title);

        dailyLayout = findViewById(R.id.entertainment_time_daily_layout);
        apLayout = findViewById(R.id.entertainment_time_ap_layout);

        dailyButton = findViewById(R.id.daily_button);
        dailyButton.setTypeface(FontManager.getInstance().getMediumTypeFace());

        apButton = findViewById(R.id.ap_button);
        apButton.setTypeface(FontManager.getInstance().getMediumTypeFace());

        applyButton = findViewById(R.id.apply_button);

        // Read once here; loadProfile uses it to hide the apply-to-all button during setup.
        isSetupMode = getIntent().getBooleanExtra(EXTRA_IS_SETUP, false);
    }

    @Override
    public void onResume() {
        // The week and the day are created only when missing, so coming back to the screen keeps
        // the same day.
        if (week == null) week = new Week();

        if (day == null) {
            // A missing intent or extra gives 0, which is treated as day 1. Day number n maps to
            // index n - 1, so an extra of 3 selects the third entry of week.getDays().
            int dayNumber = getIntent() == null ? 0 : getIntent().getIntExtra(EXTRA_DAY, 0);
            if (dayNumber == 0) dayNumber = 1;
            day = week.getDays().get(dayNumber - 1);
        }
        // The day is settled before control passes to the superclass, so any code reached from
        // there that reads day finds it already set.
        super.onResume();
    }

    /**
     * Shows the daily panel and styles the daily button as selected. selectSplit is its mirror
     * image, and both keep isDailyMode in step with the visible panel, which update depends on.
     */
    private void selectDaily() {
        isDailyMode = true;
        dailyButton.setBackground(getResources().getDrawable(R.drawable.daily_sky_button));
        dailyButton.setTextColor(Color.WHITE);
        apButton.setBackground(getResources().getDrawable(R.drawable.split_white_button));
        apButton.setTextColor(getResources().getColor(R.color.silver));
        dailyLayout.setVisibility(View.VISIBLE);
        apLayout.setVisibility(View.GONE);
    }

    private void selectSplit() {
        isDailyMode = false;
        dailyButton.setBackground(getResources().getDrawable(R.drawable.daily_white_button));
        dailyButton.setTextColor(getResources().getColor(R.color.silver));
        apButton.setBackground(getResources().getDrawable(R.drawable.split_sky_button));
        apButton.setTextColor(Color.WHITE);
        dailyLayout.setVisibility(View.GONE);
        apLayout.setVisibility(View.VISIBLE);
    }

    private void drawEntertainmentTime() {
        // Daily is the starting mode; the screen switches to split only when the saved day holds
        // exactly two slices.
        selectDaily();

        ProfileCalendarGroup calendar = profile.getCalendar(day);

        int dailyMinutes = 0;
        int morningMinutes = 0;
        int eveningMinutes = 0;

        // Defaults used when nothing is saved. A weekday gets 90 minutes, or 15 in the morning and
        // 75 in the afternoon. A weekend day gets 150, or 30 and 120. In both cases the morning
        // plus the afternoon equals the daily total.
        if (day.getIsWeekday()) {
            dailyMinutes = 90;
            morningMinutes = 15;
            eveningMinutes = 75;
        } else {
            dailyMinutes = 150;
            morningMinutes = 30;
            eveningMinutes = 120;
        }

        if (calendar != null) {
            List<TimeSlice> entertainment = calendar.getEntertainmentPeriod();
            // One saved slice is read as a daily allowance and two slices as a split one. Any
            // other count keeps the defaults.
            if (entertainment != null && entertainment.size() == 1) {
                dailyMinutes = entertainment.get(0).getTotalMinutes();
            } else if (entertainment != null && entertainment.size() == 2) {
                selectSplit();
                for (int index = 0; index < entertainment.size(); index++) {
                    // Minute 720 is midday on a 0 to 1440 minute-of-day scale, the same boundary
                    // that update uses. The first slice starting before it supplies the morning
                    // amount.
                    if (entertainment.get(index).getStartMinute() < 720) {
                        morningMinutes = entertainment.get(index).getTotalMinutes();
                        break;
                    }
                }

                // A separate pass takes the first slice starting at or after midday, so the order
                // in which the two slices were stored does not matter. For example, slices
                // starting at 780 and 0 give the afternoon from the first and the morning from the
                // second.
                for (int index = 0; index < entertainment.size(); index++) {
                    if (entertainment.get(index).getStartMinute() >= 720) {
                        eveningMinutes = entertainment.get(index).getTotalMinutes();
                        break;
                    }
                }
            }
        }

        // An unlimited day marks only the daily seek bar as unlimited; no value is set here for
        // the morning and afternoon bars.
        if (calendar != null && calendar.isEntertainmentUnlimited()) {
            dailySeekBar.setUnlimited();
        } else {
            dailySeekBar.setEntertainmentTime(dailyMinutes);
            morningSeekBar.setEntertainmentTime(morningMinutes);
            afternoonSeekBar.setEntertainmentTime(eveningMinutes);
        }

        // Each seek bar is linked to its time label; only the daily bar is attached with true.
        dailySeekBar.attach(dailyTimeControl, true);
        morningSeekBar.attach(morningTimeControl, false);
        afternoonSeekBar.attach(afternoonTimeControl, false);
    }

    /**
     * Writes the visible seek bar values into the calendar group for the given day, creating a
     * group when the profile has none, and stores the group back on the profile. Nothing reaches
     * the server until save runs.
     */
    private void update(DayOfWeek day) {
        ProfileCalendarGroup calendar = profile.getCalendar(day);
        if (calendar == null) calendar = new ProfileCalendarGroup(day);

        if (isDailyMode) {
            boolean isUnlimited = dailySeekBar.isUnlimited();
            List<TimeSlice> entertainment = new ArrayList<>();
            // Unlimited is stored as the flag plus an empty period list. Otherwise a single slice
            // spans the whole day, from 0 to 1440.
            if(!isUnlimited) entertainment.add(dailySeekBar.getTimeSlice(0, 1440));

            calendar.setIsEntertainmentUnlimited(isUnlimited);
            calendar.setEntertainmentPeriod(entertainment);
        } else {
            List<TimeSlice> entertainment = new ArrayList<>();
            // Split mode always stores two slices, the morning within 0 to 719 and the afternoon
            // within 720 to 1440, and it clears the unlimited flag.
            TimeSlice morning = morningSeekBar.getTimeSlice(0, 719);
            TimeSlice evening = afternoonSeekBar.getTimeSlice(720, 1440);
            entertainment.add(morning);
            entertainment.add(evening);

            calendar.setIsEntertainmentUnlimited(false);
            calendar.setEntertainmentPeriod(entertainment);
        }

        profile.setCalendar(day, calendar);
    }

    /**
     * Sends every calendar group of the profile in one request, so edits that update made for
     * several days are saved together.
     */
    private void save() {
        ProfileCalendarRequestBody calendars =
                new ProfileCalendarRequestBody(profile.getId(), profile.getCalendar());

        Call<Profile> call = ProfileApiService.getInstance().update(profile.getId(), calendars);
        call.enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(@NonNull Call<Profile> call, @NonNull Response<Profile> response) {
                try {
                    // The working indicator started by the done and apply actions is stopped on
                    // every outcome: success, error response, exception or failure.
                    stopWorking();
                    // A non-success status or an empty body counts as a failed update. The error
                    // is logged and an alert names the profile.
                    if (!response.isSuccessful() || response.body() == null) {
                        Timber.e(new ApiResponseException(response));
                        displayAlert(getString(R.string.update_error_message) + " " + profile.getName() + "'s entertainment time");
                        return;
                    }

                    logEvent("Updated entertainment time");
                    // The server's copy of the profile replaces the local one before the screen
                    // closes.
                    profile = response.body();
                    onBackPressed();
                } catch (Exception ex) {
                    stopWorking();
                    displayAlert(getString(R.string.update_error_message) + " " + profile.getName() + "'s entertainment time");
                    Timber.e(ex);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Profile> call, @NonNull Throwable t) {
                stopWorking();
                displayAlert(getString(R.string.update_error_message) + " " + profile.getName() + "'s entertainment time");
                Timber.e(t);
            }
        });
    }

    /**
     * update must run before save, because save sends whatever calendar the profile holds at that
     * moment.
     */
    private void doneButtonTapped() {
        startWorking();
        update(day);
        save();
    }

    private void applyAllButtonTapped() {
        startWorking();
        // Copies the current seek bar values to every day of the same kind, meaning all weekdays
        // or all weekend days, including the day being edited, and then saves once.
        for (int index = 0; index < week.getDays().size(); index++) {
            DayOfWeek applyDay = week.getDays().get(index);
            if (applyDay.getIsWeekday() == day.getIsWeekday()) {
                update(applyDay);
            }
        }
        save();
    }

    @Override
    public void onClick(View view) {
        // Toggling daily or split only changes the visible panel. Nothing is stored until done or
        // apply is tapped.
        switch (view.getId()) {
            case R.id.ap_button:
                selectSplit();
                break;
            case R.id.daily_button:
                selectDaily();
                break;
            case R.id.done_button:
                doneButtonTapped();
                break;
            case R.id.apply_button:
                applyAllButtonTapped();
                break;
            case R.id.back_button:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void loadProfile(Profile profile) {
        super.loadProfile(profile);

        // The header image and texts depend on day, which onResume has already resolved.
        dayImage.setBackgroundResource(DayOfWeekExtensions.getImageResourceId(day));
        titleText.setText("Entertainment Time\nfor " + day.getName() + "s");
        dayText.setText("Entertainment Time for " + day.getName());

        // The label is underlined through HTML and names weekdays or the weekend to match the day
        // being edited.
        String applyText = day.getIsWeekday() ? "<u>Apply to all weekdays</u>" : "<u>Apply to entire weekend</u>";

        // Hidden in setup mode, so during setup only the edited day is changed.
        applyButton.setVisibility(isSetupMode ? View.GONE : View.VISIBLE);
        applyButton.setText(Html.fromHtml(applyText));

        // Drawn after the header so that the seek bars reflect the freshly loaded profile.
        drawEntertainmentTime();
    }

    /**
     * The day travels as its number, which onResume maps back to an entry of a Week.
     */
    public static Intent getActivityIntent(Context packageContext, Profile profile, DayOfWeek day, boolean setupMode) {
        Intent intent = getActivityIntent(packageContext, EntertainmentDaySetupActivity.class, profile);
        intent.putExtra(EXTRA_IS_SETUP, setupMode);
        intent.putExtra(EXTRA_DAY, day.getNumber());

        return intent;
    }
}
