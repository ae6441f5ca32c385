package com.melsaria;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log, so every class logs through one place.
 */
public final class PPLog {

	private PPLog() {
	}

	public static void v(String tag, String message) {
		Log.v(tag, message);
	}

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
