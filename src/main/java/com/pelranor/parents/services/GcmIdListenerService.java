/*
 * When the instance ID token is refreshed, starts RegistrationIntentService to fetch a new token
 * and store or upload it.
 */
package com.pelranor.parents.services;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GcmIdListenerService extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
