/* Stand-in for the NIM SDK's RequestCallback (not served by any registry): result of an async call. */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
