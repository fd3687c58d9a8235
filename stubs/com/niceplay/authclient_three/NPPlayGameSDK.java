package com.niceplay.authclient_three;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.niceplay.toollist_three.tool.OnToollistVIPListener;
import com.niceplay.vip_three.NPVIPDialog;

/**
 * Stand-in for the publisher SDK (sign-in, account screens, tool list, VIP); its services are not
 * rebuilt. Account screens write their request to the log; the SDK's sign-in screen answers
 * through onActivityResult under the login request code, its extras naming the outcome under
 * RESULT and carrying NPGameUid and TOKEN. Dialogs are shown on the activity in front.
 */
public class NPPlayGameSDK {

    private static final String TAG = "NPPlayGameSDK";

    /** Extra of the sign-in screen's result: the name of its NPCallBackKeys outcome. */
    public static final String RESULT = "NPCallBackKey";

    public interface onNPServiceListener {
        void event(String name, int code, String message, Bundle bundle);
    }

    public interface onWebAccountLoginListener {
        void event(int code, String message, Bundle bundle);
    }

    private static NPPlayGameSDK instance;

    private onNPServiceListener serviceListener;
    private OnToollistVIPListener toollistVIPListener;
    private int loginRequestCode;
    private String toolListRoleId = "";
    private String toolListServerId = "";
    private Activity frontActivity;
    private Application watchedApplication;

    /** The one instance; it follows the activity in front of the running application. */
    public static synchronized NPPlayGameSDK getInstance() {
        if (instance == null) {
            instance = new NPPlayGameSDK();
        }
        Application application = ActivityThread.currentApplication();
        if (instance.watchedApplication != application) {
            instance.watchedApplication = application;
            application.registerActivityLifecycleCallbacks(instance.new FrontActivityWatcher());
        }
        return instance;
    }

    private class FrontActivityWatcher implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity activity, Bundle state) { frontActivity = activity; }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { frontActivity = activity; }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        @Override public void onActivityDestroyed(Activity activity) {
            if (frontActivity == activity) {
                frontActivity = null;
            }
        }
    }

    public void setPlayGameServiceListener(onNPServiceListener listener) {
        serviceListener = listener;
    }

    public void setToollistVIPListener(OnToollistVIPListener listener) {
        toollistVIPListener = listener;
    }

    public void setLoginRequestCode(int requestCode) {
        loginRequestCode = requestCode;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != loginRequestCode || resultCode != Activity.RESULT_OK || data == null
                || serviceListener == null) {
            return;
        }
        Bundle extras = data.getExtras();
        NPCallBackKeys key = NPCallBackKeys.valueOf(extras.getString(RESULT));
        serviceListener.event(key.name(), key.code, key.name(), extras);
    }

    public void refreshToken() {
        Log.i(TAG, "refreshToken");
    }

    public void showSwitchAndBindDialog() {
        Log.i(TAG, "showSwitchAndBindDialog");
    }

    public void showTransferCustomDialog(String id, String level) {
        Log.i(TAG, "showTransferCustomDialog id=" + id + " level=" + level);
    }

    public void showNPFBDialog() {
        Log.i(TAG, "showNPFBDialog");
    }

    public void setToolListInfo(String roleId, String serverId) {
        toolListRoleId = roleId;
        toolListServerId = serverId;
    }

    public void showToolList() {
        new AlertDialog.Builder(frontActivity)
                .setTitle("Tool list")
                .setMessage("Role " + toolListRoleId + ", server " + toolListServerId)
                .setPositiveButton("Bind VIP", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (toollistVIPListener != null) {
                            toollistVIPListener.onEvent(1, "VIP bound");
                        }
                    }
                })
                .setNegativeButton("Close", null)
                .show();
    }

    public void showVIPDialog(Activity activity, int orientation, final NPVIPDialog.OnVIPBindingListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("VIP")
                .setPositiveButton("Bind VIP", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onEvent(1, "VIP bound");
                    }
                })
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onEvent(0, "closed");
                    }
                })
                .show();
    }

    public void getWebAccountLogin(Activity activity, onWebAccountLoginListener listener) {
        listener.event(-1, "no web account service", new Bundle());
    }
}
