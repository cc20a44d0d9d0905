/*
 * Every public method builds a JSONObject of properties and hands it, with an event name, to
 * track, the one place where output happens. The full log copies the caller's properties and then
 * adds profile and device fields, while the account, email, status and purchase methods build
 * small fixed objects. isFirstActivation also keeps a flag for each profile and device pair in
 * SharedPrefs, so SharedPrefs must be ready before it is called.
 */
package com.pelranor.parents;

import android.content.Context;

import com.pelranor.account.Account;
import com.pelranor.device.Device;
import com.pelranor.extensions.SharedPrefs;
import com.pelranor.profile.Profile;
import com.pelranor.subscription.Subscription;
import com.pelranor.subscription.SubscriptionPlan;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import timber.log.Timber;

/**
 * Analytics facade. Each event is logged through Timber with its name and its properties; no
 * analytics service is linked.
 */
public class Events {

    /**
     * Prefix of the SharedPrefs keys; with profile id 12 and device id 34 the key is
     * FirstActivation_12_34.
     */
    private static final String FIRST_ACTIVATION_PREFIX = "FirstActivation_";

    private Events() {}

    /**
     * Same as the full form with no profile, device or properties, so the event is tracked with an
     * empty object.
     */
    public static void log(String eventName, Context context) {
        log(eventName, context, null, null, null);
    }

    /**
     * profile, device and properties may each be null. The properties are copied, so the caller's
     * object is not changed; the profile and the device add their id and type.
     */
    public static void log(String eventName, Context context, Profile profile, Device device, JSONObject properties) {
        JSONObject eventProperties = new JSONObject();
        try {
            if (properties != null) {
                Iterator<String> keys = properties.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Each key comes from the properties' own iterator, so opt finds a value for
                    // every key.
                    eventProperties.put(key, properties.opt(key));
                }
            }
            // These puts run after the copy, so a caller key named Profile Id, Profile Type,
            // Device Id or Device Type is overwritten.
            if (profile != null) {
                eventProperties.put("Profile Id", profile.getId());
                // String.valueOf turns a null type into the text "null" instead of throwing.
                eventProperties.put("Profile Type", String.valueOf(profile.getType()));
            }
            if (device != null) {
                eventProperties.put("Device Id", device.getId());
                eventProperties.put("Device Type", String.valueOf(device.getType()));
            }
        } catch (JSONException e) {
            Timber.e(e);
        }
        track(eventName, eventProperties);
    }

    public static void login(Context context, Account account) {
        track("Login", accountProperties(account));
    }

    public static void register(Context context, Account account) {
        track("Register", accountProperties(account));
    }

    public static void setAccountCreated() {
        track("Account Created", new JSONObject());
    }

    public static void logOut() {
        track("Log Out", new JSONObject());
    }

    public static void updateEmail(Context context, String email) {
        JSONObject properties = new JSONObject();
        try {
            // A null email makes put remove the key instead of storing null, so the event is
            // tracked with no properties.
            properties.put("Email", email);
        } catch (JSONException e) {
            Timber.e(e);
        }
        track("Email Updated", properties);
    }

    public static void updateSubscriptionStatus(Context context, Subscription.Status status) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Subscription Status", String.valueOf(status));
        } catch (JSONException e) {
            Timber.e(e);
        }
        track("Subscription Status Updated", properties);
    }

    public static void logPurchase(Context context, SubscriptionPlan plan) {
        JSONObject properties = new JSONObject();
        try {
            // plan must not be null, and a failed put leaves out the properties after it.
            properties.put("Product Id", plan.getProductId());
            properties.put("Plan Type", String.valueOf(plan.getPlanType()));
            properties.put("Price", String.valueOf(plan.getPrice()));
        } catch (JSONException e) {
            Timber.e(e);
        }
        track("Purchase", properties);
    }

    /**
     * True only the first time a profile and device pair is reported; the pair is remembered in
     * SharedPrefs, and that first time logs "First Activation".
     */
    public static boolean isFirstActivation(Context context, Profile profile, Device device) {
        // A missing profile or device counts as id 0, so a null profile with device 34 gives the
        // key FirstActivation_0_34.
        long profileId = (profile != null) ? profile.getId() : 0;
        long deviceId = (device != null) ? device.getId() : 0;
        String key = FIRST_ACTIVATION_PREFIX + profileId + "_" + deviceId;
        // A pair that is already flagged returns false without logging anything.
        if (SharedPrefs.getInstance().getBoolean(key, false)) {
            return false;
        }
        // The flag is stored before the event is logged, so any later call for the same pair
        // returns false.
        SharedPrefs.getInstance().putBoolean(key, true);
        log("First Activation", context, profile, device, null);
        return true;
    }

    /**
     * account must not be null, and its id is the only property.
     */
    private static JSONObject accountProperties(Account account) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Account Id", account.getId());
        } catch (JSONException e) {
            Timber.e(e);
        }
        return properties;
    }

    /**
     * The only output for every event; Timber drops the line unless a tree is planted, and the
     * properties print through JSONObject.toString.
     */
    private static void track(String eventName, JSONObject properties) {
        Timber.i("Event: %s %s", eventName, properties);
    }
}
