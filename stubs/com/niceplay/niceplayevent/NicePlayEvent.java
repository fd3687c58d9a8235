package com.niceplay.niceplayevent;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

/**
 * Stand-in for the publisher SDK's event log; its server is not reached here. Each event is
 * written to the log with its fields.
 */
public class NicePlayEvent {

    public NicePlayEvent(Context context) {
    }

    public void logEvent(String name, Bundle bundle) {
        Log.i("NicePlayEvent", name + fields(bundle));
    }

    public void logEvent(String name, int value, Bundle bundle) {
        Log.i("NicePlayEvent", name + " value=" + value + fields(bundle));
    }

    private static String fields(Bundle bundle) {
        StringBuilder text = new StringBuilder();
        for (String key : new TreeSet<>(bundle.keySet())) {
            text.append(' ').append(key).append('=').append(bundle.get(key));
        }
        return text.toString();
    }
}
