package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for Facebook's app events (ad measurement, whose servers are not reached here): the
 * activation is written to the log.
 */
public class AppEventsLogger {

    public static void activateApp(Application application) {
        Log.i("AppEventsLogger", "activateApp " + application.getPackageName());
    }
}
