/*
 * Turns an incoming GCM push into a notification that opens a screen when tapped. The message's
 * data field holds JSON with a request type and an item id; the type chooses which activity the
 * notification opens. The title and text come from other message fields, with fallbacks. A message
 * with no data, bad JSON or an unknown type shows nothing; only the JSON error is logged.
 */
package com.pelranor.parents.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.pelranor.parents.R;
import com.pelranor.parents.chores.ChoreRequestActivity;
import com.pelranor.parents.mobile.MobileContinueActivity;
import com.pelranor.parents.mobile.troubleshoot.MobileFixDeviceIntroActivity;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PushNotificationListenerService extends GcmListenerService {
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Parse the custom parameter from the push notification to figure out which resource
        // we were trying to send the notification from.
        String custom = data.getString("data");
        if (custom == null) {
            return;
        }
        String type;
        String itemId;
        try {
            JSONObject json = new JSONObject(custom);
            // getString throws JSONException when a key is missing, so both keys must be present
            // to continue.
            type = json.getString("requestType");
            itemId = json.getString("itemId");
        } catch (JSONException e) {
            Timber.e(e);
            return;
        }

        // Unknown request types leave intent null and show no notification. itemId must parse as a
        // long.
        Intent intent = null;
        if (type != null) {
            switch(type) {
                case "chore-request":
                    intent = ChoreRequestActivity.getActivityIntent(this, Long.parseLong(itemId));
                    break;
                case "continue-setup":
                    intent = MobileContinueActivity.getActivityIntent(this, Long.parseLong(itemId));
                    break;
                case "device-troubleshoot":
                    intent = MobileFixDeviceIntroActivity.getActivityIntent(this, Long.parseLong(itemId));
                    break;
            }
        }
        if (intent == null) {
            return;
        }

        // SINGLE_TOP reuses the activity if it is already at the top of the task instead of
        // stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // For the same target activity, request code 0 with FLAG_UPDATE_CURRENT reuses one
        // PendingIntent and replaces its extras with this intent's.
        PendingIntent contentIntent
                = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String title = data.getString("title");
        // A missing title falls back to the app name, and missing text falls back to the title.
        if (title == null) {
            title = getString(R.string.app_name);
        }

        String text = data.getString("text");
        if (text == null) {
            text = title;
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon))
                .setColor(ContextCompat.getColor(this, R.color.deep_sky_blue))
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(contentIntent)
                .setTicker(text);

        if (nm != null) {
            // The fixed id 0 means each new push replaces the previous notification rather than
            // adding another.
            nm.notify(0, mBuilder.build());
        }
    }
}
