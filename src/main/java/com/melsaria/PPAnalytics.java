package com.melsaria;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Singleton class that handles PP's analytics tracking.
 *
 * Events and screen views are sent to Firebase Analytics and also logged with PPLog.
 */

public class PPAnalytics {

    private static final String TAG = "PPAnalytics";

    // PPAnalytics is implemented as a singleton, so let's keep track of our one instance here
    private static PPAnalytics _instance = new PPAnalytics();

    /**
     * Null until init() runs; every log method before that throws NullPointerException.
     */
    private FirebaseAnalytics _firebase;

    public PPAnalytics() {}

    public static PPAnalytics getInstance() {
        return _instance;
    }

    public void init(Context context) {
        PPLog.v(TAG, "PPAnalytics.init()");
        _firebase = FirebaseAnalytics.getInstance(context);
    }

    /// Screen View

    public void logScreenView(String screenEventName) {
        // cleanParamValue turns null into "", so a null or blank name sends nothing and never
        // throws.
        screenEventName = cleanParamValue(screenEventName);
        if (screenEventName.length() == 0) return;

        Bundle gaParams = new Bundle();
        gaParams.putString("screen_name", screenEventName);

        PPLog.v(TAG, "PPAnalytics sending event screen__view with screen_name param " + screenEventName);
        _firebase.logEvent("screen__view", gaParams);
    }

    /// Primary Nav

    public void logPrimaryNavEvent(String action, String label, String value) {
        logEvent("primary_nav", action, label, value);
    }

    /// Story Nav

    public void logStoryNavEvent(String action, String label, String value) {
        logEvent("story_nav", action, label, value);
    }

    /// Engage

    public void logEngageEvent(String action, String label) {
        logEvent("engage", action, label, null);
    }

    /// Subscribe

    public void logSubscribeEvent(String action, String label) {
        logEvent("subscribe", action, label, null);
    }

    /// Helpers

    private void logEvent(String eventName, String action, String label, String value) {
        // The event name is trimmed but never shortened, unlike the parameter values.
        eventName = (eventName != null ? eventName.trim() : "");
        if (eventName.length() == 0) return;

        action = cleanParamValue(action);
        label = cleanParamValue(label);
        value = cleanParamValue(value);

        Bundle gaParams = new Bundle();
        // Empty parameters are left out of the bundle rather than sent as empty strings.
        if (action.length() > 0) gaParams.putString("action", action);
        if (label.length() > 0) gaParams.putString("label", label);
        if (value.length() > 0) gaParams.putString("value", value);

        PPLog.v(TAG, "PPAnalytics sending event " + eventName + " with action " + action + " label " + label + " and value " + value);
        _firebase.logEvent(eventName, gaParams);
    }

    /**
     * Returns "" for null or blank input and never returns null. Over 100 characters keeps the
     * first 99, since the substring end is exclusive: 150 chars becomes 99, exactly 100 stays
     * whole.
     */
    private String cleanParamValue(String input) {

        // Convert nulls to empty strings.
        input = (input != null ? input.trim() : "");
        if (input.length() == 0) return "";

        // Cut off values longer than 100 chars.
        if (input.length() > 100 ) input = input.substring(0, 99);

        return input;
    }
}
