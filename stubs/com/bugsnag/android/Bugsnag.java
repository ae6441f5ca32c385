package com.bugsnag.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Bugsnag crash reporter, whose hosted service needs the vendor's servers and an
 * API key that can't be had here. Starting it only logs that crash reporting is off.
 */
public final class Bugsnag {

	private Bugsnag() {
	}

	public static void start(Context context) {
		Log.d("Bugsnag", "Crash reporting stand-in started for " + context.getPackageName()
				+ "; nothing is reported.");
	}
}
