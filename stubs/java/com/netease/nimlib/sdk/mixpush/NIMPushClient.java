/* Stand-in for the NIM SDK's NIMPushClient (not served by any registry): keeps the handler. */
package com.netease.nimlib.sdk.mixpush;

public class NIMPushClient {
    private static MixPushMessageHandler handler;

    public static void registerMixPushMessageHandler(MixPushMessageHandler messageHandler) {
        handler = messageHandler;
    }
}
