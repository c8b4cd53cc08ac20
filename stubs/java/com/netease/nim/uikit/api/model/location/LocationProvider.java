/* Stand-in for the NIM UI kit's LocationProvider (not served by any registry). */
package com.netease.nim.uikit.api.model.location;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

public interface LocationProvider {
    interface Callback {
        void onSuccess(double longitude, double latitude, String address);
    }

    void requestLocation(FragmentActivity context, Callback callback);

    void openMap(Context context, double longitude, double latitude, String address);
}
