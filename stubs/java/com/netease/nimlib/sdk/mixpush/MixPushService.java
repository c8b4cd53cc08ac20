/* Stand-in for the NIM SDK's MixPushService (not served by any registry). */
package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.sdk.InvocationFuture;

public interface MixPushService {
    /** Fails with code 2: there is no vendor push channel in process. */
    InvocationFuture<Void> enable(boolean enable);
}
