/* Stand-in for the NIM SDK's InvocationFuture (not served by any registry): the return value of
 * service calls, which reports to the callback set on it. */
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
