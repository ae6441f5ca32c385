package com.melsaria.network;

import com.melsaria.PPLog;

/**
 *
 * Class PPCounter is used as a container for data and sharing it between
 * anonymous inner classes.
 *
 */
public class PPCounter {
    private static final String TAG = "PPNetwork";

    /**
     * Public mutable field so callbacks that cannot reassign captured locals can share one count.
     */
    public int counterValue;

    public PPCounter() {
        PPLog.d(TAG, "New PPCounter created");
        counterValue = 0;
    }
}
