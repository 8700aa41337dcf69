// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService: a Service whose
// onMessageReceived the host calls with each push (build one with RemoteMessage.Builder).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
