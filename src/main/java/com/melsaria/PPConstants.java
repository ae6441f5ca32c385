/*
 * Static constants shared across the app: the default update interval, an intent action and extra
 * key, story type and appearance strings, outbound web addresses and push channel identifiers.
 */
package com.melsaria;

public class PPConstants {
	/**
	 * 60 * 60 * 1000 = 3,600,000 milliseconds.
	 */
	public static final int DEFAULT_UPDATE_INTERVAL = 60 * 60 * 1000; // 1 hour
    /**
     * Custom action string for update intents; sender and receiver must use this exact value.
     */
    public static final String MELSARIA_ACTION_UPDATE = "com.melsaria.intent.ACTION_UPDATE";
    /**
     * Key under which a story id travels as an intent extra; the code that puts it and the code
     * that reads it must share it.
     */
    public static final String INTENT_EXTRA_STORY_ID = "StoryIdExtra";

    public static final String STORY_TYPE_ARTICLE = "articles";
    public static final String STORY_TYPE_INTERACTIVE = "interactive";
    public static final String STORY_TYPE_TOOLSDATA = "toolsdata";
    public static final String STORY_TYPE_MUCK_READS = "mr-mobile";
    public static final String STORY_TYPE_NEWSAPP_BLOG = "newsapps_blog";
    public static final String STORY_TYPE_PODCAST = "podcast";
    public static final String STORY_TYPE_ATPROPUBLICA = "atpropublica";

    /**
     * The names and values differ: "No art" is the lead appearance and "Medium" the standard one.
     */
    public static final String STORY_APPEARANCE_LEAD = "No art";
    public static final String STORY_APPEARANCE_STANDARD = "Medium";
    public static final String STORY_APPEARANCE_LARGE = "Large";
    public static final String STORY_APPEARANCE_SMALL = "Small";

    public static final String MELSARIA_INSTAGRAM_URL = "https://instagram.com/melsaria/";
    public static final String MELSARIA_TWITTER_URL = "https://twitter.com/melsaria";
    public static final String MELSARIA_FACEBOOK_URL = "https://www.facebook.com/melsaria";
    public static final String MELSARIA_WEB_URL = "https://www.melsaria.org";
    public static final String MELSARIA_DONATE_URL = "https://donate.melsaria.org/give/141278/#!/donation/checkout?utm_source=android&utm_medium=mobile-apps&utm_campaign=mobile-donate";

    /**
     * Notification channel identifiers; a channel id must stay stable once a channel has been
     * created on a device.
     */
    public static final String PUSH_MAIN_CHANNEL = "MelsaRiaMainChannel";
    public static final String PUSH_MUCK_READS_CHANNEL = "MelsaRiaMuckReadsChannel";
}
