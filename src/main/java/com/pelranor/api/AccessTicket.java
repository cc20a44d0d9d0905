/*
 * Holds a ticket returned inside a Session: an id, issue and expiry times, and a lifetime in
 * seconds. AuthManager stores only the expiry of the access and refresh tickets and compares it
 * with the current time to decide whether a token is still usable.
 */
package com.pelranor.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class AccessTicket {

    @Expose
    @SerializedName("Id")
    private String id;

    @Expose
    @SerializedName("Issued")
    private DateTime issued;

    @Expose
    @SerializedName("Expires")
    private DateTime expires;

    @Expose
    @SerializedName("LifetimeSeconds")
    private long lifetimeSeconds;

    public String getId() {
        return id;
    }

    public DateTime getIssued() {
        return issued;
    }

    public DateTime getExpires() {
        return expires;
    }

    public long getLifetimeSeconds() {
        return lifetimeSeconds;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Only id and expires have setters; the other fields are set only from JSON.
     */
    public void setExpires(DateTime expires) {
        this.expires = expires;
    }
}
