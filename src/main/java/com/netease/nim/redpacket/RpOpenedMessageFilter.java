package com.netease.nim.redpacket;

/**
 * Meant to hide "red packet opened" tip messages that concern neither the current user's packets
 * nor his own grabs. This app has no such tip message type yet (opens are reported through
 * NIMOpenRpCallback), so there is nothing to filter and starting it changes nothing.
 */
public class RpOpenedMessageFilter {

    public static void startFilter() {
    }
}
