// Stand-in for Fabric Crashlytics (com.crashlytics.android.Crashlytics), a crash reporting service
// that is discontinued and served by no registry this build reaches: reports are written to the
// device log through android.util.Log instead of being sent.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    private Crashlytics() {}

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception", throwable);
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag != null ? tag : TAG, String.valueOf(msg));
    }
}
