/*
 * Base activity that keeps the Profile on screen and hands it between activities through a static
 * one-slot holder instead of intent extras. getActivityIntent puts the profile in DataHolder
 * before the intent is built, and the started activity's onCreate takes it out; getProfile empties
 * the slot, so each stored profile is handed over once. Starts go through startActivityForResult,
 * which tags the intent so onBackPressed can put the profile back into the holder of the caller's
 * type for onActivityResult to collect. onResume and the network load both end in
 * loadProfile(Profile), which subclasses can override.
 */
package com.pelranor.parents.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelranor.api.ApiResponseException;
import com.pelranor.device.Device;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public abstract class ProfileActivity extends PelraNorActivity {

    /**
     * Tag value that onBackPressed compares against ProfileAppCompatActivity's own tag to choose
     * which holder receives the profile.
     */
    static String RETURN_PROFILE_TO = "ProfileActivity";
    static String RETURN_PROFILE_TO_KEY = "ReturnProfile";
    protected Profile profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ProfileActivity.DataHolder.hasProfile()) {
            this.profile = ProfileActivity.DataHolder.getProfile();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reuses the profile object already held rather than fetching it again.
        if (this.profile != null) {
            loadProfile(this.profile);
        }
    }

    // Falls back to this activity's profile when none is given
    @Override
    public void logEvent(String eventName, Profile profile, Device device, JSONObject details) {
        if (profile == null) {
            profile = this.profile;
        }
        super.logEvent(eventName, profile, device, details);
    }

    @Override
    public void startActivity(Intent intent) {
        // Routing every start through startActivityForResult means onActivityResult runs when the
        // started activity finishes, so the profile it returned is picked up.
        startActivityForResult(intent, 1);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.putExtra(RETURN_PROFILE_TO_KEY, RETURN_PROFILE_TO);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The finishing activity's onBackPressed has filled the holder by then; if it stored
        // nothing, the current profile is kept.
        if (DataHolder.hasProfile()) {
            this.profile = DataHolder.getProfile();
        }
    }

    @Override
    public void onBackPressed() {
        // Hand the profile back to the kind of activity that started this one
        Intent intent = getIntent();
        if (this.profile != null && intent != null) {
            String returnProfileTo = intent.getStringExtra(RETURN_PROFILE_TO_KEY);
            if (returnProfileTo != null) {
                if (returnProfileTo.equals(RETURN_PROFILE_TO)) {
                    DataHolder.setProfile(this.profile);
                } else if (returnProfileTo.equals(ProfileAppCompatActivity.RETURN_PROFILE_TO)) {
                    ProfileAppCompatActivity.DataHolder.setProfile(this.profile);
                }
            }
        }
        super.onBackPressed();
    }

    /**
     * Fetches the profile with devices and applications expanded. On success it replaces the field
     * and calls loadProfile(Profile); on an error response or a failure it only logs. Each path
     * calls stopWorking.
     */
    protected void loadProfile(long profileId) {
        startWorking();

        ProfileApiService.getInstance().get(profileId, ProfileApiService.ExpandProperty.Devices, ProfileApiService.ExpandProperty.Applications).enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                try {
                    stopWorking();

                    if (response.isSuccessful() && response.body() != null) {
                        profile = response.body();
                        loadProfile(profile);
                    } else {
                        Timber.e(new ApiResponseException(response));
                    }
                } catch (Exception ex) {
                    // Reached when something after the first stopWorking throws, so stopWorking
                    // can run twice in one response.
                    stopWorking();

                    Timber.e(ex);
                }
            }

            @Override
            public void onFailure(Call<Profile> call, Throwable t) {
                stopWorking();

                Timber.e(t);
            }
        });
    }

    protected void loadProfile(Profile profile) {
        this.profile = profile;
    }

    /**
     * A class not derived from ProfileActivity is only logged, and an intent is still returned.
     */
    protected static Intent getActivityIntent(Context context, Class<?> clazz, Profile profile) {
        if (!ProfileActivity.class.isAssignableFrom(clazz)) {
            Timber.e(new Exception(clazz.getName() + " does not inherit from ProfileActivity"));
        }

        if (profile != null) {
            ProfileActivity.DataHolder.setProfile(profile);
        }

        return new Intent(context, clazz);
    }

    /**
     * A single slot shared by all ProfileActivity subclasses; a second setProfile before a read
     * overwrites the first.
     */
    enum DataHolder {
        INSTANCE;

        private Profile profileData;

        public static boolean hasProfile() {
            return INSTANCE.profileData != null;
        }

        public static void setProfile(Profile profile) {
            INSTANCE.profileData = profile;
        }

        public static Profile getProfile() {
            Profile userProfile = INSTANCE.profileData;
            INSTANCE.profileData = null;

            return userProfile;
        }
    }
}
