package com.netease.nim;

import com.netease.nimlib.sdk.ServerAddresses;

/**
 * Settings of a private IM deployment. The app uses none, so the SDK's own key and servers apply.
 */
public class PrivatizationConfig {

    public static String getAppKey() {
        return null;
    }

    public static ServerAddresses getServerAddresses() {
        return null;
    }
}
