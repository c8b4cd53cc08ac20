package com.netease.nim.mixpush;

import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;

/**
 * Handler of vendor push messages, registered with the IM at start; the SDK's default handling
 * applies.
 */
public class DemoMixPushMessageHandler implements MixPushMessageHandler {
}
