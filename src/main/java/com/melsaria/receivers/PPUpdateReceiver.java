/*
 * Reacts to three broadcasts. After boot it schedules the update alarm. On the app's update action
 * it fetches the story list. On a connectivity change it first notifies the data model's listeners
 * and then fetches. Both fetch paths compare the time since the last stored update with
 * PPConstants.DEFAULT_UPDATE_INTERVAL and fetch only when that time is strictly greater.
 */
package com.melsaria.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.melsaria.PPApp;
import com.melsaria.PPConstants;
import com.melsaria.PPLog;
import com.melsaria.network.PPNetwork;
import com.melsaria.util.AlarmUtils;

public class PPUpdateReceiver extends BroadcastReceiver {

    private static final String TAG = "PPUpdateReceiver";
    static int counter = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without an action is ignored.
        String action = intent.getAction();

        if(action != null){
            if( action.equals(Intent.ACTION_BOOT_COMPLETED) ) {
                AlarmUtils.setUpdateAlarm(context);
                PPLog.d("Broadcast onreceive", "fired");
            } else if ( action.equals(PPConstants.MELSARIA_ACTION_UPDATE) ) {
                // refresh only if the last update is more than an hour old
                if (System.currentTimeMillis() - PPApp.getInstance().getPrefs().getLastUpdateTime() > PPConstants.DEFAULT_UPDATE_INTERVAL) {
                    PPNetwork.getStoriesList();
                }
            } else if ( action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Listeners are notified on every connectivity change, even when the fetch below
                // is skipped.
                PPApp.getInstance().getDataModelController().notifyListeners();
                // Same one-hour guard as the update action.
                if (System.currentTimeMillis() - PPApp.getInstance().getPrefs().getLastUpdateTime() > PPConstants.DEFAULT_UPDATE_INTERVAL) {
                    PPNetwork.getStoriesList();
                }
            }
        }
    }

}
