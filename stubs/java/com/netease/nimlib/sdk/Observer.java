/* Stand-in for the NIM SDK's Observer (not served by any registry): event listener for the
 * observe* methods of the services. */
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
