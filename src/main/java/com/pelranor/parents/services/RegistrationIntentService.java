package com.pelranor.parents.services;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;
import com.pelranor.api.AuthManager;
import com.pelranor.appInfo.AppRegistrar;
import com.pelranor.parents.AppRegistrarExtensions;
import com.pelranor.parents.Events;

import timber.log.Timber;

public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";
    private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
            String token = instanceID.getToken(GCM_SENDER_ID, "GCM", null);
            updateGcmToken(token);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * The event is logged on both paths. With login info, updateGcmToken sends the token to the
     * app record; otherwise setGcmToken only keeps it on the phone until registration sends it.
     */
    private void updateGcmToken(String token) {
        Events.log("Setup - Enabled Notifications Successfully", getApplicationContext());

        AppRegistrar registrar = AppRegistrar.getInstance();
        if (AuthManager.getInstance().hasLoginInfo()) {
            registrar.updateGcmToken(getApplicationContext(),
                    AppRegistrarExtensions.getCurrentAppVersion(), token);
        } else {
            registrar.setGcmToken(token);
        }
    }
}
