/* Stand-in for PLDroidPlayer's PLOnErrorListener (not served by any registry). */
package com.pili.pldroid.player;

public interface PLOnErrorListener {

    int ERROR_CODE_OPEN_FAILED = -2;
    int ERROR_CODE_IO_ERROR = -3;
    int ERROR_CODE_SEEK_FAILED = -4;
    int ERROR_CODE_CACHE_FAILED = -5;
    int ERROR_CODE_HW_DECODE_FAILURE = -6;

    /** Returns true when the error was handled. */
    boolean onError(int errorCode);
}
