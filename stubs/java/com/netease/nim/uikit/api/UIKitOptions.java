/* Stand-in for the NIM UI kit's UIKitOptions (not served by any registry): plain options holder. */
package com.netease.nim.uikit.api;

public class UIKitOptions {
    public String appCacheDir;
    public int messageRightBackground;
}
