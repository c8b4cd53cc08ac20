/*
 * Glide request listener attached to each home banner image. It holds the HomeLogic that created
 * it, and both callbacks return false, so Glide keeps its default handling for failures and for
 * putting the bitmap into the target.
 */
package app.logic;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class HomeBannerListener implements RequestListener<Bitmap> {

    public final HomeLogic homeLogic;

    public HomeBannerListener(HomeLogic logic) {
        this.homeLogic = logic;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
