// Stand-in for Firebase's FirebaseMessagingService: the push service can't run here, so nothing
// calls onNewToken/onMessageReceived except a run or a test that delivers a message itself. It also
// hands the application context to FirebaseInstanceId, so the instance id can be kept on disk.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessagingService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.setContext(getApplicationContext());
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
