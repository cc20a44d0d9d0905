/*
 * Shows a profile's website usage for one day, week or month, split into an entertainment list and
 * an other list. onCreate wires the clicks and views, sets startDate to today and calls selectDay.
 * Each of the three select methods restyles the tab buttons, writes the period title, enables the
 * Older and Newer arrows within a range that starts on the first of the previous month, sets
 * groupBy and calls loadActivity. loadOlder and loadNewer move startDate by one unit of groupBy
 * and rerun the matching select method, so every request and every title is built from startDate
 * and groupBy together. A profile load reruns selectDay.
 */
package com.pelranor.parents.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelranor.api.ApiResponseException;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.ProfileActivity;
import com.pelranor.profile.GroupReportBy;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileActivityApiService;
import com.pelranor.profile.ProfileActivityInfo;
import com.pelranor.profile.WebsiteActivitySummary;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Every registered click is handled here by onClick, which dispatches on the view id; touches on
 * the two lists are sent there too.
 */
public class ProfileUsageReportActivity extends ProfileActivity implements View.OnClickListener {

    private TextView dayText;
    private TextView weekText;
    private TextView monthText;

    private TextView reportTimeTitleText;

    private CardView reportGroupingOverlayView;

    private RecyclerView reportEntertainmentList;
    private RecyclerView reportOtherList;

    private ImageButton reportOlderButton;
    private ImageButton reportNewerButton;

    /**
     * groupBy starts at Day, and onCreate sets startDate to today. Both must be set before any
     * select method runs, because the title, the arrow ranges and the request all read them.
     */
    private GroupReportBy groupBy = GroupReportBy.Day;
    private LocalDate startDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSectionName("Profile");
        setScreenName("Usage Report");

        // override transition
        overridePendingTransition(R.anim.in_left, R.anim.out_left);

        // load the screen
        setContentView(R.layout.activity_profile_usage_report);

        // add click listeners
        addClickListener(R.id.back_button, this);
        addClickListener(R.id.history_button, this);
        addClickListener(R.id.day_text, this);
        addClickListener(R.id.week_text, this);
        addClickListener(R.id.month_text, this);
        addClickListener(R.id.report_older_button, this);
        addClickListener(R.id.report_newer_button, this);
        addClickListener(R.id.report_time_view, this);

        // The root layout is registered too, so a tap anywhere outside the controls reaches
        // onClick and closes the grouping overlay.
        addClickListener(R.id.usage_report_layout, this);

        // format the fonts
        formatTextViewHeavy(R.id.report_time_title_text);
        formatTextViewHeavy(R.id.reporting_time_title_text);

        formatTextViewMedium(R.id.day_text);
        formatTextViewMedium(R.id.week_text);
        formatTextViewMedium(R.id.month_text);

        formatTextViewMedium(R.id.entertainment_activity);
        formatTextViewBook(R.id.overlap_warning);
        formatTextViewMedium(R.id.internet_activity);

        // get the views from the layout
        dayText = findViewById(R.id.day_text);
        weekText = findViewById(R.id.week_text);
        monthText = findViewById(R.id.month_text);
        reportEntertainmentList = findViewById(R.id.usage_report_entertainment_list);
        reportOtherList = findViewById(R.id.usage_report_other_list);
        reportGroupingOverlayView = findViewById(R.id.report_grouping_overlay_view);
        reportTimeTitleText = findViewById(R.id.report_time_title_text);
        reportOlderButton = findViewById(R.id.report_older_button);
        reportNewerButton = findViewById(R.id.report_newer_button);

        // hide the grouping options
        reportGroupingOverlayView.setVisibility(View.GONE);

