/*
 * Shows a list of the week's days, titled with the limits-by-day string. The RecyclerView gets a
 * TimeBankDayListAdapter only once the base class hands a profile to loadProfile. onCreate just
 * inflates the layout, binds the views and sets the section and screen names, so the bound views
 * exist before the table is built. getActivityIntent builds the launch intent through the base
 * class, which carries the profile.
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

import com.pelranor.parents.R;
import com.pelranor.parents.ui.ProfileAppCompatActivity;
import com.pelranor.profile.Profile;

public class TimeBankDayListActivity extends ProfileAppCompatActivity {

    @BindView(R.id.header_title) TextView title;
    @BindView(R.id.day_list) RecyclerView dayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_bank_day_table);
        ButterKnife.bind(this);

        setSectionName("Profile");
        setScreenName("Time Bank List for Week");

        title.setText(R.string.limits_by_day);
    }

    /**
     * Creates a new adapter over the current profile on every call, so each profile load replaces
     * the previous rows instead of updating them.
     */
    private void loadTableData() {
        TimeBankDayListAdapter adapter = new TimeBankDayListAdapter(profile);
        dayList.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
        dayList.setLayoutManager(layoutManager);
    }

    @Override
    public void loadProfile(Profile profile) {
        super.loadProfile(profile);

        loadTableData();
    }


    public static Intent getActivityIntent(Context context, Profile profile)
    {
        return ProfileAppCompatActivity.getActivityIntent(context, TimeBankDayListActivity.class, profile);
    }
}
