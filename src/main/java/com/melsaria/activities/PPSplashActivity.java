/*
 * Shows a splash layout, starts the update alarm and a story list fetch, then after a fixed delay
 * opens PPMainActivity and finishes itself. Any extras on the launch intent, such as an "article"
 * deep link, are copied onto the main activity's intent so the link survives the hand-off.
 */
package com.melsaria.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.melsaria.PPLog;
import com.melsaria.R;
import com.melsaria.network.PPNetwork;
import com.melsaria.util.AlarmUtils;

public class PPSplashActivity extends PPBaseActivity {

    private static final String TAG = "PPSplashActivity";
    private static final int CHANGE_ACTIVITY_DELAY = 2000; // milliseconds
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ppsplash);

        AlarmUtils.setUpdateAlarm(this);
        PPNetwork.getStoriesList();

        // The Handler is created on the main thread, so the switch runs there after
        // CHANGE_ACTIVITY_DELAY (2000 ms), unless the splash is destroyed first.
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startMainActivity();
            }
        }, CHANGE_ACTIVITY_DELAY);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending callback keeps startMainActivity from running after the splash is
        // destroyed, for example when the user backs out during the delay.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, PPMainActivity.class);

        if (getIntent().getExtras() != null) {
            PPLog.d(TAG, "startMainActivity() - PPSplashActivity received some extras in a bundle; passing them into the main activity.");
            intent.putExtras(getIntent().getExtras());
        }

        startActivity(intent);
        // finish takes the splash off the task, so pressing back on the main screen does not
        // return to it.
        finish();
    }

}
