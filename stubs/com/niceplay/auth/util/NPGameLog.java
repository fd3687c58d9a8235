package com.niceplay.auth.util;

import android.util.Log;

/**
 * Stand-in for the publisher SDK's log switch.
 */
public class NPGameLog {

    public static void setDebugMode(boolean debugMode) {
        Log.i("NPGameLog", "debug mode " + debugMode);
    }
}
