/*
 * Keeps the signed-in state in SharedPrefs under the keys in PropertyKey: access and refresh
 * tokens with their expiry times, and the account, device and profile ids, email address and
 * subscription status. isLoggedIn checks the access token, and hasLoginInfo checks whether a
 * refresh is possible. Either refreshTicket posts a refresh-token session request and, on success,
 * stores the new session through setSession. AuthInterceptor uses this on every authenticated
 * request, and logOut removes every stored key.
 */
package com.pelranor.api;

import com.crashlytics.android.Crashlytics;
import com.pelranor.account.Account;
import com.pelranor.extensions.SharedPrefs;
import com.pelranor.subscription.Subscription;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthManager {

    /**
     * Lazily created single instance; all state lives in SharedPrefs, not in fields.
     */
    private static AuthManager authManager;
    private final class PropertyKey {
        final static String ACCESS_TICKET = "AccessTicket";
        final static String ACCESS_TICKET_EXPIRES = "AccessTicketExpires";
        final static String REFRESH_TICKET = "RefreshTicket";
        final static String REFRESH_TICKET_EXPIRES = "RefreshTicketExpires";
        final static String SUBSCRIPTION_STATUS = "SubscriptionStatus";
        final static String EMAIL_ADDRESS = "EmailAddress";
        final static String ACCOUNT_ID = "AccountId";
        final static String DEVICE_ID = "DeviceId";
        final static String PROFILE_ID = "ProfileId";
    }

    private AuthManager() {

    }

    public static AuthManager getInstance() {
        if (authManager == null) {
            authManager = new AuthManager();
        }
        return authManager;
    }

    /**
     * Needs a non-empty access token and an access expiry later than now.
     */
    public boolean isLoggedIn() {
        String accessToken = getAccessToken();
        return accessToken != null && !accessToken.isEmpty() && getAccessTokenExpires().isAfter(new DateTime());
    }

    /**
     * True only when a non-empty refresh token has not expired and there is either a device id
     * above 0 or a non-empty email to send with it.
     */
    public boolean hasLoginInfo() {
        String refreshToken = getRefreshToken();
        if (refreshToken != null && !refreshToken.isEmpty() && getRefreshTokenExpires().isAfter(new DateTime())) {
            long deviceId = getDeviceId();
            String emailAddress = getEmailAddress();
            return deviceId > 0 || (emailAddress != null && !emailAddress.isEmpty());
        }
        return false;
    }

    /**
     * Asynchronous refresh that reports through the handler; with no usable refresh data,
     * onFailure runs at once without a network call. If setSession or onSuccess throws, the
     * exception is logged and onFailure also runs.
     */
    public void refreshTicket(final RefreshSessionHandler sessionHandler) {
        SessionRequestBody sessionRequestBody = getSessionRequest();
        if (sessionRequestBody == null) {
            sessionHandler.onFailure();
            return;
        }

        Call<Session> call = SessionApiService.getInstance().create(sessionRequestBody);
        call.enqueue(new Callback<Session>() {
            @Override
            public void onResponse(Call<Session> call, Response<Session> response) {
                try {
                    if (response.isSuccessful()) {
                        setSession(response.body());
                        sessionHandler.onSuccess(response.body());
                    } else {
                        Crashlytics.logException(new Exception("Unable to refresh session"));
                        sessionHandler.onFailure();
                    }
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                    sessionHandler.onFailure();
                }
            }

            @Override
            public void onFailure(Call<Session> call, Throwable t) {
                Crashlytics.logException(t);
                sessionHandler.onFailure();
            }
        });
    }

    /**
     * Blocking version of the refresh; returns true only when a successful response was stored,
     * and logs, without throwing, any error or failed response.
     */
    public boolean refreshTicket() {
        SessionRequestBody sessionRequestBody = getSessionRequest();
        if (sessionRequestBody == null) {
            return false;
        }

        Call<Session> call = SessionApiService.getInstance().create(sessionRequestBody);
        try {
            Response<Session> response = call.execute();
            if (response.isSuccessful()) {
                setSession(response.body());
                return true;
            } else {
                // Some responses have no message, so an empty string keeps the log text readable.
                final String message = response.message() == null?"":response.message();
                Crashlytics.logException(new Exception("Unable to refresh session.  Code: " + response.code() + " Message: " + message));
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
        return false;
    }

    private SessionRequestBody getSessionRequest() {
        String refreshToken = getRefreshToken();
        // Uses isBefore, so an expiry exactly equal to now still passes here although
        // hasLoginInfo, which uses isAfter, would reject it.
        if (refreshToken == null || refreshToken.isEmpty() || getRefreshTokenExpires().isBefore(new DateTime())) {
            //No refresh token or has expired, can't get a new session
            return null;
        }

        long deviceId = getDeviceId();
        String emailAddress = getEmailAddress();
        // The email is always set as username first, so a request with a device id carries both.
        SessionRequestBody sessionRequestBody = new SessionRequestBody().withRefreshToken(refreshToken)
                .withUsername(emailAddress);

        // Example: device id 42 with email "" sends the refresh token, username "" and device id
        // 42; device id 0 with an empty email logs and returns null.
        if (deviceId > 0L) {
            sessionRequestBody = sessionRequestBody.withDeviceId(deviceId);
        } else if (emailAddress != null && !emailAddress.isEmpty()) {
            sessionRequestBody = sessionRequestBody.withUsername(emailAddress);
        } else {
            Crashlytics.logException(new Exception("Unable to find username or device id"));
            return null;
        }
        return sessionRequestBody;
    }

    /**
     * The session must include both ticket objects, because their expiry times are read
     * unconditionally.
     */
    public void setSession(Session session) {
        SharedPrefs.getInstance().putString(PropertyKey.ACCESS_TICKET, session.getAccessToken());
        SharedPrefs.getInstance().putDateTime(PropertyKey.ACCESS_TICKET_EXPIRES, session.getAccessTicket().getExpires());
        SharedPrefs.getInstance().putString(PropertyKey.REFRESH_TICKET, session.getRefreshToken());
        SharedPrefs.getInstance().putDateTime(PropertyKey.REFRESH_TICKET_EXPIRES, session.getRefreshTicket().getExpires());

        // The account is stored only when the response includes one.
        if (session.getAccount() != null) {
            setAccount(session.getAccount());
        }
    }

    public void setAccount(Account account) {
        SharedPrefs.getInstance().putLong(PropertyKey.ACCOUNT_ID, account.getId());
        SharedPrefs.getInstance().putString(PropertyKey.EMAIL_ADDRESS, account.getEmailAddress());
        // The status is stored as text and read back with valueOf in getSubscriptionStatus, so the
        // stored text must match a constant name.
        SharedPrefs.getInstance().putString(PropertyKey.SUBSCRIPTION_STATUS, account.getSubscriptionStatus().toString());
    }

    public long getAccountId() {
        return SharedPrefs.getInstance().getLong(PropertyKey.ACCOUNT_ID, 0L);
    }

    public void setAccountId(long accountId) {
        SharedPrefs.getInstance().putLong(PropertyKey.ACCOUNT_ID, accountId);
    }

    public String getEmailAddress() {
        return SharedPrefs.getInstance().getString(PropertyKey.EMAIL_ADDRESS, "");
    }

    public Subscription.Status getSubscriptionStatus() {
        String status = SharedPrefs.getInstance().getString(PropertyKey.SUBSCRIPTION_STATUS, null);
        // With nothing stored, the status is NotSet.
        return status != null ? Subscription.Status.valueOf(status) : Subscription.Status.NotSet;
    }

    public boolean canAccessSubscriptionFeatures() {
        Subscription.Status status = getSubscriptionStatus();
        // Grandfathered, NotSet, Onboarding, Trial and Subscribed grant access; every other status
        // denies it.
        return (
                status == Subscription.Status.Grandfathered
                        || status == Subscription.Status.NotSet
                        || status == Subscription.Status.Onboarding
                        || status == Subscription.Status.Trial
                        || status == Subscription.Status.Subscribed
        );
    }

    public void setEmailAddress(String emailAddress) {
        SharedPrefs.getInstance().putString(PropertyKey.EMAIL_ADDRESS, emailAddress);
    }

    public String getAccessToken() {
        // An empty default lets isLoggedIn treat a missing token as not logged in.
        return SharedPrefs.getInstance().getString(PropertyKey.ACCESS_TICKET, "");
    }

    public DateTime getAccessTokenExpires() {
        return SharedPrefs.getInstance().getDateTime(PropertyKey.ACCESS_TICKET_EXPIRES, null);
    }

    public String getRefreshToken() {
        return SharedPrefs.getInstance().getString(PropertyKey.REFRESH_TICKET, "");
    }

    public DateTime getRefreshTokenExpires() {
        return SharedPrefs.getInstance().getDateTime(PropertyKey.REFRESH_TICKET_EXPIRES, null);
    }

    public void setProfileId(long profileId) {
        SharedPrefs.getInstance().putLong(PropertyKey.PROFILE_ID, profileId);
    }

    public long getProfileId() {
        return SharedPrefs.getInstance().getLong(PropertyKey.PROFILE_ID, 0L);
    }

    public void setDeviceId(long deviceId) {
        SharedPrefs.getInstance().putLong(PropertyKey.DEVICE_ID, deviceId);
    }

    public long getDeviceId() {
        return SharedPrefs.getInstance().getLong(PropertyKey.DEVICE_ID, 0L);
    }

    /**
     * Removes all nine PropertyKey entries, so isLoggedIn and hasLoginInfo both return false
     * afterwards.
     */
    public void logOut() {
        SharedPrefs.getInstance().remove(PropertyKey.ACCESS_TICKET);
        SharedPrefs.getInstance().remove(PropertyKey.ACCESS_TICKET_EXPIRES);
        SharedPrefs.getInstance().remove(PropertyKey.REFRESH_TICKET);
        SharedPrefs.getInstance().remove(PropertyKey.REFRESH_TICKET_EXPIRES);
        SharedPrefs.getInstance().remove(PropertyKey.SUBSCRIPTION_STATUS);
        SharedPrefs.getInstance().remove(PropertyKey.EMAIL_ADDRESS);
        SharedPrefs.getInstance().remove(PropertyKey.ACCOUNT_ID);
        SharedPrefs.getInstance().remove(PropertyKey.DEVICE_ID);
        SharedPrefs.getInstance().remove(PropertyKey.PROFILE_ID);
    }

    /**
     * Callback for the asynchronous refreshTicket; onSuccess receives the session already stored
     * by setSession.
     */
    public interface RefreshSessionHandler {
        void onSuccess(Session session);
        void onFailure();
    }
}
