package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics, whose hosted service needs the vendor's servers and project
 * credentials that can't be had here. Each event is written to the log under the tag
 * "FirebaseAnalytics", with its parameters, instead of being sent.
 */
public final class FirebaseAnalytics {

	private static FirebaseAnalytics sInstance;

	private FirebaseAnalytics() {
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new FirebaseAnalytics();
		}
		return sInstance;
	}

	public void logEvent(String name, Bundle params) {
		StringBuilder text = new StringBuilder(name);
		if (params != null) {
			for (String key : params.keySet()) {
				text.append(' ').append(key).append('=').append(params.get(key));
			}
		}
		Log.i("FirebaseAnalytics", text.toString());
	}
}
