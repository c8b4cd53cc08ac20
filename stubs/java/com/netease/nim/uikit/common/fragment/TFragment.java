/* Stand-in for the NIM UI kit's TFragment (not served by any registry): base fragment that knows
 * whether it has been destroyed. */
package com.netease.nim.uikit.common.fragment;

import androidx.fragment.app.Fragment;

public class TFragment extends Fragment {
    private boolean destroyed;

    protected boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
