/*
 * Keeps this install's server-side application record in step with the app, storing the record id,
 * last reported version and push token in SharedPrefs. registerApp picks the path: with a stored
 * id it sends an update; otherwise it looks the record up by account and ANDROID_ID, then either
 * adopts the found id and updates, or creates a new record. Every server call is queued with
 * enqueue, and prefs change only inside callbacks, so a failed step leaves the stored values as
 * they were. Errors and failed responses go to Crashlytics. updateGcmToken sends its own update
 * when the token differs from the stored one.
 */
package com.pelranor.appInfo;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.crashlytics.android.Crashlytics;
import com.pelranor.api.ApiResponseException;
import com.pelranor.api.AuthManager;
import com.pelranor.api.ResponseCollection;
import com.pelranor.extensions.SharedPrefs;

import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppRegistrar {

    /**
     * These are the SharedPrefs keys shared by every getter and setter below.
     */
    private final class PropertyKey {
        static final String APPLICATION_ID = "ApplicationId";
        static final String APP_VERSION = "AppVersion";
        static final String GCM_TOKEN = "GcmToken";
    }

    private static AppRegistrar appRegistrar;

    private AppRegistrar() { }

    /**
     * The one instance is created on first use, and the instance itself holds no state; everything
     * lives in SharedPrefs.
     */
    public static AppRegistrar getInstance() {
        if (appRegistrar == null) {
            appRegistrar = new AppRegistrar();
        }
        return appRegistrar;
    }

    public void setAppId(long appId) {
        SharedPrefs.getInstance().putLong(PropertyKey.APPLICATION_ID, appId);
    }

    /**
     * A result of 0 means no record id is stored, and registerApp treats that as not yet
     * registered.
     */
    public long getAppId() {
        return SharedPrefs.getInstance().getLong(PropertyKey.APPLICATION_ID, 0);
    }

    public void setVersion(String version) {
        SharedPrefs.getInstance().putString(PropertyKey.APP_VERSION, version);
    }

    /**
     * This returns the version last confirmed by the server, not the running version, and null
     * before the first confirmation.
     */
    public String getPreviousAppVersion() {
        return SharedPrefs.getInstance().getString(PropertyKey.APP_VERSION, null);
    }

    public String getGcmToken() {
        return SharedPrefs.getInstance().getString(PropertyKey.GCM_TOKEN, null);
    }

    public void setGcmToken(String gcmToken) {
        SharedPrefs.getInstance().putString(PropertyKey.GCM_TOKEN, gcmToken);
    }

    /**
     * The Android ANDROID_ID setting serves as the install id for lookup and creation.
     */
    public String getInstallId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceInfo() {
        // A device with model X on SDK 30 gives "X; Android v30", which is sent as Platform.
        return Build.MODEL + "; Android v" + Build.VERSION.SDK_INT;
    }

    public String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Only the id is removed, so the stored version and push token stay.
     */
    public void logOut() {
        // clear AppId from shared preferences so the app object will be recreated
        SharedPrefs.getInstance().remove(PropertyKey.APPLICATION_ID);
    }

    /**
     * The version passed in is stored only after the server accepts it, so a failed run can simply
     * be repeated.
     */
    public void registerApp(final Context context, final String version) {

        // is there an appId?
        long appId = getAppId();
        if (appId > 0) {
            // update the version
            updateVersion(context, version);
        } else {
            // find out if this install is already the application.
            retrieveByInstall(context, version);
        }
    }

    /**
     * The stored id, account ids and token are all read at call time, so they reflect whatever was
     * saved before this call.
     */
    private void updateVersion(Context context, String version) {

        AuthManager authManager = AuthManager.getInstance();
        long accountId = authManager.getAccountId();
        long profileId = authManager.getProfileId();
        long deviceId = authManager.getDeviceId();
        long appId = getAppId();
        String deviceInfo = getDeviceInfo();
        String gcmToken = getGcmToken();
        String packageName = getPackageName(context);
        // A null or empty token gives a null config instead of a config with an empty token.
        AppConfig appConfig = (gcmToken == null || gcmToken.length() <= 0) ? null : new AppConfig(packageName, gcmToken);
        final AppEnvironment appEnvironment = new AppEnvironment(deviceInfo, version);

        AppInfoUpdateRequestBody requestBody =
                new AppInfoUpdateRequestBody(accountId,
                                             profileId,
                                             deviceId,
                                             AppInfo.State.Active,
                                             appEnvironment,
                                             appConfig);

        AppInfoApiService.getInstance()
                .update(appId, requestBody)
                .enqueue(new Callback<AppInfo>() {

                    @Override
                    public void onResponse(Call<AppInfo> call, Response<AppInfo> response) {
                        try {
                            // The new version is saved only on a 2xx response, so an error keeps
                            // the old value for the next attempt.
                            if (response.isSuccessful()) {
                                // set new version
                                setVersion(version);
                            } else {
                                // report unsuccessful response
                                Crashlytics.logException(new ApiResponseException(response));
                            }
                        } catch(Exception ex) {
                            // report exception parsing the response
                            Crashlytics.logException(ex);
                        }
                    }

                    // A transport failure leaves every pref untouched.
                    @Override
                    public void onFailure(Call<AppInfo> call, Throwable t) {
                        // report failure to connect to the service
                        Crashlytics.logException(t);
                    }
                });
    }

    /**
     * This is called only when no id is stored, and it decides between adopting an existing record
     * and creating one.
     */
    private void retrieveByInstall(final Context context, final String version) {

        long accountId = AuthManager.getInstance().getAccountId();
        String installId = getInstallId(context);
        AppInfoApiService.getInstance()
                .retrieveByInstall(accountId, installId)
                .enqueue(new Callback<ResponseCollection<AppInfo>>() {

                    @Override
                    public void onResponse(Call<ResponseCollection<AppInfo>> call,
                                           Response<ResponseCollection<AppInfo>> response) {
                        try {
                            // All three checks are needed before getItems is read, because a
                            // successful response can still have a null body or a null item list.
                            if (response.isSuccessful() && response.body() != null && response.body().getItems() != null) {
                                List<AppInfo> items = response.body().getItems();
                                // When several records match, the first one is used; an empty list
                                // means none exists, so a new record is created.
                                if (items.size() > 0) {
                                    // get appId from response
                                    AppInfo appInfo = items.get(0);
                                    // The id has to be stored before updateVersion runs, because
                                    // that method reads it back from prefs.
                                    setAppId(appInfo.getId());
                                    // update version to 'version'
                                    updateVersion(context, version);
                                } else {
                                    // register new app with 'version'
                                    registerAppInfo(context, version);
                                }
                            } else {
                                // A 404 is treated like an empty list and leads to creation; any
                                // other error is only reported.
                                if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                                    // no app for this install, register new app with 'version'
                                    registerAppInfo(context, version);
                                } else {
                                    // report unsuccessful response
                                    Crashlytics.logException(new ApiResponseException(response));
                                }
                            }
                        } catch(Exception ex) {
                            // report exception parsing the response
                            Crashlytics.logException(ex);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseCollection<AppInfo>> call, Throwable t) {
                        // report failure to connect to the service
                        Crashlytics.logException(t);
                    }
                });
    }

    /**
     * The package name serves as both the record's name and the config's bundle id.
     */
    private void registerAppInfo(Context context, String version) {

        AuthManager authManager = AuthManager.getInstance();
        long accountId = authManager.getAccountId();
        long profileId = authManager.getProfileId();
        long deviceId = authManager.getDeviceId();
        String deviceInfo = getDeviceInfo();
        String gcm = getGcmToken();
        String installId = getInstallId(context);
        String packageName = getPackageName(context);
        // As in updateVersion, a null or empty token sends no Android config.
        AppConfig appConfig = gcm == null || gcm.length() <= 0 ? null : new AppConfig(packageName, gcm);
        final AppEnvironment appEnvironment = new AppEnvironment(deviceInfo, version);
        AppInfo app = new AppInfo(accountId,
                                  profileId,
                                  deviceId,
                                  installId,
                                  packageName,
                                  appEnvironment,
                                  appConfig);
        AppInfoApiService
                .getInstance()
                .create(app)
                .enqueue(new Callback<AppInfo>() {
                    @Override
                    public void onResponse(Call<AppInfo> call, Response<AppInfo> response) {
                        try {
                            // The id and version are saved together only when the server returns a
                            // record, so a later registerApp call goes the update way.
                            if (response.isSuccessful() && response.body() != null) {
                                // set new appId
                                AppInfo appInfo = response.body();
                                setAppId(appInfo.getId());
                                // update the version
                                setVersion(version);
                            } else {
                                Crashlytics.logException(new ApiResponseException(response));
                            }
                        } catch (Exception ex) {
                            Crashlytics.logException(ex);
                        }
                    }

                    @Override
                    public void onFailure(Call<AppInfo> call, Throwable t) {
                        Crashlytics.logException(t);
                    }
                });
    }

    /**
     * The stored token is compared first, so calling this again with an unchanged token sends
     * nothing.
     */
    public void updateGcmToken(final Context context, final String version, final String gcmToken) {

        // update the account in pelranor using the token

        final AuthManager authManager = AuthManager.getInstance();
        final long accountId = authManager.getAccountId();
        final long profileId = authManager.getProfileId();
        final long deviceId = authManager.getDeviceId();
        String savedGcmToken = getGcmToken();
        // A null stored token never equals the new one, so the first token always triggers an
        // update.
        if (savedGcmToken != null && savedGcmToken.equals(gcmToken)) {
            // no token update needed
        } else {
            // update the appInfo in pelranor
            long appId = getAppId();
            String deviceInfo = getDeviceInfo();
            String packageName = getPackageName(context);
            // Unlike the other paths, the config is always built here from the new token, without
            // an empty check.
            AppConfig appConfig = new AppConfig(packageName, gcmToken);
            final AppEnvironment appEnvironment = new AppEnvironment(deviceInfo, version);

            AppInfoUpdateRequestBody requestBody =
                    new AppInfoUpdateRequestBody(accountId,
                                                 profileId,
                                                 deviceId,
                                                 AppInfo.State.Active,
                                                 appEnvironment,
                                                 appConfig);

            AppInfoApiService.getInstance()
                    .update(appId, requestBody)
                    .enqueue(new Callback<AppInfo>() {

                        @Override
                        public void onResponse(Call<AppInfo> call, Response<AppInfo> response) {

                            // The token is stored after any HTTP response, successful or not, so
                            // only a transport failure leaves the old value for a later retry.
                            if (!response.isSuccessful()) {
                                // report unsuccessful response
                                Crashlytics.logException(new ApiResponseException(response));
                            }

                            // set the token
                            setGcmToken(gcmToken);
                        }

                        // Here the new token is not saved, so a later call with the same token
                        // sends the update again.
                        @Override
                        public void onFailure(Call<AppInfo> call, Throwable t) {
                            // report failure to connect to the service
                            Crashlytics.logException(t);
                        }
                    });
        }
    }
}
