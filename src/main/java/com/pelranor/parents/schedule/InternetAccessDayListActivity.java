/*
 * Shows the internet-access schedule as a vertical list with one row per day of the week. Once the
 * base class hands over the profile through loadProfile, loadTableData builds an adapter over that
 * profile and attaches it with a linear layout manager. Tapping a row opens the setup screen for
 * that day.
 */
package com.pelranor.parents.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.ProfileAppCompatActivity;
import com.pelranor.profile.Profile;

public class InternetAccessDayListActivity extends ProfileAppCompatActivity {

    @BindView(R.id.header_title)
    TextView title;

    @BindView(R.id.day_list)
    RecyclerView dayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_internet_access_time_table);
        // Binding must follow setContentView; the title is set right after because it needs the
        // bound view.
        ButterKnife.bind(this);
        setSectionName("Setup");
        setScreenName("Internet List for Week");
        title.setText(R.string.internet_schedule);
    }

    /**
     * Runs on every loadProfile call, so each call replaces any earlier adapter with one over the
     * current profile.
     */
    private void loadTableData() {
        InternetAccessDayListAdapter adapter = new InternetAccessDayListAdapter(profile);
        dayList.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
        dayList.setLayoutManager(layoutManager);
    }

    @Override
    public void loadProfile(Profile profile) {
        super.loadProfile(profile);
        loadTableData();
    }

    public static Intent getActivityIntent(Context context, Profile profile) {
        return getActivityIntent(context, InternetAccessDayListActivity.class, profile);
    }
}
