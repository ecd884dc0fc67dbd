package com.weldaren.gjsn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void listen() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("tokenReceiver"));
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("msgReceiver"));
        // a launcher that takes the badge count
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.Badge");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher,
                new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
        FirebaseMessaging.getInstance().topics.clear();
    }

    private void setting(String name, boolean value) {
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean(name, value).commit();
    }

    private void receive(String from, Map<String, String> data, String title, String body) {
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage(from, data, title, body));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<PushMessage> stored() {
        return new PushMessageDbHelper(app).getMessages();
    }

    private int lastBadge() {
        int badge = -1;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction())) {
                badge = intent.getIntExtra("badge_count", -1);
            }
        }
        return badge;
    }

    // the token, a received push and the stored messages

    @Test
    public void tokenRefreshSavesTokenSubscribesAllowedTopicsAndBroadcastsIt() {
        setting("enable_community03_push", false);
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        shadowOf(Looper.getMainLooper()).idle();

        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, app.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("token", null));
        assertEquals(Arrays.asList("All", "community01", "online09"), new ArrayList<>(FirebaseMessaging.getInstance().topics));
        assertEquals(token, broadcasts.get(0).getStringExtra("token"));
    }

    @Test
    public void pushReceivedIsStoredBroadcastAndSetsTheBadge() {
        receive("/topics/intra", Map.of("link", "http://home.example/9", "badge", "3", "srl", "5"), "Notice", "Service at 11");

        PushMessage row = stored().get(0);
        assertEquals("Notice", row.Title);
        assertEquals("Service at 11", row.Message);
        assertEquals("http://home.example/9", row.Link);
        assertEquals("/topics/intra", row.From);
        assertTrue(row.RegDate.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        PushMessage sent = new Gson().fromJson(broadcasts.get(0).getStringExtra("msg"), PushMessage.class);
        assertEquals(row.Srl, sent.Srl);
        assertEquals(3, lastBadge());
    }

    @Test
    public void storedMessagesListNewestFirstAndDeleteOne() {
        PushMessageDbHelper db = new PushMessageDbHelper(app);
        long first = db.insertMessage("{\"Message\":\"first\"}");
        long second = db.insertMessage("{\"Message\":\"second\"}");
        assertTrue(second > first);
        List<PushMessage> messages = db.getMessages();
        assertEquals("second", messages.get(0).Message);
        assertEquals(second, messages.get(0).Srl);
        assertEquals(first, messages.get(1).Srl);

        db.deleteMessage(second);
        messages = db.getMessages();
        assertEquals(1, messages.size());
        assertEquals(first, messages.get(0).Srl);
    }

    // which pushes the settings permit

    @Test
    public void intraPushFollowsEnableIntraPushAndSetsTheBadgeEvenWhenRefused() {
        setting("enable_intra_push", false);
        receive("/topics/intra", Map.of("badge", "2"), "Notice", "refused");
        assertEquals(0, stored().size());
        assertEquals(2, lastBadge());
    }

    @Test
    public void communityPushNeedsOneCommunityOrOnlineSetting() {
        setting("enable_community01_push", false);
        setting("enable_community03_push", false);
        setting("enable_online09_push", false);
        receive("/topics/community01", Map.of(), "Notice", "refused");
        assertEquals(0, stored().size());

        setting("enable_online09_push", true);
        receive("/topics/online09", Map.of(), "Notice", "permitted");
        assertEquals("permitted", stored().get(0).Message);
    }

    @Test
    public void pushToAllIsAlwaysPermitted() {
        setting("enable_intra_push", false);
        receive("/topics/All", Map.of("badge", "1"), "Notice", "to all");
        assertEquals("to all", stored().get(0).Message);
    }

    @Test
    public void pushWithoutTextStoresNothingButSetsTheBadge() {
        receive("/topics/All", Map.of("badge", "4"), null, null);
        assertEquals(0, stored().size());
        assertTrue(broadcasts.isEmpty());
        assertEquals(4, lastBadge());
    }
}
