package com.netease.nim.redpacket;

/**
 * Lets the open-packet screen report back to the chat message it was opened from.
 */
public interface NIMOpenRpCallback {

    /**
     * A packet was grabbed: openAccount took a share of packet rpId; isGetDone is true when no
     * shares are left.
     */
    void sendMessage(String openAccount, String rpId, boolean isGetDone);

    /**
     * Whether the packet's message is already marked as read (opened) in the chat.
     */
    boolean hasRead();

    /**
     * Refreshes the packet's state in the chat after a failed open.
     */
    void updateStatus();
}
