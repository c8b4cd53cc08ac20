/* Stand-in for the Tencent TBS X5 SDK's ValueCallback (not served by any registry). */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {

    void onReceiveValue(T value);
}
