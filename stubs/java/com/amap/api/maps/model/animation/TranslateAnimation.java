/* Stand-in for the AMap map SDK's TranslateAnimation (not served by any registry): a marker move towards a target; a value, nothing is animated. */
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

import com.amap.api.maps.model.LatLng;

public class TranslateAnimation {

    private final LatLng target;
    private Interpolator interpolator;
    private long duration;

    public TranslateAnimation(LatLng target) {
        this.target = target;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
