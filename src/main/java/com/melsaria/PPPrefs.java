/*
 * Wraps one private SharedPreferences file with typed getters and setters for the last update
 * time, three notification switches, debug URL settings and a first-update flag. Reads go straight
 * to the SharedPreferences object. Every write goes through a single Editor created in the
 * constructor and is committed synchronously before the put method returns. Typed accessors fix
 * the key and default, while the generic getBoolean, getString and getLong let callers use any
 * key.
 */
package com.melsaria;

import android.content.Context;
import android.content.SharedPreferences;

public class PPPrefs {

	private static final String TAG = "PPPrefs";

	private final static String PREFS = "MelsaRia";

	private final static String PREFS_LAST_UPDATE_TIME = "prefs_last_update_time";
	private final static String PREFS_CURRENT_UPDATE_INTERVAL = "current_update_interval";
	/**
	 * 0 is what getLastUpdateTime returns when no time was ever stored.
	 */
	private final static long PREFS_DEFAULT_LAST_UPDATE_TIME = 0;

	private final static String PREFS_GENERAL_NOTIFICATIONS_VALUE = "general_notifications_value";
	/**
	 * The three notification switches default to true, so on a fresh install all three read as
	 * enabled until a put stores false.
	 */
	private final static boolean PREFS_DEFAULT_GENERAL_NOTIFICATIONS_VALUE = true;
	
	private final static String PREFS_BIG_STORY_NOTIFICATIONS_VALUE = "big_story_notifications_state";
	private final static boolean PREFS_DEFAULT_BIG_STORY_NOTIFICATIONS_STATE = true;

	private final static String PREFS_POLITICS_NOTIFICATIONS_VALUE = "politics_notifications_state";
	private final static boolean PREFS_DEFAULT_POLITICS_NOTIFICATIONS_STATE = true;

	private final static String PREFS_DEBUG_USE_CUSTOM_URL_STATE = "debug_use_custom_url_state";
	private final static boolean PREFS_DEFAULT_USE_CUSTOM_URL_STATE = false;
	
	private final static String PREFS_DEBUG_CUSTOM_URL_VALUE = "debug_custom_url_value";

    private final static String PREFS_DEBUG_ARTICLE_PREVIEW_URL_OR_ENTRY_ID = "debug_article_preview_url_or_entry_id";

    private final static boolean PREFS_DEFAULT_MATCH_SCREEN_WIDTH_MODE_VALUE = true;

	private final static String PREFS_FIRST_UPDATE_IS_DONE = "first_update_is_done";


	private final SharedPreferences m_prefsRead;
	/**
	 * One Editor is reused for all puts; commit writes and blocks the calling thread, so calls
	 * from the UI thread wait on disk I/O.
	 */
	private final SharedPreferences.Editor m_prefsWrite;

	public PPPrefs(Context context) {
		m_prefsRead = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		m_prefsWrite = m_prefsRead.edit();
	}

	public long getLastUpdateTime() {
		return getLong(PREFS_LAST_UPDATE_TIME, PREFS_DEFAULT_LAST_UPDATE_TIME);
	}

    public void putLastUpdateTime(long lastUpdateTime) {
		putLong(PREFS_LAST_UPDATE_TIME, lastUpdateTime);
	}

	public boolean getBigStoryNotificationsState() {
		return getBoolean(PREFS_BIG_STORY_NOTIFICATIONS_VALUE, PREFS_DEFAULT_BIG_STORY_NOTIFICATIONS_STATE);
	}

	public boolean getPoliticsNotificationsState() {
		return getBoolean(PREFS_POLITICS_NOTIFICATIONS_VALUE, PREFS_DEFAULT_POLITICS_NOTIFICATIONS_STATE);
	}

	public void putBigStoryNotificationsState(boolean value) {
		putBoolean(PREFS_BIG_STORY_NOTIFICATIONS_VALUE, value);
	}

	public void putPoliticsNotificationsState(boolean value) {
		putBoolean(PREFS_POLITICS_NOTIFICATIONS_VALUE, value);
	}

	public boolean getGeneralNotificationState() {
		return getBoolean(PREFS_GENERAL_NOTIFICATIONS_VALUE, PREFS_DEFAULT_GENERAL_NOTIFICATIONS_VALUE);
	}

	public void putGeneralNotificationsState(boolean value) {
		putBoolean(PREFS_GENERAL_NOTIFICATIONS_VALUE, value);
	}

    public boolean getUseDebugCustomUrlState() {
		return getBoolean(PREFS_DEBUG_USE_CUSTOM_URL_STATE, PREFS_DEFAULT_USE_CUSTOM_URL_STATE);
	}

	public void putUseDebugCustomUrlState(boolean value) {
        putBoolean(PREFS_DEBUG_USE_CUSTOM_URL_STATE, value);
	}

	/**
	 * Returns an empty string when no custom URL was saved.
	 */
	public String getDebugCustomUrlValue() {
		return getString(PREFS_DEBUG_CUSTOM_URL_VALUE, "");
	}

	public void putDebugCustomUrlValue(String value) {
        putString(PREFS_DEBUG_CUSTOM_URL_VALUE, value);
	}

    public String getArticlePreviewURLOrEntryID() { return getString(PREFS_DEBUG_ARTICLE_PREVIEW_URL_OR_ENTRY_ID, ""); }

    public void putArticlePreviewURLOrEntryID(String value) {
        // Trims before storing, so "  123 " is saved as "123"; null is stored as an empty string.
        if (value != null) value = value.trim();
        putString(PREFS_DEBUG_ARTICLE_PREVIEW_URL_OR_ENTRY_ID, (value != null ? value : ""));
    }

    // Match-screen-width mode is always on.
    public boolean getMatchScreenWidthModeState() {
		return PREFS_DEFAULT_MATCH_SCREEN_WIDTH_MODE_VALUE;
	}

	public boolean getBoolean(String name, boolean defaultValue) {
		return m_prefsRead.getBoolean(name, defaultValue);
	}

	public void putBoolean(String name, boolean value) {
		m_prefsWrite.putBoolean(name, value);
		m_prefsWrite.commit();
	}

	/**
	 * defaultValue is returned when the key is absent; a key stored with a different type makes
	 * SharedPreferences throw ClassCastException.
	 */
	public String getString(String name, String defaultValue) {
		return m_prefsRead.getString(name, defaultValue);
	}

	public void putString(String name, String value) {
		m_prefsWrite.putString(name, value);
		m_prefsWrite.commit();
	}

	public long getLong(String name, long defaultValue) {
		return m_prefsRead.getLong(name, defaultValue);
	}

	public void putLong(String name, long value) {
		m_prefsWrite.putLong(name, value);
		m_prefsWrite.commit();
	}

    /**
     * Defaults to false, so on first launch PPApp skips restoring saved data until this is set to
     * true.
     */
    public boolean getFirstUpdateIsDone() { return getBoolean(PREFS_FIRST_UPDATE_IS_DONE, false); }
    public void putFirstUpdateIsDone(boolean value) { putBoolean(PREFS_FIRST_UPDATE_IS_DONE, value); }
}
