/*
 * Shows the story layout with the shared custom action bar, hiding its logo view and enabling the
 * up arrow so that the base menu handler's back press closes the screen.
 */
package com.melsaria.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.melsaria.R;

public class PPStoryActivity extends PPBaseActivity {
    private static final String TAG = "PPStoryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_story);

        View customView = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
        customView.findViewById(R.id.actionbar_logo).setVisibility(View.GONE);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(customView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
