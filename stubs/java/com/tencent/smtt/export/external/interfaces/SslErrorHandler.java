/* Stand-in for the Tencent TBS X5 SDK's SslErrorHandler (not served by any registry). */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {

    /** Stops the load that hit the certificate error. */
    void cancel();
}
