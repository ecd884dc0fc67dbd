/*
 * Handles a refreshed registration token. It stores the token under "token" in the private
 * "settings" preferences, subscribes to topics, then broadcasts the token locally under the
 * "tokenReceiver" action, which HomeFragment turns into a page load. The "All" topic is always
 * subscribed. The other three are subscribed only when their preference flag is true or unset, and
 * all subscriptions are requested before the broadcast is sent.
 */
package com.weldaren.gjsn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseIIDService";
    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //Displaying token on logcat
        Log.i(TAG, "Refreshed token received");
        Log.i(TAG, "Refreshed token received");
        Log.i(TAG, "Refreshed token received");
        Log.i(TAG, "Refreshed token received");

        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("token", refreshedToken);
        // commit writes synchronously, so the token is already stored when the broadcast goes out
        // and when HomeFragment next reads preferences.
        editor.commit();


        Intent intent = new Intent("tokenReceiver");
       LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);

        intent.putExtra("token", refreshedToken);

        FirebaseMessaging.getInstance().subscribeToTopic("All");

        // A missing flag counts as enabled, so a fresh install subscribes to all three topics.
        boolean bHomeCommunity01Push = settings.getBoolean("enable_community01_push", true);
        boolean bHomeCommunity03Push = settings.getBoolean("enable_community03_push", true);
        boolean bHomeOnline09Push = settings.getBoolean("enable_online09_push", true);

        if(bHomeCommunity01Push)
            FirebaseMessaging.getInstance().subscribeToTopic("community01");
        if(bHomeCommunity03Push)
            FirebaseMessaging.getInstance().subscribeToTopic("community03");
        if(bHomeOnline09Push)
            FirebaseMessaging.getInstance().subscribeToTopic("online09");

        broadcastManager.sendBroadcast(intent);
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
        //Implement this method if you want to store the token on your server
    }
}
