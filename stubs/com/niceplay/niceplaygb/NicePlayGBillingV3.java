package com.niceplay.niceplaygb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the publisher SDK's Google Play billing screen; billing is not rebuilt. It
 * answers unpaid: it finishes at once with RESULT_CANCELED and a code that is no purchase.
 */
public class NicePlayGBillingV3 extends Activity {

    public static final int GBilling_REQUEST = 10001;

    public static final String code = "code";
    public static final String message = "message";
    public static final String base64EncodedPublicKey = "base64EncodedPublicKey";
    public static final String ItemID = "ItemID";
    public static final String User_ID_9s = "User_ID_9s";
    public static final String Server = "Server";
    public static final String DebugMode = "DebugMode";
    public static final String APPID = "APPID";
    public static final String Role = "Role";
    public static final String Order = "Order";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra(code, -1);
        result.putExtra(message, "Google Play billing is not available");
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
