/* Stand-in for the AMap search SDK's AMapException (not served by any registry): an error with a code. */
package com.amap.api.services.core;

public class AMapException extends Exception {

    private final int errorCode;

    public AMapException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
