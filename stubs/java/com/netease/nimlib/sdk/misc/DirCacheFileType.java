/* Stand-in for the NIM SDK's DirCacheFileType (not served by any registry). */
package com.netease.nimlib.sdk.misc;

public enum DirCacheFileType {
    AUDIO, THUMB, IMAGE, VIDEO, OTHER
}
