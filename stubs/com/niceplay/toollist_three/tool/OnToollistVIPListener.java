package com.niceplay.toollist_three.tool;

/**
 * Stand-in for the publisher SDK's tool-list listener: code 1 is a VIP binding.
 */
public interface OnToollistVIPListener {
    void onEvent(int code, String message);
}
