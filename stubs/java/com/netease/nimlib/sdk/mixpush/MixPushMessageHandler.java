/* Stand-in for the NIM SDK's MixPushMessageHandler (not served by any registry). No vendor push
 * message ever arrives in process, so nothing is called on it. */
package com.netease.nimlib.sdk.mixpush;

public interface MixPushMessageHandler {
}
