package com.qdazzle.commonsdk;

/**
 * Stand-in for the game's report SDK: the ids every report carries.
 */
public class UtilMessage {

    public static String Gameid = "";
    public static String Ditchid = "";
    static String uid = "";

    public static void updateUid(String newUid) {
        uid = newUid;
    }

    static String ids() {
        return " Gameid=" + Gameid + " Ditchid=" + Ditchid + " uid=" + uid;
    }
}
