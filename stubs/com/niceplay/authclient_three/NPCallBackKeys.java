package com.niceplay.authclient_three;

/**
 * Stand-in for the publisher SDK's sign-in outcomes, each with the code its listener is given.
 */
public enum NPCallBackKeys {
    NPSignInSuccess(1),
    GooglePlaySignInSuccess(2),
    SwitchAccountSuccess(3),
    AccountTransferSuccess(4),
    BindindSuccess(5),
    InformalLoginSuccess(6);

    public final int code;

    NPCallBackKeys(int code) {
        this.code = code;
    }

    public static NPCallBackKeys valueOf(int code) {
        for (NPCallBackKeys key : values()) {
            if (key.code == code) {
                return key;
            }
        }
        throw new IllegalArgumentException("No NPCallBackKeys with code " + code);
    }
}