        // setup click so that when the user clicks on the entertainment or other list we close the overlay
        reportEntertainmentList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                onClick(view);
                return false;
            }
        });

        reportOtherList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                onClick(view);
                return false;
            }
        });

        TextView headerTextView = findViewById(R.id.header_title);
        headerTextView.setText("Usage Report");

        // startDate must be set before selectDay, which formats it for the title and sends it in
        // the request.
        startDate = LocalDate.now();

        selectDay();
    }

    /**
     * The enabled state and the drawable change together, blue when the arrow can be used and grey
     * when it can't, so a disabled arrow never looks active.
     */
    private void setOlderButton(boolean on) {
        reportOlderButton.setEnabled(on);
        reportOlderButton.setBackgroundResource(on ? R.drawable.blue_circle_back_arrow : R.drawable.grey_circle_back_arrow);
    }

    private void setNewerButton(boolean on) {
        reportNewerButton.setEnabled(on);
        reportNewerButton.setBackgroundResource(on ? R.drawable.blue_circle_forward_arrow : R.drawable.grey_circle_forward_arrow);
    }

    /**
     * Requests the report for the current profile, groupBy and startDate (sent as yyyy-MM-dd) and
     * fills both lists when it arrives. The call is asynchronous, so the user may have switched
     * period or grouping before it returns. The response is used only if its grouping and its day
     * match the current state.
     */
    private void loadActivity(){
        String startDateString = startDate.toString("yyyy-MM-dd");
        Call<ProfileActivityInfo> call = ProfileActivityApiService.getInstance().getActivity(profile.getId(), this.groupBy, startDateString, false);
        call.enqueue(new Callback<ProfileActivityInfo>() {
            @Override
            public void onResponse(Call<ProfileActivityInfo> call, Response<ProfileActivityInfo> response) {
                try {
                    // stopWorking runs first on every path (success, error response or exception),
                    // so the busy state always ends.
                    stopWorking();

                    if (response.isSuccessful() && response.body() != null) {

                        DateTime reportDate = response.body().getDate();

                        // only show the response if it matches the currently selected date
                        boolean includeUsage = (startDate.getYear() == reportDate.getYear() && startDate.getDayOfYear() == reportDate.getDayOfYear());

                        if(groupBy == response.body().getGroupReportBy() && includeUsage) {
                            // A null item list leaves both lists showing what they held before.
                            if (response.body().getItems() != null) {
                                List<WebsiteActivitySummary> entertainment = new ArrayList<WebsiteActivitySummary>();
                                List<WebsiteActivitySummary> other = new ArrayList<WebsiteActivitySummary>();

                                // Each item goes to exactly one of the two lists, and server order
                                // is kept within each list.
                                for (WebsiteActivitySummary item : response.body().getItems()) {
                                    if (item.isEntertainment()) {
                                        entertainment.add(item);
                                    } else {
                                        other.add(item);
                                    }
                                }

                                // Each accepted response gets a fresh adapter and layout manager,
                                // which replace the previous contents rather than merging into
                                // them.
                                ProfileUsageReportAdapter entertainmentAdapter = new ProfileUsageReportAdapter(entertainment);
                                reportEntertainmentList.setAdapter(entertainmentAdapter);
                                reportEntertainmentList.setLayoutManager(new LinearLayoutManager(getBaseContext()));

                                ProfileUsageReportAdapter otherAdapter = new ProfileUsageReportAdapter(other);
                                reportOtherList.setAdapter(otherAdapter);
                                reportOtherList.setLayoutManager(new LinearLayoutManager(getBaseContext()));
                            }
                        }

                    } else {
                        // A status outside the success range, or an empty body, is logged with the
                        // response and reported in an alert with the profile's name appended.
                        Timber.e(new ApiResponseException(response));

                        displayAlert(getString(R.string.error_message_unable_to_load)
                                + " " + profile.getName());
                    }
                } catch (Exception ex)  {
                    stopWorking();
                    Timber.e(ex);

                    displayAlert(getString(R.string.error_message_unable_to_load)
                            + " " + profile.getName());
                }
            }

            @Override
            public void onFailure(Call<ProfileActivityInfo> call, Throwable t) {
                // Network errors and failures converting the body arrive here instead of in
                // onResponse, and they get the same alert.
                stopWorking();
                Timber.e(t);

                displayAlert(getString(R.string.error_message_unable_to_load)
                        + " " + profile.getName());
            }
        });
    }

    /**
     * Shows today or yesterday by name, and any other day as the full month name and day number.
     * Days can be browsed from the first of the previous month up to today. For example, if today
     * is the 20th, Older turns off on the 1st of last month and Newer turns off on today.
     */
    private void selectDay() {
        // highlight the proper button
        dayText.setBackgroundColor(getResources().getColor(R.color.deep_sky_blue));
        dayText.setTextColor(Color.WHITE);

        weekText.setBackground(ContextCompat.getDrawable(this, R.drawable.usage_report_time_button));
        weekText.setTextColor(getResources().getColor(R.color.deep_sky_blue));

        monthText.setBackground(ContextCompat.getDrawable(this, R.drawable.usage_report_time_button));
        monthText.setTextColor(getResources().getColor(R.color.deep_sky_blue));

        // set the day
        if (startDate.compareTo(LocalDate.now()) == 0) {
            reportTimeTitleText.setText(R.string.profile_usage_report_today);
        }
        else if (startDate.plusDays(1).compareTo(LocalDate.now()) == 0) {
            reportTimeTitleText.setText(R.string.profile_usage_report_yesterday);
        }
        else {
            // set the day and enable / disable the navigation buttons as needed
            SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM d", Locale.US);

            reportTimeTitleText.setText(monthFormat.format(startDate.toDate()));
        }

        LocalDate minEnabledDate = LocalDate.now().minusMonths(1).withDayOfMonth(1);
        LocalDate maxEnabledDate = LocalDate.now();
        setNewerButton(startDate.isBefore(maxEnabledDate));
        setOlderButton(startDate.isAfter(minEnabledDate));

        // groupBy is set before loadActivity because the request and the stale-response check both
        // read it.
        groupBy = GroupReportBy.Day;
        loadActivity();
    }

    /**
     * Weeks run Sunday to Saturday. Joda numbers Monday 1 to Sunday 7, so the day of week modulo 7
     * is the number of days back to the Sunday: a Wednesday maps to the Sunday three days before,
     * and a Sunday maps to itself.
     */
    private void selectWeek() {
        // highlight the proper button
        weekText.setBackgroundColor(getResources().getColor(R.color.deep_sky_blue));
        weekText.setTextColor(Color.WHITE);

        dayText.setBackground(ContextCompat.getDrawable(this, R.drawable.usage_report_time_button));
        dayText.setTextColor(getResources().getColor(R.color.deep_sky_blue));

        monthText.setBackground(ContextCompat.getDrawable(this, R.drawable.usage_report_time_button));
        monthText.setTextColor(getResources().getColor(R.color.deep_sky_blue));

        // Grab the first day of the week
        LocalDate startWeek = startDate.minusDays(startDate.getDayOfWeek() % 7);
        // endWeek is the Saturday that closes the Sunday-to-Saturday week.
        LocalDate endWeek = startWeek.plusDays(6);

        // set the week and enable / disable the navigation buttons as needed
        SimpleDateFormat dayFormat = new SimpleDateFormat("MMM d", Locale.US);

        String start = dayFormat.format(startWeek.toDate());
        String end;

        // When the week stays within one month, the end shows only its day number, so the title
        // names the month once. A week that crosses a month boundary names both months.
        if(startWeek.getMonthOfYear() == endWeek.getMonthOfYear()) {
            end = Integer.toString(endWeek.getDayOfMonth());
        }
        else {
            end = dayFormat.format(endWeek.toDate());
        }

        reportTimeTitleText.setText(start + " - " + end);

        LocalDate minEnabledDate = LocalDate.now().minusMonths(1).withDayOfMonth(1);

        // withDayOfWeek(1) gives the Monday of the ISO week that holds minEnabledDate, and one day
        // back is the Sunday before it. Unless that Sunday is minEnabledDate itself, adding 7
        // gives the first Sunday on or after minEnabledDate. If minEnabledDate is a Wednesday, the
        // Monday is two days earlier, the Sunday three days earlier, and the result four days
        // later. Older stays on while the shown week starts after that Sunday.
        LocalDate minWeek = minEnabledDate.withDayOfWeek(1).plusDays(-1);
        if(minWeek.compareTo(minEnabledDate) != 0) {
            minWeek = minWeek.plusDays(7);
        }

        // Newer stays off in the week that holds today
        setNewerButton(endWeek.isBefore(LocalDate.now()));
        setOlderButton(startWeek.isAfter(minWeek));

        groupBy = GroupReportBy.Week;
        loadActivity();
    }

    /**
     * Only the current and the previous month are reachable. Newer is on while the shown month
     * starts before the first of this month, and Older is on while it starts after the first of
     * last month. The title shows the month name without a year.
     */
    private void selectMonth() {
        // highlight the proper button
        monthText.setBackgroundColor(getResources().getColor(R.color.deep_sky_blue));
        monthText.setTextColor(Color.WHITE);

        dayText.setBackground(ContextCompat.getDrawable(this, R.drawable.usage_report_time_button));
        dayText.setTextColor(getResources().getColor(R.color.deep_sky_blue));

        weekText.setBackground(ContextCompat.getDrawable(this, R.drawable.usage_report_time_button));
        weekText.setTextColor(getResources().getColor(R.color.deep_sky_blue));

        // set the month and enable / disable the navigation buttons as needed
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.US);

        reportTimeTitleText.setText(monthFormat.format(startDate.toDate()));

        // Comparing first days makes the arrow state independent of which day of the month
        // startDate holds.
        LocalDate startMonth = startDate.withDayOfMonth(1);

        LocalDate minEnabledDate = LocalDate.now().minusMonths(1).withDayOfMonth(1);
        LocalDate maxEnabledDate = LocalDate.now().withDayOfMonth(1);

        setNewerButton(startMonth.isBefore(maxEnabledDate));
        setOlderButton(startMonth.isAfter(minEnabledDate));

        groupBy = GroupReportBy.Month;
        loadActivity();
    }

    /**
     * Dispatches by view id across several groups. The header buttons navigate, the tabs change
     * grouping and the arrows step the period. The time title toggles the grouping overlay, while
     * the lists and the root layout close it. Ids with no case are ignored.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;

            case R.id.history_button:
                showHistoryReportView();
                break;

            case R.id.day_text:
                groupBy = GroupReportBy.Day;
                selectDay();
                break;

            case R.id.week_text:
                groupBy = GroupReportBy.Week;
                selectWeek();
                break;

            case R.id.month_text:
                groupBy = GroupReportBy.Month;
                selectMonth();
                break;

            case R.id.report_older_button:
                loadOlder();
                break;

            case R.id.report_newer_button:
                loadNewer();
                break;

            case R.id.report_time_view:
                if (reportGroupingOverlayView.getVisibility() == View.VISIBLE) {
                    reportGroupingOverlayView.setVisibility(View.GONE);
                }
                else {
                    reportGroupingOverlayView.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.usage_report_entertainment_list:
            case R.id.usage_report_other_list:
            case R.id.usage_report_layout:
                reportGroupingOverlayView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Steps startDate back one day, week or month to match groupBy, then reruns the select method,
     * which recomputes the title, the arrows and the request. Joda's minusMonths clamps the day to
     * the target month's length, so the 31st steps back to the last day of a shorter month.
     */
    private void loadOlder() {
        if(groupBy == GroupReportBy.Day) {
            startDate = startDate.minusDays(1);
            selectDay();
        }
        else if(groupBy == GroupReportBy.Week) {
            startDate = startDate.minusWeeks(1);
            selectWeek();
        }
        else if(groupBy == GroupReportBy.Month) {
            startDate = startDate.minusMonths(1);
            selectMonth();
        }
    }

    /**
     * Mirror of loadOlder. It does not check the range itself and relies on the Newer arrow being
     * disabled at the end of the range.
     */
    private void loadNewer() {
        if(groupBy == GroupReportBy.Day) {
            startDate = startDate.plusDays(1);
            selectDay();
        }
        else if(groupBy == GroupReportBy.Week) {
            startDate = startDate.plusWeeks(1);
            selectWeek();
        }
        else if(groupBy == GroupReportBy.Month) {
            startDate = startDate.plusMonths(1);
            selectMonth();
        }
    }

    /**
     * Closes any open alert before starting the history report for the same profile.
     */
    private void showHistoryReportView() {
        // close any alerts currently showing
        closeAlert();

        // start the history activity
        startActivity(ProfileHistoryReportActivity.getActivityIntent(this, profile));
    }

    /**
     * Reruns selectDay once the profile is known. This switches the grouping back to Day for the
     * current startDate and sends a fresh request with the new profile's id.
     */
    @Override
    public void loadProfile(Profile profile) {
        super.loadProfile(profile);

        // load the day's activity to show by default
        selectDay();
    }

    /**
     * Delegates to ProfileActivity's intent helper with this class and the profile.
     */
    public static Intent getActivityIntent(Context context, Profile profile) {
        return ProfileActivity.getActivityIntent(context, ProfileUsageReportActivity.class, profile);
    }
}
