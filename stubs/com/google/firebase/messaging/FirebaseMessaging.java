package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging, whose hosted service needs the vendor's servers and
 * project credentials that can't be had here. It keeps the set of subscribed topics on this device
 * and logs each call with the set it leaves under the tag "FirebaseMessaging"; the token is made on
 * this device.
 */
public final class FirebaseMessaging {

	private static FirebaseMessaging sInstance;

	private final Set<String> mTopics = new TreeSet<>();
	private final String mToken = UUID.randomUUID().toString();

	private FirebaseMessaging() {
	}

	public static synchronized FirebaseMessaging getInstance() {
		if (sInstance == null) {
			sInstance = new FirebaseMessaging();
		}
		return sInstance;
	}

	public synchronized Task<Void> subscribeToTopic(String topic) {
		mTopics.add(topic);
		Log.i("FirebaseMessaging", "subscribe " + topic + ": topics " + mTopics);
		return Tasks.forResult(null);
	}

	public synchronized Task<Void> unsubscribeFromTopic(String topic) {
		mTopics.remove(topic);
		Log.i("FirebaseMessaging", "unsubscribe " + topic + ": topics " + mTopics);
		return Tasks.forResult(null);
	}

	public Task<String> getToken() {
		return Tasks.forResult(mToken);
	}
}
