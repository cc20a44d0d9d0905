package com.pelranor.parents;

/**
 * App values that AppRegistrar and the ping calls send: the app version and the ping source types.
 */
public class AppRegistrarExtensions {

    /**
     * Source type of the ping sent for a signed-in account.
     */
    public static final String APP_PING_TYPE = "ParentApp";

    /**
     * Source type of the ping sent once per install on the first launch, before any login.
     */
    public static final String APP_PING_TYPE_FIRST_LAUNCH = "ParentAppFirstLaunch";

    /**
     * Keep equal to android:versionName in the manifest.
     */
    private static final String APP_VERSION = "1.0";

    private AppRegistrarExtensions() {}

    public static String getCurrentAppVersion() {
        return APP_VERSION;
    }
}
