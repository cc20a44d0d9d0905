// Stand-in for the YouTube Android Player API (com.google.android.youtube.player.YouTubeInitializationResult):
// the reason a player could not start. The stand-in player always starts, so no result is ever
// reported.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    INTERNAL_ERROR;

    /**
     * No YouTube app exists here for the user to install or update.
     */
    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("YouTube player: " + name())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
