package com.google.firebase.messaging;

/**
 * Stand-in for a Firebase push message. The app only logs that one arrived, so it carries nothing.
 */
public class RemoteMessage {
}
