// Stand-in for Firebase Cloud Messaging: Google's push service needs Google Play services
// and Google's servers, neither of which exists here. The push service creates this
// service and hands each message to onMessageReceived().
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
