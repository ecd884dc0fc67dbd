// Stand-in for Firebase Cloud Messaging: Google's push service needs Google Play services
// and Google's servers, neither of which exists here. The push service creates this
// service and calls onTokenRefresh() when the app's token is new.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.context = getApplicationContext();
    }

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
