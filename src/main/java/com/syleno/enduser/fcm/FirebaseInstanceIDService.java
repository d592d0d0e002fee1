/*
 * Saves each refreshed Firebase push token under "KEY_PUSH_TOKEN", where FirebaseMessagingService
 * reads it back as the device target when reporting notification state.
 */
package com.syleno.enduser.fcm;

import android.util.Log;

import com.syleno.enduser.utils.Utils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String mToken = FirebaseInstanceId.getInstance().getToken();
        Utils.savePrefString("KEY_PUSH_TOKEN", mToken);
        Log.e("PUSH", "Token refreshed");
    }
}
