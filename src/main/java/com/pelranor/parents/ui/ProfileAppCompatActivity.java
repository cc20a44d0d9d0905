/*
 * Passes a Profile between screens through a process-wide, single-slot holder instead of intent
 * extras. A caller stores the profile and launches the screen, and the new screen takes the
 * profile in onCreate, which empties the slot. Every launch is tagged with RETURN_PROFILE_TO_KEY.
 * On back, the child writes its possibly changed profile into the holder that matches the tag, and
 * the caller picks it up in onActivityResult. onResume passes the current profile to loadProfile,
 * which subclasses override to display it, and the id overload first fetches a fresh copy from the
 * API.
 */
package com.pelranor.parents.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.pelranor.api.ApiResponseException;
import com.pelranor.device.Device;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileApiService.ExpandProperty;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ProfileAppCompatActivity extends PelraNorAppCompatActivity {
    // Tag written into outgoing intents; onBackPressed compares the tag it received against this
    // value to choose which holder to fill.
    static String RETURN_PROFILE_TO = "ProfileAppCompatActivity";

    // Null until a profile arrives from the holder, from a returning child, or from the API.
    protected Profile profile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getProfile empties the slot, so only the first screen created after a setProfile
        // receives that profile.
        if (ProfileAppCompatActivity.DataHolder.hasProfile()) {
            this.profile = ProfileAppCompatActivity.DataHolder.getProfile();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so loadProfile(Profile) gets called repeatedly with the same
        // object.
        if (this.profile != null) {
            this.loadProfile(this.profile);
        }
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void logEvent(String eventName, Profile profile, Device device, JSONObject data) {
        // Events logged without an explicit profile fall back to this screen's profile.
        Profile potentialProfile = profile == null ? this.profile : profile;
        super.logEvent(eventName, potentialProfile, device, data);
    }

    @Override
    public void startActivity(Intent intent) {
        // Routing through startActivityForResult with code 1 makes onActivityResult fire on
        // return, which is how a changed profile comes back; it also adds the return tag.
        this.startActivityForResult(intent, 1);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.putExtra(ProfileActivity.RETURN_PROFILE_TO_KEY, RETURN_PROFILE_TO);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The child fills the holder in its onBackPressed; if it had no profile or no tag, the
        // slot stays empty and the current profile is kept.
        if (ProfileAppCompatActivity.DataHolder.hasProfile()) {
            this.profile = ProfileAppCompatActivity.DataHolder.getProfile();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = this.getIntent();
        if (this.profile != null && intent != null) {
            // The tag names the caller's holder; a missing or unknown tag leaves both holders
            // untouched.
            String destinationPage = intent.getStringExtra(ProfileActivity.RETURN_PROFILE_TO_KEY);
            if (destinationPage != null) {
                if (destinationPage.equals(ProfileActivity.RETURN_PROFILE_TO)) {
                    ProfileActivity.DataHolder.setProfile(this.profile);
                } else if (destinationPage.equals(ProfileAppCompatActivity.RETURN_PROFILE_TO)) {
                    ProfileAppCompatActivity.DataHolder.setProfile(this.profile);
                }
            }
        }
        // The holder is filled before finishing, so the caller's onActivityResult can already read
        // it.
        super.onBackPressed();
    }

    protected void loadProfile(long profileId) {
        // stopWorking runs on every path: a success, an error response, an exception while
        // handling, and a network failure.
        this.startWorking();
        ProfileApiService.getInstance().get(profileId, ExpandProperty.Devices, ExpandProperty.Applications).enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(@NonNull Call<Profile> call, @NonNull Response<Profile> response) {
                try {
                    ProfileAppCompatActivity.this.stopWorking();
                    if (response.isSuccessful() && response.body() != null) {
                        ProfileAppCompatActivity.this.profile = response.body();
                        // The field is replaced first, then the fetched profile is passed to
                        // loadProfile(Profile) so that subclass overrides can render it.
                        ProfileAppCompatActivity.this.loadProfile(ProfileAppCompatActivity.this.profile);
                    } else {
                        Timber.e(new ApiResponseException(response));
                    }
                } catch (Exception e) {
                    ProfileAppCompatActivity.this.stopWorking();
                    Timber.e(e);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Profile> call, @NonNull Throwable t) {
                ProfileAppCompatActivity.this.stopWorking();
                Timber.e(t);
            }
        });
    }

    // Here the profile is only stored; subclasses override this method to display the data.
    protected void loadProfile(Profile profile) {
        this.profile = profile;
    }

    @SuppressWarnings("SameParameterValue")
    protected static Intent getActivityIntent(Context context, Class<?> clazz, Profile profile) {
        // A class outside this hierarchy is only logged, not rejected: the profile is still stored
        // and the intent is still returned.
        if (!ProfileAppCompatActivity.class.isAssignableFrom(clazz)) {
            Timber.e(new Exception(clazz.getName() + " does not inherit from ProfileAppCompatActivity"));
        }
        ProfileAppCompatActivity.DataHolder.setProfile(profile);
        return new Intent(context, clazz);
    }

    // The single enum constant works as a process-wide singleton with one slot, so a second
    // setProfile before a read overwrites the first.
    enum DataHolder {
        INSTANCE;

        private Profile profileData;

        public static boolean hasProfile() {
            return INSTANCE.profileData != null;
        }

        public static void setProfile(Profile profile) {
            INSTANCE.profileData = profile;
        }

        /**
         * Reading consumes the value, so a second call returns null until the next setProfile;
         * hasProfile only checks and leaves the value in place.
         */
        public static Profile getProfile() {
            Profile userProfile = INSTANCE.profileData;
            INSTANCE.profileData = null;
            return userProfile;
        }
    }
}
