/*
 * Opens the system app chooser for an intent the caller has built. If no app can handle it, a long
 * toast is shown instead of letting the failure propagate.
 */
package com.melsaria.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.melsaria.R;

public class ShareUtils {
    private static final String TAG = ShareUtils.class.getSimpleName();

    private ShareUtils() { }

    /**
     * A wrapper to start the activities.
     */
    public static void share(Context context, Intent intent) {
        // If either argument is null, nothing happens and no feedback is given.
        if (context != null && intent != null) {
            tryStartActivity(context, intent);
        }
    }

    private static void tryStartActivity(Context context,
                                  Intent intent) {
        try {
            // A null title leaves the chooser with its default heading.
            context.startActivity(Intent.createChooser(intent, null));
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.message_no_apps_for_share, Toast.LENGTH_LONG)
                 .show();
        }
    }
}
