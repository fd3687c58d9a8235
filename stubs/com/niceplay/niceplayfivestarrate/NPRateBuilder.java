package com.niceplay.niceplayfivestarrate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the publisher SDK's five-star rate dialog: a plain dialog naming the app, server
 * and role, whose buttons report to the listener (1 with five stars, or 0).
 */
public class NPRateBuilder {

    public static final int LandScape = 0;

    public interface OnFiveStarDialogListener {
        void onEvent(int code, int stars, String message);
    }

    private final Context context;
    private final String appId;
    private final String serverId;
    private final String roleId;
    private OnFiveStarDialogListener listener;

    public NPRateBuilder(Context context, int orientation, String appId, String serverId, String roleId) {
        this.context = context;
        this.appId = appId;
        this.serverId = serverId;
        this.roleId = roleId;
    }

    public void setFiveStarDialogListener(OnFiveStarDialogListener listener) {
        this.listener = listener;
    }

    public AlertDialog create() {
        return new AlertDialog.Builder(context)
                .setTitle("Rate " + appId)
                .setMessage("Server " + serverId + ", role " + roleId)
                .setPositiveButton("5 stars", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onEvent(1, 5, "rated");
                        }
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onEvent(0, 0, "later");
                        }
                    }
                })
                .create();
    }
}
