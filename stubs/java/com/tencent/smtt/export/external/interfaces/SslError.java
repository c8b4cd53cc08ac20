/* Stand-in for the Tencent TBS X5 SDK's SslError (not served by any registry): a thin wrapper
 * of the platform's certificate error. */
package com.tencent.smtt.export.external.interfaces;

public class SslError {

    private final android.net.http.SslError error;

    public SslError(android.net.http.SslError error) {
        this.error = error;
    }
}
