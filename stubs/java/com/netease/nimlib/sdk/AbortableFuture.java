/* Stand-in for the NIM SDK's AbortableFuture (not served by any registry). */
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
