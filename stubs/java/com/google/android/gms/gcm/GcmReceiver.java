// Stand-in for Google Play services GCM (com.google.android.gms.gcm.GcmReceiver): the manifest's
// receiver for "com.google.android.c2dm.intent.RECEIVE"; it passes each message on to the app's own
// service for that action (its GcmListenerService).
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!GcmListenerService.ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        Intent serviceIntent = new Intent(GcmListenerService.ACTION_RECEIVE);
        serviceIntent.setPackage(context.getPackageName());
        if (intent.getExtras() != null) {
            serviceIntent.putExtras(intent.getExtras());
        }
        context.startService(serviceIntent);
    }
}
