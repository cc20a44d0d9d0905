/*
 * Lists the days of the week with each day's entertainment-time summary for the loaded profile,
 * and opens a per-day setup screen when a row is tapped. The setup-mode flag arrives as an intent
 * extra and decides whether the done button is shown. The flag is also passed to the adapter, so
 * each day screen it opens knows the mode. The list is built only once the profile has been loaded
 * through loadProfile, because the adapter needs the profile.
 */
package com.pelranor.parents.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.ProfileAppCompatActivity;
import com.pelranor.profile.Profile;

public class EntertainmentDayListActivity extends ProfileAppCompatActivity {

    /**
     * Intent extra key for the setup-mode flag, written by getActivityIntent and read back in
     * onCreate.
     */
    private static String EXTRA_SETUP_MODE = "EntertainmentDayListActivity.SetupMode";

    @BindView(R.id.header_title) TextView title;
    @BindView(R.id.day_list) RecyclerView dayList;
    @BindView(R.id.done_button) Button doneButton;
    private boolean isSetupMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_entertainment_time_limit_table);
        ButterKnife.bind(this);
        setSectionName("Setup");
        setScreenName("Entertainment List for Week");
        title.setText(R.string.entertainment_time);

        // Without the extra the screen behaves as the normal, non-setup list and the done button
        // stays hidden.
        isSetupMode = getIntent().getBooleanExtra(EXTRA_SETUP_MODE, false);
        doneButton.setVisibility(isSetupMode ? View.VISIBLE : View.GONE);
    }

    /**
     * In setup mode the done button moves the flow on to the finished screen for the same profile.
     */
    @OnClick(R.id.done_button)
    void showEntertainmentFinishedView() {
        startActivity(EntertainmentFinishedActivity.getActivityIntent(this, profile));
    }

    /**
     * Builds a fresh adapter from the current profile on each call, so a reloaded profile replaces
     * the previous table contents.
     */
    private void loadTableData() {
        EntertainmentDayListAdapter adapter = new EntertainmentDayListAdapter(profile, isSetupMode);
        dayList.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
        dayList.setLayoutManager(layoutManager);
    }

    @Override
    public void loadProfile(Profile profile) {
        super.loadProfile(profile);

        // The table is built here rather than in onCreate because the adapter reads the profile's
        // calendar.
        loadTableData();
    }

    /**
     * Builds the intent through the inherited profile-intent helper and adds the setup-mode flag
     * that onCreate reads back.
     */
    public static Intent getActivityIntent(Context packageContext, Profile profile, boolean setupMode) {
        Intent intent = getActivityIntent(packageContext, EntertainmentDayListActivity.class, profile);
        intent.putExtra(EXTRA_SETUP_MODE, setupMode);
        return intent;
    }
}
