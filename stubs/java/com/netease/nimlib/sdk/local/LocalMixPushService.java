/* Part of the NIM SDK stand-in (not served by any registry): there is no vendor push channel in
 * process, so enabling it reports failure code 2 (not available). */
package com.netease.nimlib.sdk.local;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.mixpush.MixPushService;

public class LocalMixPushService implements MixPushService {
    @Override
    public InvocationFuture<Void> enable(boolean enable) {
        return DoneFuture.failed(2);
    }
}
