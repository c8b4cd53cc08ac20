package app.logic;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import e.e.a.p.a;
import e.e.a.p.p.q;
import e.e.a.t.g_2;
import e.e.a.t.l.p;

/**
 * Both callbacks return false, which leaves the load's own handling of failure and success in
 * place.
 */
public class HomeBannerListener implements g_2<Bitmap> {

    public final HomeLogic homeLogic;

    public HomeBannerListener(HomeLogic logic) {
        this.homeLogic = logic;
    }

    @Override
    public boolean onLoadFailed(@Nullable q e, Object model, p<Bitmap> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, p<Bitmap> target, a dataSource, boolean isFirstResource) {
        return false;
    }
}
