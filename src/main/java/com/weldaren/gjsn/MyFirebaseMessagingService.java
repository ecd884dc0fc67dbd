/*
 * Turns each incoming Firebase message into a PushMessage from its notification title and body and
 * its data fields, then uses the user's push preferences to decide whether to save and announce
 * it. A permitted message is stored as JSON in the local SQLite table and broadcast locally under
 * the "msgReceiver" action. In every branch, a Badge of zero or more sets the launcher badge
 * count.
 */
package com.weldaren.gjsn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        PushMessage msg = new PushMessage();

        // A message with only a data payload leaves Title and Message null, so hasMessage fails
        // later and only the badge is applied.
        if (remoteMessage.getNotification() != null) {
            msg.Title = remoteMessage.getNotification().getTitle();
            msg.Message = remoteMessage.getNotification().getBody();
        }

        msg.Link = remoteMessage.getData().get("link");
        msg.From = remoteMessage.getFrom();

        // Each field is parsed only when present and non-empty: "badge"="5" gives Badge 5, and an
        // absent key keeps -1. A non-numeric value makes parseInt throw out of onMessageReceived.
        String tempN = remoteMessage.getData().get("badge");
        if (tempN != null && tempN.length() > 0)
            msg.Badge = Integer.parseInt(tempN);
        tempN = remoteMessage.getData().get("srl");
        if (tempN != null && tempN.length() > 0)
            msg.Srl = Integer.parseInt(tempN);

        sendNotification(msg);
    }

    /**
     * Store the received message, broadcast it and update the badge count
     * according to the push settings.
     *
     * @param ms GCM message received.
     */
    private void sendNotification(PushMessage ms) {

        PushMessageDbHelper mDbHelper = new PushMessageDbHelper(this);

        Log.d(TAG, "sendNotification: "+ms.Title);
        Log.d(TAG, "sendNotification: "+ms.Message);
        Log.d(TAG, "sendNotification: " + ms.Link);
        Log.d(TAG, "sendNotification: " + ms.Badge);
        Log.d(TAG, "sendNotification: " + ms.Srl);
        Log.d(TAG, "sendNotification: " + ms.From);

        if(ms.hasMessage()) {

            SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);

            boolean bHomeCommunity01Push = settings.getBoolean("enable_community01_push", true);
            boolean bHomeCommunity03Push = settings.getBoolean("enable_community03_push", true);
            boolean bHomeOnline09Push = settings.getBoolean("enable_online09_push", true);
            boolean bIntraPush = settings.getBoolean("enable_intra_push", true);

            boolean bPushPermitted = false;

            // A Badge of zero or more needs enable_intra_push, a Badge of -1 needs any of the
            // three topic flags, and a sender of "/topics/All" is always allowed. For example,
            // Badge 3 with the intra flag off from "/topics/community01" is refused.
            if(ms.Badge >=0 && bIntraPush)
                bPushPermitted = true;

            if(ms.Badge == -1 && (bHomeCommunity01Push || bHomeCommunity03Push | bHomeOnline09Push))
                bPushPermitted = true;

            if(ms.From.equals("/topics/All"))
                bPushPermitted = true;

            if (bPushPermitted) {
                // The foreground check only logs; it does not change what is stored or broadcast.
                boolean bForeGround = false;
                if(getApplication() instanceof MyApplication) {
                   if (((MyApplication) getApplication()).isForeground()) {
                       bForeGround = true;
                       Log.d(TAG, "isForeground");
                   } else
                       Log.d(TAG, "isBackground");
                }
                else {
                    Log.d(TAG, "Not MyApplication");
                }
                if(!bForeGround)
                    Log.d(TAG,"bPushPermitted: " +ms.From);
                Log.d(TAG,"Permit: "+ms.Badge);

                try {
                    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
                    Intent msgIntent = new Intent("msgReceiver");
                    Gson json = new Gson();

                    SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    // The date is set before serializing, so both the stored row and the broadcast
                    // carry it.
                    ms.RegDate = format.format(new Date());

                    // The JSON is stored with the old Srl, and then Srl becomes the new row id, or
                    // -1 if the insert fails. Only the broadcast copy carries the id; getMessages
                    // reads Srl back from the column.
                    ms.Srl = mDbHelper.insertMessage(json.toJson(ms));
                    mDbHelper.close();
                    msgIntent.putExtra("msg", json.toJson(ms));

                    broadcastManager.sendBroadcast(msgIntent);
                } catch (Exception ex) {
                    // A failure to store or broadcast is only logged, and the badge step below
                    // still runs.
                    Log.d(TAG, ex.toString());
                }

                if (ms.Badge >= 0)
                    ShortcutBadger.applyCount(getApplicationContext(), ms.Badge);

            } else {
                Log.d(TAG,"Not Permit: "+ms.Badge);
                if (ms.Badge >= 0)
                    ShortcutBadger.applyCount(getApplicationContext(), ms.Badge);
            }
        }
        else{
            Log.d(TAG,"No Message: "+ms.Badge);
            if (ms.Badge >= 0)
                ShortcutBadger.applyCount(getApplicationContext(), ms.Badge);
        }

    }
}
