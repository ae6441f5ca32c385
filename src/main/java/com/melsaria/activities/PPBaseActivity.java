/*
 * Gives every activity that extends it verbose logging of each lifecycle callback, tagged with the
 * runtime subclass name, plus one shared handler for the options menu. Menu choices lead to back
 * navigation, the settings screen or an external donate page. The home item calls the overridable
 * onBackPressed, so a subclass that overrides it, such as PPMainActivity, has its own back
 * handling run when the up arrow is tapped.
 */
package com.melsaria.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.melsaria.PPAnalytics;
import com.melsaria.PPConstants;
import com.melsaria.PPLog;
import com.melsaria.R;

/**
 * Base activity class from which all of the other activities in this application 
 * should extend. Logs lifecycle events and handles the shared options menu items.
 */
public class PPBaseActivity extends AppCompatActivity
{
    /**
     * Set per instance from the runtime class, so a PPMainActivity logs here under
     * "PPMainActivity" even though the field is declared in this class.
     */
    private final String TAG = getClass().getSimpleName();

    @Override
    protected void onRestart()
    {
        super.onRestart();
        PPLog.v(TAG, "onRestart()");
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        PPLog.v(TAG, "onStart()");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        checkForCrashes();
        PPLog.v(TAG, "onResume()");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        PPLog.v(TAG, "onPause()");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        PPLog.v(TAG, "onStop()");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        PPLog.v(TAG, "onDestroy()");
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        PPLog.v(TAG, "onNewIntent()");
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        PPLog.v(TAG, "onBackPressed()");
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        PPLog.v(TAG, "onConfigurationChanged()");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After any case runs, the method still returns the superclass result rather than a fixed
        // true.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_settings:
                showSettings();
                break;

            case R.id.action_donate:
                donate();
        }
        return super.onOptionsItemSelected(item);
    }


    public void showSettings() {
        startActivity(new Intent(this, PPSettingsActivity.class));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void donate() {
        // ACTION_VIEW with the donate URL hands the page to whatever app on the device handles
        // that link, and the same URL is then logged as a navigation event.
        Intent donateIntent = new Intent(Intent.ACTION_VIEW);
        String url = PPConstants.MELSARIA_DONATE_URL;
        donateIntent.setData(Uri.parse(url));

        startActivity(donateIntent);
        PPAnalytics.getInstance().logPrimaryNavEvent("donate", url, null);
    }


    private void checkForCrashes() {
    }

}
