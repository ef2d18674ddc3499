/*
 * Stand-in for Firebase Instance ID's token service (com.google.firebase:firebase-iid), which
 * can't be used here: see FirebaseInstanceId. A plain Service whose onTokenRefresh the host calls.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
