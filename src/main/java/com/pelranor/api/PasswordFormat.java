/*
 * Maps the password format to the JSON strings "text/plain" and "ticket/refresh".
 */
package com.pelranor.api;

import com.google.gson.annotations.SerializedName;

public enum PasswordFormat {

    @SerializedName("text/plain")
    Plain,

    @SerializedName("ticket/refresh")
    Refresh
}
