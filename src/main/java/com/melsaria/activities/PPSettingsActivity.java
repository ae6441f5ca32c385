/*
 * Shows the settings layout under the shared custom action bar with the up arrow enabled, which
 * PPBaseActivity's menu handler turns into a back press, and logs a "Settings" screen view.
 */
package com.melsaria.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.melsaria.PPAnalytics;
import com.melsaria.PPLog;
import com.melsaria.R;

public final class PPSettingsActivity extends PPBaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PPLog.d("PPSettingsActivity", "onCreate()");

        setContentView(R.layout.activity_settings);

        View customView = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(customView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        PPAnalytics.getInstance().logScreenView("Settings");
    }
}
