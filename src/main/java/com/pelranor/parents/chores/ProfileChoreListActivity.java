/*
 * Shows the chores of one profile and lets the user open a chore or start adding one. Once a
 * profile is handed to loadProfile, the screen is titled with the profile's name and the chore
 * service is asked for that account's and profile's chores. The response fills the RecyclerView
 * through ProfileChoreListAdapter. A failed response, an empty body or an exception ends the busy
 * state and shows an alert naming the profile. The add button is gated on subscription access.
 */
package com.pelranor.parents.chores;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelranor.api.ApiResponseException;
import com.pelranor.api.AuthManager;
import com.pelranor.api.ResponseCollection;
import com.pelranor.chores.Chore;
import com.pelranor.chores.ChoreApiService;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.ProfileActivity;
import com.pelranor.profile.Profile;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ProfileChoreListActivity extends ProfileActivity implements View.OnClickListener {

    private TextView topbarTitleText;
    private RecyclerView choresList;

    @Override
    protected void onCreate(Bundle inState) {
        super.onCreate(inState);

        setSectionName("Profile");
        setScreenName("Chore List");

        // Replaces the default entry animation with the in_left and out_left animations.
        overridePendingTransition(R.anim.in_left, R.anim.out_left);

        setContentView(R.layout.activity_profile_chores_table);

        addClickListener(R.id.back_button, this);
        addClickListener(R.id.add_new_chores, this);
        formatPrimaryButton(R.id.add_new_chores);

        // These views are looked up here, so loadProfile, which writes the title, needs onCreate
        // to have run first.
        topbarTitleText = findViewById(R.id.header_title);
        choresList = findViewById(R.id.chores_list);
    }

    /**
     * Starts the busy state and enqueues an asynchronous fetch keyed by the signed-in account id
     * and the current profile's id. Every callback path calls stopWorking, so the busy state ends
     * whatever the outcome.
     */
    private void loadChores() {
        startWorking();
        long accountId = AuthManager.getInstance().getAccountId();
        ChoreApiService.getInstance().get(accountId, profile.getId()).enqueue(new Callback<ResponseCollection<Chore>>() {
            @Override
            public void onResponse(Call<ResponseCollection<Chore>> call, Response<ResponseCollection<Chore>> response) {
                try {
                    stopWorking();
                    // A null body or a null item list counts as a failure, just like an
                    // unsuccessful status, so the adapter never receives null.
                    if ( response.isSuccessful() && response.body() != null && response.body().getItems() != null ) {
                        List<Chore> choreList = response.body().getItems();
                        // A new adapter is built for each load, and it sorts choreList in place by
                        // name.
                        ProfileChoreListAdapter profileChoreListAdapter = new ProfileChoreListAdapter(profile, choreList);
                        choresList.setAdapter(profileChoreListAdapter);
                        choresList.setLayoutManager(new LinearLayoutManager(getBaseContext()));
                    } else {
                        Timber.e(new ApiResponseException(response));
                        displayAlert(getString(R.string.error_message_unable_to_load) + " " + profile.getName());
                    }
                } catch (Exception x) {
                    Timber.e(x);
                    stopWorking();
                    displayAlert(getString(R.string.error_message_unable_to_load) + " " + profile.getName());
                }
            }
            @Override
            public void onFailure(Call<ResponseCollection<Chore>> call, Throwable t) {
                stopWorking();
                displayAlert(getString(R.string.error_message_unable_to_load) + " " + profile.getName());
                Timber.e(t);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Clicks from any view other than these two are ignored.
        switch (view.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.add_new_chores:
                showAddChoreView();
                break;
        }
    }

    private void showAddChoreView() {
        closeAlert();

        // Without subscription access, only the locked-feature notice is shown and no screen
        // opens.
        if (!AuthManager.getInstance().canAccessSubscriptionFeatures()) displayFeatureLocked("Custom Chores");

        else {
            // A null chore is passed here, while the adapter passes the tapped chore when it opens
            // an existing one.
            Intent intent = ProfileChoreActivity.getActivityIntent(this, profile, null);
            startActivity(intent);
        }
    }

    @Override
    public void loadProfile(Profile loadedProfile) {
        super.loadProfile(loadedProfile);
        topbarTitleText.setText(loadedProfile.getName() + "'s Chores");

        loadChores();
    }

    /**
     * Delegates to ProfileActivity.getActivityIntent with this class as the target, passing the
     * profile along.
     */
    static public Intent getActivityIntent(Context context, Profile profile) {
        return ProfileActivity.getActivityIntent(context, ProfileChoreListActivity.class, profile);
    }
}
