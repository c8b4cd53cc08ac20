/* Stand-in for the NIM SDK's MiscService (not served by any registry). */
package com.netease.nimlib.sdk.misc;

import com.netease.nimlib.sdk.InvocationFuture;

import java.util.List;

public interface MiscService {
    InvocationFuture<Void> clearDirCache(List<DirCacheFileType> types, long startTime, long endTime);
}
