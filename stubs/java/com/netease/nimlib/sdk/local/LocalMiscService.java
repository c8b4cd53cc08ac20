/* Part of the NIM SDK stand-in (not served by any registry): the in-process IM writes no cache
 * files, so clearing them has nothing to do and succeeds. */
package com.netease.nimlib.sdk.local;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.misc.DirCacheFileType;
import com.netease.nimlib.sdk.misc.MiscService;

import java.util.List;

public class LocalMiscService implements MiscService {
    @Override
    public InvocationFuture<Void> clearDirCache(List<DirCacheFileType> types, long startTime, long endTime) {
        return DoneFuture.success(null);
    }
}
