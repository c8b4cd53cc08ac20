/* Stand-in for the NIM UI kit's ImageLoaderKit (not served by any registry). The kit stand-in
 * keeps no image cache (avatars are never downloaded), so clearing has nothing to drop. */
package com.netease.nim.uikit.support.glide;

public class ImageLoaderKit {
    public void clear() {
    }
}
