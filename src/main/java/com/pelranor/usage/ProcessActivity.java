/*
 * Describes one app's use as sent to the server: package, name, version, window title and seconds
 * in use. The date stays local, read by AppUsage to track its range.
 */
package com.pelranor.usage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ProcessActivity {
    /**
     * Keys differ from field names: the package name goes out as ProductId, the title as
     * ProcessCaption.
     */
    @Expose
    @SerializedName("ProductId")
    private String packageName;

    @Expose
    @SerializedName("ProductName")
    private String appName;

    @Expose
    @SerializedName("ProductVersion")
    private String version;

    @Expose
    @SerializedName("ProcessCaption")
    private String title;

    @Expose
    @SerializedName("SecondsInUse")
    private float useTimeInSeconds;

    /**
     * Transient, so Gson leaves it out of the JSON.
     */
    private transient Date date;

    public ProcessActivity(String packageName, String appName, String version, String title, Date date, long useTimeInMilliseconds) {
        this.appName = appName;
        this.packageName = packageName;
        this.version = version;
        this.title = title;
        this.date = date;

        // Dividing by 1000f keeps fractions, so 1500 ms becomes 1.5 seconds rather than 1.
        useTimeInSeconds = useTimeInMilliseconds / 1000f;
    }

    public Date getDate() {
        return date;
    }

    public void setUseTime(long useTimeInMilliseconds) {
        useTimeInSeconds = useTimeInMilliseconds / 1000f;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
