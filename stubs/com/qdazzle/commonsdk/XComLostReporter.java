package com.qdazzle.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the game's lost-step reporter (its server is not rebuilt): each step is written
 * to the log with the ids it carries.
 */
public class XComLostReporter {

    private static XComLostReporter instance;

    public static synchronized XComLostReporter Getinstance(Context context) {
        if (instance == null) {
            instance = new XComLostReporter();
        }
        return instance;
    }

    public void doLostReport(int step) {
        Log.i("XComLostReporter", "report " + step + UtilMessage.ids());
    }
}
