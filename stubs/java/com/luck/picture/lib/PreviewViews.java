/* Part of the PictureSelector 2.x stand-in (not served by any registry): the plain content view
 * shared by the two picture preview activities. */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Locale;

final class PreviewViews {

    private PreviewViews() {
    }

    /**
     * Shows the item at the "position" extra of the "previewSelectList" extra: the local image in
     * an ImageView (remote images cannot be fetched here), with its path and "n/total" below.
     * Tapping it closes the screen.
     */
    static View create(Activity activity) {
        Intent intent = activity.getIntent();
        ArrayList<LocalMedia> medias = intent.getParcelableArrayListExtra(PictureSelector.EXTRA_MEDIAS);
        int position = intent.getIntExtra(PictureSelector.EXTRA_POSITION, 0);
        LocalMedia media = medias != null && position >= 0 && position < medias.size() ? medias.get(position) : null;
        String path = media == null ? null : media.getFinalPath();

        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (path != null && !PictureMimeType.isHttp(path)) {
            image.setImageBitmap(decode(path.startsWith("file://") ? Uri.parse(path).getPath() : path));
        }
        image.setOnClickListener(v -> activity.finish());
        TextView text = new TextView(activity);
        text.setText(media == null ? "" : String.format(Locale.ROOT, "%d/%d  %s", position + 1, medias.size(), path));

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(text);
        return root;
    }

    /** The image file scaled down to at most about 2048 px a side, or null if it is no image. */
    private static Bitmap decode(String file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file, options);
    }

    static void startActivity(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }
}
