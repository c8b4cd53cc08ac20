package com.netease.nim;

/**
 * Start-up registrations of the IM module beyond those NimHelper makes itself; there are none.
 */
public class NIMInitManager {

    private static final NIMInitManager instance = new NIMInitManager();

    public static NIMInitManager getInstance() {
        return instance;
    }

    public void init(boolean register) {
    }
}
