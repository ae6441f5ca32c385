/*
 * Application subclass that builds the app's shared services once at process start and exposes
 * them through the static getInstance accessor. onCreate starts Bugsnag error reporting and
 * records the instance. initInstance then creates preferences, fonts, a Gson instance, analytics
 * and the data model controller. It restores saved data when a first update has completed, and
 * configures the global image loader. Other classes reach these objects through getInstance()
 * followed by the getters, so the objects are only usable after onCreate has run.
 */
package com.melsaria;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bugsnag.android.Bugsnag;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.melsaria.datamodel.PPDataModelController;

public class PPApp extends PPBaseApp {

	private static final String TAG = "PPApp";

	/**
	 * Set in onCreate and null until then, so code calling getInstance earlier gets null.
	 */
	private static PPApp mInstance;

	private PPDataModelController mDataModelController;
	private PPPrefs mPreferences;
	private PPFonts mFonts;
	private Gson mGson;

	public PPApp() {

	}

	@Override
	public void onCreate() {
		super.onCreate();
		Bugsnag.start(this);
		mInstance = this;
		initInstance();
	}

	private void initInstance() {

		// Preferences are created first because the restore check below reads getFirstUpdateIsDone
		// from them.
		mPreferences = new PPPrefs(getApplicationContext());
		mFonts = new PPFonts(getApplicationContext());
		mGson = new Gson();

		// initialize analytics before anything using this can be instantiated
		PPAnalytics.getInstance().init(getApplicationContext());

		// initialize data model controller before anything using this can be instantiated
		mDataModelController = new PPDataModelController();

		if (mPreferences.getFirstUpdateIsDone()) {
			mDataModelController.restoreData();
		}

		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		// Memory cache is capped at 10 * 1024 * 1024 = 10,485,760 bytes and the disk cache at
		// 52,428,800 bytes or 1000 files, with three loader threads.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(10 * 1024 * 1024))
				.memoryCacheSize(10 * 1024 * 1024)
				.threadPoolSize(3)
				.defaultDisplayImageOptions(defaultOptions)
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileCount(1000)
				.writeDebugLogs()
				.build();
		imageLoader.init(config);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		PPLog.v(TAG, "onConfigurationChanged()");
	}

	public static PPApp getInstance() {
		return mInstance;
	}

	public PPDataModelController getDataModelController() {
		return mDataModelController;
	}

	public Gson getGson() {
		return mGson;
	}

	public PPPrefs getPrefs() {
		return this.mPreferences;
	}

	public PPFonts getFonts() {
		return this.mFonts;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm =
				(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null when no network is active, which yields false.
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
