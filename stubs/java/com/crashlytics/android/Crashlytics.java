// Stand-in for the Crashlytics (Fabric) crash reporting SDK, which no reachable registry serves:
// what the app hands to it is written to the Android log instead of a crash reporting service.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }
}
