/* Stand-in for PLDroidPlayer's PLOnVideoSizeChangedListener (not served by any registry). */
package com.pili.pldroid.player;

public interface PLOnVideoSizeChangedListener {

    void onVideoSizeChanged(int width, int height);
}
