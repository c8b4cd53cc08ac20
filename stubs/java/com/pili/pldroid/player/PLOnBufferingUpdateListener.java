/* Stand-in for PLDroidPlayer's PLOnBufferingUpdateListener (not served by any registry). */
package com.pili.pldroid.player;

public interface PLOnBufferingUpdateListener {

    void onBufferingUpdate(int percent);
}
