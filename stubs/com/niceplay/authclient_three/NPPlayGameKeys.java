package com.niceplay.authclient_three;

/**
 * Stand-in for the publisher SDK's names of the fields a sign-in result carries.
 */
public enum NPPlayGameKeys {
    NPGameUid, TOKEN, ICONIMAGEURL, DISPLAYNAME
}
