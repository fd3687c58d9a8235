package com.niceplay.vip_three;

/**
 * Stand-in for the publisher SDK's VIP dialog; its listener hears 1 for a binding, 0 otherwise.
 */
public class NPVIPDialog {

    public interface OnVIPBindingListener {
        void onEvent(int code, String message);
    }
}
