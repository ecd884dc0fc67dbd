// Stand-in for Firebase Cloud Messaging: Google's push service needs Google Play services
// and Google's servers, neither of which exists here. It keeps the topics subscribed
// in topics, where a caller can see them.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    public final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
