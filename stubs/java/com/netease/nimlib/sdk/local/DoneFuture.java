/* Part of the NIM SDK stand-in (not served by any registry): a future whose outcome is already
 * known; the callback is called as soon as it is set. */
package com.netease.nimlib.sdk.local;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

public class DoneFuture<T> implements AbortableFuture<T> {
    private final int code;
    private final T result;

    private DoneFuture(int code, T result) {
        this.code = code;
        this.result = result;
    }

    public static <T> DoneFuture<T> success(T result) {
        return new DoneFuture<>(LocalIM.OK, result);
    }

    public static <T> DoneFuture<T> failed(int code) {
        return new DoneFuture<>(code, null);
    }

    @Override
    public void setCallback(RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        if (code == LocalIM.OK) {
            callback.onSuccess(result);
        } else {
            callback.onFailed(code);
        }
    }

    @Override
    public boolean abort() {
        return false;
    }
}
