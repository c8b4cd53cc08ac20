/* Stand-in for PLDroidPlayer's AVOptions (not served by any registry): a plain map of player
 * options. */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {

    public static final String KEY_PREPARE_TIMEOUT = "timeout";
    public static final String KEY_LIVE_STREAMING = "live-streaming";
    public static final String KEY_MEDIACODEC = "mediacodec";
    public static final String KEY_LOG_LEVEL = "log-level";
    public static final String KEY_CACHE_DIR = "cache-dir";

    private final Map<String, Object> options = new HashMap<>();

    public void setInteger(String key, int value) {
        options.put(key, value);
    }

    public void setString(String key, String value) {
        options.put(key, value);
    }
}
