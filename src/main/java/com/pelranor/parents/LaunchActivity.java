/*
 * Routes each app start. It first requests a push token if none is stored and starts a Branch
 * referral session from the launch intent's data. It then opens the dashboard when login info
 * exists, or the welcome tour otherwise, and finishes itself. On the logged-in path it registers
 * the app and sends a ping for the account. On the logged-out path it sends a first-launch ping
 * only once per install, guarded by a stored flag. Both pings are fire-and-forget: responses are
 * ignored and failures are only logged.
 */
package com.pelranor.parents;

import android.content.Intent;
import android.os.Bundle;

import com.pelranor.api.AuthManager;
import com.pelranor.appInfo.AppFirstLaunchPingRequestBody;
import com.pelranor.appInfo.AppPingApiService;
import com.pelranor.appInfo.AppPingRequestBody;
import com.pelranor.appInfo.AppPingResponse;
import com.pelranor.appInfo.AppRegistrar;
import com.pelranor.extensions.SharedPrefs;
import com.pelranor.parents.dashboard.DashboardActivity;
import com.pelranor.parents.services.RegistrationIntentService;
import com.pelranor.parents.tour.WelcomeActivity;
import com.pelranor.parents.ui.PelraNorActivity;
import com.pelranor.parents.utils.ReferralListener;

import io.branch.referral.Branch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class LaunchActivity extends PelraNorActivity {

    /**
     * SharedPrefs key whose true value means the first-launch ping was already claimed on this
     * install.
     */
    private static final String FIRST_LAUNCH_PING = "FirstLaunchPing";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("onCreate");
        getDeviceGcmToken(); //grab gcm token
        Branch.getInstance().initSession(new ReferralListener(), getIntent().getData(), this);
        if (AuthManager.getInstance().hasLoginInfo()) {
            Timber.i("Found login credentials");
            launchLoggedIn();
        } else {
            launchLoggedOut();
        }
        // Finishing after the start call means pressing back from the dashboard or welcome screen
        // leaves the app instead of returning to this screen, which has no layout.
        finish();
    }

    private void launchLoggedIn() {
        Timber.i("Launching Logged In Experience");
        AppRegistrar.getInstance().registerApp(getApplicationContext(), AppRegistrarExtensions.getCurrentAppVersion());
        //send app ping
        sendPing();
        //launch dashboard
        startActivity(DashboardActivity.getActivityIntent(this, true));
    }

    private void launchLoggedOut() {
        Timber.i("Launching Logged Out Experience");
        if (shouldSendFirstLaunchPing()) {
            Events.log("First Launch", this);
            sendFirstLaunchPing();
        }
        startActivity(WelcomeActivity.getActivityIntent(this));
    }

    private void getDeviceGcmToken() {
        AppRegistrar appReg = AppRegistrar.getInstance();
        // The registration service starts only when the token is null or empty, so once a token is
        // stored, later launches skip it.
        if (appReg.getGcmToken() == null || appReg.getGcmToken().isEmpty()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    private void sendPing() {
        final long accountId = AuthManager.getInstance().getAccountId();
        // A zero or negative account id sends no ping at all.
        if (accountId > 0) {
            AppPingRequestBody requestBody = new AppPingRequestBody(AppRegistrarExtensions.APP_PING_TYPE, accountId);
            AppPingApiService.getInstance().ping(requestBody).enqueue(new Callback<AppPingResponse>() {
                @Override
                public void onResponse(Call<AppPingResponse> call, Response<AppPingResponse> response) {}

                @Override
                public void onFailure(Call<AppPingResponse> call, Throwable t) {
                    Timber.e(t);
                }
            });
        }
    }

    private void sendFirstLaunchPing() {
        String installId = AppRegistrar.getInstance().getInstallId(getApplicationContext());
        AppFirstLaunchPingRequestBody requestBody = new AppFirstLaunchPingRequestBody(
                AppRegistrarExtensions.APP_PING_TYPE_FIRST_LAUNCH, installId);
        AppPingApiService.getInstance().pingFirstLaunch(requestBody).enqueue(new Callback<AppPingResponse>() {
            @Override
            public void onResponse(Call<AppPingResponse> call, Response<AppPingResponse> response) {}

            @Override
            public void onFailure(Call<AppPingResponse> call, Throwable t) {
                Timber.e(t);
            }
        });
    }

    /**
     * Checks and claims the flag in one step: the first call stores true and returns true, and
     * every later call returns false. Because the flag is stored before the ping is sent, a failed
     * ping is not retried on a later launch.
     */
    private boolean shouldSendFirstLaunchPing() {
        if (SharedPrefs.getInstance().getBoolean(FIRST_LAUNCH_PING, false)) {
            return false;
        }
        SharedPrefs.getInstance().putBoolean(FIRST_LAUNCH_PING, true);
        return true;
    }
}
