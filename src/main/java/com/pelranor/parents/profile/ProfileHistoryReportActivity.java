/*
 * Shows a profile's website visits one day at a time, newest day first, and lets the user page
 * back one day per tap. Each loadHistory call moves lastDate and asks the server for that day. It
 * turns the result into a DailyWebHistory appended to a shared list, then rebuilds the list's
 * adapter from the whole list. The first load starts from loadProfile, and each Load more tap asks
 * for the day before lastDate.
 */
package com.pelranor.parents.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelranor.api.ApiResponseException;
import com.pelranor.api.ResponseCollection;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.ProfileActivity;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileActivityApiService;
import com.pelranor.profile.WebsiteVisit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ProfileHistoryReportActivity extends ProfileActivity implements View.OnClickListener {

    private TextView topbarTitleText;
    private RecyclerView historyReportList;

    /**
     * Starts at the current time, so the first request is for today's date, and every load
     * overwrites it with the day being requested.
     */
    private DateTime lastDate = new DateTime();
    /**
     * Grows by one entry per successful response that has items, in load order, and is shared with
     * each adapter created from it.
     */
    private List<DailyWebHistory> dailyWebsiteHistoryReports = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSectionName("Profile");
        setScreenName("History");
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_profile_history_report);
        addClickListener(R.id.back_button, this);
        // Both the back button and Load more go through this activity's onClick.
        addClickListener(R.id.load_more, this);

        formatPrimaryButton(R.id.load_more);

        this.historyReportList = this.findViewById(R.id.history_report_list);
        this.topbarTitleText = this.findViewById(R.id.header_title);
    }

    private void loadHistory(DateTime date) {
        // Stored before the request so the callback and the next Load more tap both work from this
        // day. The callback reads the field when the response arrives, not the date passed in.
        this.lastDate = date;

        this.startWorking();

        // The date is sent as a yyyy-MM-dd string, so the time part of the DateTime is dropped.
        ProfileActivityApiService.getInstance().getHistory(this.profile.getId(), date.toString("yyyy-MM-dd")).enqueue(new Callback<ResponseCollection<WebsiteVisit>>() {
            @Override
            public void onResponse(Call<ResponseCollection<WebsiteVisit>> call, Response<ResponseCollection<WebsiteVisit>> response) {
                try {
                    stopWorking();

                    if (response.isSuccessful() && response.body() != null) {

                        if (response.body().getItems() != null) {
                            // A day entry is made even when the server returns no visits, so an
                            // empty day still gets a header row.
                            DailyWebHistory dailyWebHistory = new DailyWebHistory(lastDate);

                            for (int idx=0; idx < response.body().getItems().size(); idx++) {
                                WebsiteVisit websiteVisit = response.body().getItems().get(idx);
                                dailyWebHistory.addWebVisit(websiteVisit);
                            }

                            // Newest visit first: comparing rhs to lhs reverses the natural order
                            // of the last activity values.
                            Collections.sort(dailyWebHistory.getWebVisits(), new Comparator<WebsiteVisit>() {
                                @Override
                                public int compare(WebsiteVisit lhs, WebsiteVisit rhs) {
                                    return rhs.getLastActivity().compareTo(lhs.getLastActivity());
                                }
                            });

                            dailyWebsiteHistoryReports.add(dailyWebHistory);

                            // If the first loaded day is empty, go back one more day
                            if (dailyWebHistory.getWebVisits().size() == 0 && dailyWebsiteHistoryReports.size() == 1) {
                                // This retry happens at most once: after it the list holds two
                                // days, so a second empty day stops here. For example, if today
                                // and yesterday are both empty, the screen shows two empty
                                // headers.
                                loadHistory(lastDate.minusDays(1));
                            }
                        }

                        // A new adapter is built on each response because the adapter counts its
                        // rows only once, when constructed, and this shows the full set of loaded
                        // days.
                        ProfileHistoryReportAdapter adapter = new ProfileHistoryReportAdapter(dailyWebsiteHistoryReports);
                        historyReportList.setAdapter(adapter);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
                        historyReportList.setLayoutManager(layoutManager);

                    } else {
                        // Unsuccessful or empty responses leave the list of days untouched and
                        // only log and alert.
                        Timber.e(new ApiResponseException(response));
                        displayAlert(getString(R.string.error_message_unable_to_load) + " " + profile.getName() + "'s activities");
                    }
                } catch (Exception ex) {
                    stopWorking();
                    Timber.e(ex);
                    displayAlert(getString(R.string.error_message_unable_to_load) + " " + profile.getName() + "'s activities");
                }
            }

            @Override
            public void onFailure(Call<ResponseCollection<WebsiteVisit>> call, Throwable t) {
                stopWorking();
                Timber.e(t);
                displayAlert(getString(R.string.error_message_unable_to_load) + " " + profile.getName() + "'s activities");
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.load_more:
                // Steps back one day from the last requested date, whether or not that request
                // succeeded.
                loadHistory(lastDate.minusDays(1));
                break;
            default:
                break;
        }
    }

    @Override
    public void loadProfile(Profile profile) {
        super.loadProfile(profile);
        this.topbarTitleText.setText(profile.getName() + "'s History");

        // The first load waits until the profile is known, since the request needs its ID and the
        // alerts use its name. Later resumes keep the days already loaded.
        if (dailyWebsiteHistoryReports.isEmpty()) {
            loadHistory(lastDate);
        }
    }

    public static Intent getActivityIntent(Context context, Profile profile) {
        return ProfileActivity.getActivityIntent(context, ProfileHistoryReportActivity.class, profile);
    }
}
