package com.qdazzle.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the game's report SDK (its server is not rebuilt): each report is written to the
 * log with the ids it carries.
 */
public class StaticMessageTo {

    private static StaticMessageTo instance;

    public static synchronized StaticMessageTo Getinstance(Context context) {
        if (instance == null) {
            instance = new StaticMessageTo();
        }
        return instance;
    }

    public static StaticMessageTo Getinstance() {
        return instance;
    }

    public void DoLogin() {
        Log.i("StaticMessageTo", "login" + UtilMessage.ids());
    }

    public void DoAdsActivateRequest() {
        Log.i("StaticMessageTo", "ads activate" + UtilMessage.ids());
    }

    public void DoComStatis(String type, String... fields) {
        Log.i("StaticMessageTo", "statis " + type + " " + String.join(" ", fields) + UtilMessage.ids());
    }
}
