package com.melsaria;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class PushListenerService extends FirebaseMessagingService {

    public static final String TAG = "PushListenerService";

    public PushListenerService() {}

    /**
     * Runs for a new or rotated token and reapplies every topic subscription from saved
     * preferences.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        PPLog.d(TAG, "Firebase registering push notifications token: " + token);

        // Whenever our token is registered/refreshed we also synchronize our user's subscriptions
        // with Firebase.
        PushNotificationInterestManager.getInstance().updateFirebaseWithCurrentInterests();
    }

    /**
     * Firebase shows notification messages itself while in the background; this path covers the
     * foreground case.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        // Messages arriving while the app is in the foreground are only logged.
        PPLog.d(TAG, "Received a Firebase push notification when the app is in the foreground. Ignoring.");
    }
}
