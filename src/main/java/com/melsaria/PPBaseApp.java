/*
 * Application base class that only forwards onCreate to Application.
 */
package com.melsaria;

import android.app.Application;

public class PPBaseApp extends Application {

    public PPBaseApp() {

    }

    @Override
    public void onCreate() {

        super.onCreate();
    }
}
