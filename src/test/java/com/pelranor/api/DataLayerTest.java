/*
 * Checks the app's data layer against the local API server that ApiTestBase starts, covering
 * sign-up and sign-in, refusal of a wrong password, refresh of an expired access ticket, a failed
 * refresh, and per-install app records. Each server test signs up under a fresh address from
 * newEmail, so accounts never clash between tests. Two tests need no server: one checks the Gson
 * date adapters, and one checks how a Profile parsed without a mode answers its checks.
 */
package com.pelranor.api;

import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelranor.ApiTestBase;
import com.pelranor.account.Account;
import com.pelranor.account.AccountApiService;
import com.pelranor.appInfo.AppRegistrar;
import com.pelranor.extensions.GsonUTCDateAdapter;
import com.pelranor.extensions.JsonDateTimeSerializer;
import com.pelranor.extensions.SharedPrefs;
import com.pelranor.profile.Profile;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DataLayerTest extends ApiTestBase {

    @Test
    public void signInThenAnAuthenticatedCall() throws Exception {
        String email = newEmail();
        signUp(email);
        AuthManager auth = AuthManager.getInstance();
        assertTrue(auth.isLoggedIn());
        assertEquals(email, auth.getEmailAddress());

        Response<Account> response = AccountApiService.getInstance().get(auth.getAccountId()).execute();
        assertTrue(response.isSuccessful());
        assertEquals(email, response.body().getEmailAddress());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        String email = newEmail();
        signUp(email);
        Response<Session> response = SessionApiService.getInstance()
                .create(new SessionRequestBody().withUsername(email).withPassword("wrong-one")).execute();
        // A wrong password is expected to come back as 403, not 401.
        assertEquals(403, response.code());
    }

    @Test
    public void expiredAccessTicketIsRefreshed() throws Exception {
        signUp(newEmail());
        AuthManager auth = AuthManager.getInstance();
        String oldToken = auth.getAccessToken();
        // An expiry a minute in the past makes the next call refresh first, so the test expects
        // success, a kept login and a different access token.
        SharedPrefs.getInstance().putDateTime("AccessTicketExpires", new DateTime().minusMinutes(1));

        Response<Account> response = AccountApiService.getInstance().get(auth.getAccountId()).execute();
        assertTrue(response.isSuccessful());
        assertTrue(auth.isLoggedIn());
        assertNotEquals(oldToken, auth.getAccessToken());
    }

    @Test
    public void failedRefreshAnswersALocal401() throws Exception {
        signUp(newEmail());
        AuthManager auth = AuthManager.getInstance();
        SharedPrefs.getInstance().putDateTime("AccessTicketExpires", new DateTime().minusMinutes(1));
        // With the expiry past and a refresh ticket the server will not accept, the call is
        // expected to answer 401 with exactly this message.
        SharedPrefs.getInstance().putString("RefreshTicket", "not-a-ticket");

        Response<Account> response = AccountApiService.getInstance().get(auth.getAccountId()).execute();
        assertEquals(401, response.code());
        assertEquals("Unable to refresh authentication", response.message());
    }

    @Test
    public void appRegistrarFindsEachInstallsOwnRecord() throws Exception {
        signUp(newEmail());
        AppRegistrar registrar = AppRegistrar.getInstance();
        // Each install id gets its own record; registering install-1 again, even with a newer
        // version, must return the first id.
        long first = register(registrar, "install-1", "1.0");
        // another install under the same account gets a record of its own
        long second = register(registrar, "install-2", "1.0");
        assertNotEquals(first, second);
        // the first install signs in again: its record is found by install id
        assertEquals(first, register(registrar, "install-1", "1.1"));
    }

    /** Registers as the install with that ANDROID_ID, with no app id kept from before; the app id it gets. */
    private static long register(AppRegistrar registrar, String installId, String version) {
        // Setting ANDROID_ID makes the registrar act as another install, and logOut drops the kept
        // app id, which the next line checks reads 0.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, installId);
        registrar.logOut();
        assertEquals(0, registrar.getAppId());
        registrar.registerApp(RuntimeEnvironment.getApplication(), version);
        // registerApp finishes asynchronously; waiting until the previous app version equals this
        // version keeps the last call's id from being taken for this one.
        waitFor(() -> registrar.getAppId() > 0 && version.equals(registrar.getPreviousAppVersion()));
        return registrar.getAppId();
    }

    @Test
    public void datesGoThroughTheGsonAdapters() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new GsonUTCDateAdapter())
                .registerTypeAdapter(DateTime.class, new JsonDateTimeSerializer())
                .create();
        // Date(1500) is 1.5 s after the epoch, so it is written in UTC with milliseconds and read
        // back to the same Date.
        assertEquals("\"1970-01-01T00:00:01.500Z\"", gson.toJson(new Date(1500)));
        assertEquals(new Date(1500), gson.fromJson("\"1970-01-01T00:00:01.500Z\"", Date.class));

        // The parsed DateTime keeps the -06:00 offset as its zone, so the hour stays 5 instead of
        // being shifted, and writing it yields its own toString in quotes.
        DateTime time = gson.fromJson("\"2016-03-04T05:06:07-06:00\"", DateTime.class);
        assertEquals(DateTimeZone.forOffsetHours(-6), time.getZone());
        assertEquals(5, time.getHourOfDay());
        assertEquals("\"" + time + "\"", gson.toJson(time));
        // An empty JSON string reads as null rather than failing.
        assertNull(gson.fromJson("\"\"", DateTime.class));
        assertFalse(time.isAfterNow());
    }

    @Test
    public void aProfileWithoutAModeCountsAsNotSet() {
        // Only Id and Name are given, so the mode stays unset; the profile then reads internet
        // off, allows turning it on or off, and allows no added time.
        Profile profile = new Gson().fromJson("{\"Id\":7,\"Name\":\"Kim\"}", Profile.class);
        assertFalse(profile.isInternetOn());
        assertTrue(profile.canTurnInternetOffOn());
        assertFalse(profile.canAddTime());
    }
}
