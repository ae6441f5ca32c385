package com.melsaria;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

/**
 * Pretty simple, but kept outside of the specific implementation class, this manager is
 * used to add, remove, and track user interest in the app's notifications. Under the hood,
 * it uses the Firebase SDK to subscribe or unsubscribe the user.
 */
public final class PushNotificationInterestManager {

    private static final String TAG = "PushNotificationInterestManager";

    // Implemented as a singleton class
    private static PushNotificationInterestManager _instance;
    /**
     * Created on first call. It holds no state of its own, since every answer is read from
     * PPPrefs.
     */
    public static PushNotificationInterestManager getInstance() {
        if (_instance == null) _instance = new PushNotificationInterestManager();
        return _instance;
    }
    private PushNotificationInterestManager() {}

    // Interest keys are how we track whether users want to receive this category of notification.
    // An interest key maps to the Firebase 'topic' value used to target subscribers.
    public static final String PUSH_NOTIFICATION_INTEREST_GENERAL = "general";
    /**
     * A new key must also be added to allInterests(), interestsUserHasSubscribedTo() and the
     * switch in updateInterest(), or it is never saved or synced.
     */
    public static final String PUSH_NOTIFICATION_INTEREST_BIG_STORY = "big_story";
    public static final String PUSH_NOTIFICATION_INTEREST_POLITICS = "politics";
    private static final String _pushNotificationInterestsKey = "push_notification_interests";

    // Public interface

    // Use hasInterest to check if the user has interest.
    public boolean hasInterest(String interestKey) {
        // Reads preferences on every call, so PPApp must already be created.
        return interestsUserHasSubscribedTo().contains(interestKey);
    }

    // Use addInterest/removeInterest to explicitly set interest in a topic.
    public void addInterest(String interestKey) {
        updateInterest(interestKey, true);
    }
    public void removeInterest(String interestKey) {
        updateInterest(interestKey, false);
    }

    // Call updateFirebaseWithCurrentInterests to immediately update the notification topics that the user
    // will accept on this device. This is subscribing and unsubscribing from 'topics' in firebase.
    // This should also be called whenever the Firebase token is initially generated/updated.
    public void updateFirebaseWithCurrentInterests() {

        // First, make a list of the topics which should already be a part of the user's settings.
        ArrayList<String> interests = interestsUserHasSubscribedTo();

        // Now, go through each of our full ones and reset the settings so they're in sync.
        ArrayList<String> allInterests = allInterests();
        // Unwanted topics are unsubscribed as well, so the device matches preferences even if an
        // earlier call was lost. Each call runs asynchronously in Firebase.
        for (String interest: allInterests) {

            // Every topic is explicitly subscribed or unsubscribed on each call.
            if (interests.contains(interest)) {
                PPLog.d(TAG, "Subscribing user to the Firebase push notification topic " + interest);
                FirebaseMessaging.getInstance().subscribeToTopic(interest);
            } else {
                PPLog.d(TAG, "Unsubscribing user from the Firebase push notification topic " + interest);
                FirebaseMessaging.getInstance().unsubscribeFromTopic(interest);
            }
        }
    }

    // Helper methods

    // explicitly update an interest status. If setInterest is false, we will remove the user's
    // interest, otherwise it will explicitly map to the value of setInterest.
    private void updateInterest(String interest, boolean setInterest) {

        // First, we check if there's any work to do.
        boolean alreadyHasInterest = hasInterest(interest);
        // Returns early when the stored state already matches, so nothing is written and Firebase
        // is not called.
        if ((setInterest && alreadyHasInterest) || (!setInterest && !alreadyHasInterest)) return;

        // Save to our app's preferences first.
        PPPrefs settings = PPApp.getInstance().getPrefs();

        // Store the new value in the preference that belongs to this interest.
        switch (interest) {
            // An unknown key matches no case. Adding it saves nothing, but the Firebase sync below
            // still runs.
            case PUSH_NOTIFICATION_INTEREST_GENERAL:
                settings.putGeneralNotificationsState(setInterest);
                break;
            case PUSH_NOTIFICATION_INTEREST_BIG_STORY:
                settings.putBigStoryNotificationsState(setInterest);
                break;
            case PUSH_NOTIFICATION_INTEREST_POLITICS:
                settings.putPoliticsNotificationsState(setInterest);
                break;
        }

        // Runs after the preference write so the sync reads the new value.
        updateFirebaseWithCurrentInterests();
    }

    // Collects each valid topic key that the user has subscribed to.
    private ArrayList<String> interestsUserHasSubscribedTo() {

        PPPrefs settings = PPApp.getInstance().getPrefs();
        ArrayList<String> interests = new ArrayList<>();
        // With all defaults true, a new user gets all three topics.
        if (settings.getGeneralNotificationState()) {
            interests.add(PUSH_NOTIFICATION_INTEREST_GENERAL);
        }
        if (settings.getBigStoryNotificationsState()) {
            interests.add(PUSH_NOTIFICATION_INTEREST_BIG_STORY);
        }
        if (settings.getPoliticsNotificationsState()) {
            interests.add(PUSH_NOTIFICATION_INTEREST_POLITICS);
        }

        return interests;
    }

    // A simple list of all valid topic keys that a user can subscribe to
    private ArrayList<String> allInterests() {
        // Only topics listed here are ever subscribed or unsubscribed; any other topic is left as
        // it is.
        ArrayList<String> interests = new ArrayList<>();
        interests.add(PUSH_NOTIFICATION_INTEREST_GENERAL);
        interests.add(PUSH_NOTIFICATION_INTEREST_BIG_STORY);
        interests.add(PUSH_NOTIFICATION_INTEREST_POLITICS);
        return interests;
    }
}
