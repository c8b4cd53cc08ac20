/*
 * Shows one LocalMedia inside a preview host: the item arrives through the fragment arguments, is
 * read in onCreate, and initView picks one of three display paths from its MIME type and path.
 * GIFs go through Glide into a plain ImageView. Local stills go straight into a zoomable
 * SubsamplingScaleImageView. Remote stills are first downloaded to a file by Glide and then handed
 * to the same zoomable view. A tap on either view goes back through the host activity, and the
 * host fields set in onAttach decide whether video playback and long-press saving do anything.
 */
package com.luck.picture.lib;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.dorlero.commonlib.utils.AppUtil;

import java.io.File;

public class PicturePreviewFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the media and onCreate reads it back.
     */
    public static final String ARG_PARAM1 = "param1";

    /**
     * Item to display; it stays null when the fragment was built without arguments, and initView
     * then sets no visibility or listeners.
     */
    public LocalMedia media;

    /**
     * Captured in onCreate and used by the tap listener to go back; it is null before onCreate
     * runs.
     */
    public FragmentActivity baseActivity;

    /**
     * Set in onAttach only when the host is of that exact type; each stays null otherwise, and
     * every use checks for null first.
     */
    public PicturePreviewActivity previewActivity;
    public PictureExternalPreviewActivity externalPreviewActivity;

    /**
     * The framework recreates fragments through a public no-argument constructor, so state travels
     * in the arguments Bundle instead of constructor parameters.
     */
    public PicturePreviewFragment() {

    }

    /**
     * Puts the media in the arguments rather than a field so it survives the fragment being
     * recreated; LocalMedia must be Parcelable for putParcelable.
     */
    public static PicturePreviewFragment newInstance(LocalMedia param) {
        PicturePreviewFragment fragment = new PicturePreviewFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PicturePreviewActivity) {
            previewActivity = (PicturePreviewActivity) context;
        }
        if (context instanceof PictureExternalPreviewActivity) {
            externalPreviewActivity = (PictureExternalPreviewActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is made with the bare constructor, leaving media
        // null.
        if (getArguments() != null) {
            media = getArguments().getParcelable(ARG_PARAM1);
        }
        baseActivity = getActivity();
    }

    /**
     * Found in initView; they refer to live views only between onCreateView and onDestroyView.
     */
    public SubsamplingScaleImageView mImageView;
    public ImageView mGifView;
    public ProgressBar mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_picutre_preview, container, false);
        initView(v);
        return v;
    }

    /**
     * The GIF check wins first, whether the path is local or remote, so a remote GIF goes through
     * the GIF branch; only non-GIF items are split by whether the path is remote.
     */
    private void initView(View v) {
        mImageView = v.findViewById(R.id.preview_image);
        mGifView = v.findViewById(R.id.gifView);
        mProgressBar = v.findViewById(R.id.progressbar);
        ImageView play = v.findViewById(R.id.iv_play);

        // CENTER_INSIDE as the minimum scale stops the user from zooming out past the point where
        // the whole image fits.
        mImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
        mImageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
        mImageView.setZoomEnabled(true);

        if (media != null) {
            final String mimeType = media.getPictureType();
            // getPictureType must be non-null here because startsWith is called on it; any type
            // beginning with "video" shows the play button.
            play.setVisibility(mimeType.startsWith("video") ? View.VISIBLE : View.GONE);
            // A compressed item shows its compressed output instead of the source; this same path
            // is later handed to the video player and the save handler.
            final String path = media.isCompressed() ? media.getCompressPath() : media.getPath();
            final boolean isGif = PictureMimeType.isGif(mimeType);
            final boolean isHttp = PictureMimeType.isHttp(path);
            // Remote paths show the spinner until a Glide callback hides it; local paths never
            // need it.
            if (isHttp) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
            if (isGif) {
                mImageView.setVisibility(View.GONE);
                mGifView.setVisibility(View.VISIBLE);
                // Decodes at most 480x800, with high priority and without Glide's disk cache.
                RequestOptions options = new RequestOptions()
                        .override(480, 800)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
                Glide.with(mImageView)
                        .asGif()
                        .load(path)
                        .listener(new RequestListener<GifDrawable>() {
                            // Both callbacks only hide the spinner and return false, so Glide
                            // still delivers the GIF or the error to mGifView.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                mProgressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                mProgressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .apply(options)
                        .into(mGifView);
            } else if (!isHttp) {
                mImageView.setVisibility(View.VISIBLE);
                mGifView.setVisibility(View.GONE);
                // Bounds are read straight from the local path; for example a 540-px-wide image on
                // a 1080-px-wide screen starts at scale 2.0 and may zoom up to 12.0.
                final float initMinScale = getInitImageScale(path);
                mImageView.setMaxScale(initMinScale + 10);
                // Opens at initMinScale with source point (0,0) as the saved centre and no extra
                // rotation.
                mImageView.setImage(
                        ImageSource.uri(path),
                        new ImageViewState(initMinScale, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
                // Glide downloads the remote image to a file, which the zoomable view can then
                // decode from disk.
                Glide.with(this)
                        .asFile()
                        .load(path)
                        .into(new SimpleTarget<File>() {
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                // The failure branch repeats the local-file setup using the
                                // original remote path.
                                float initMinScale = getInitImageScale(path);
                                mProgressBar.setVisibility(View.GONE);
                                mImageView.setMaxScale(initMinScale + 10);
                                mImageView.setImage(
                                        ImageSource.uri(path),
                                        new ImageViewState(initMinScale, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));
                                // Saving uses the original path, not the cached file.
                                mImageView.setOnLongClickListener(new LongClickListener(path));
                            }

                            @Override
                            public void onResourceReady(File resource, Transition<? super File> transition) {
                                mProgressBar.setVisibility(View.GONE);
                                // Bounds are read from the downloaded file, and the view is given
                                // that file's URI.
                                final float initMinScale = getInitImageScale(resource.getAbsolutePath());
                                mImageView.setMaxScale(initMinScale + 10);
                                mImageView.setImage(
                                        ImageSource.uri(Uri.fromFile(resource)),
                                        new ImageViewState(initMinScale, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));
                                // Long-press saving is attached only on this branch and on the
                                // failure branch, so local stills and GIFs have no long-press
                                // handler.
                                mImageView.setOnLongClickListener(new LongClickListener(path));
                            }
                        });
            }
            // A tap on either view goes back through onClickListener.
            mImageView.setOnClickListener(onClickListener);
            mGifView.setOnClickListener(onClickListener);
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The player receives path under the key "video_path". Each host is checked
                    // separately.
                    bundle.putString("video_path", path);
                    if (previewActivity != null) {
                        previewActivity.startActivity(PictureVideoPlayActivity.class, bundle);
                    }
                    if (externalPreviewActivity != null) {
                        externalPreviewActivity.startActivity(PictureVideoPlayActivity.class, bundle);
                    }
                }
            });
        }
    }

    /**
     * Reads only the image header (inJustDecodeBounds), so no pixels are decoded, then returns the
     * scale that makes the image span the screen width. Each matching branch computes screenWidth
     * / imageWidth: a 2160-px-wide image on a 1080-px screen gives 0.5, a 540-px-wide one gives
     * 2.0. When no branch matches, such as a width exactly equal to the screen's with a height no
     * taller than the screen, the result stays 1.
     */
    public float getInitImageScale(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        final int screenWidth = AppUtil.getScreenWidth(getContext());
        final int screenHeight = AppUtil.getScreenHeight(getContext());
        final int imageWidth = options.outWidth;
        final int imageHeight = options.outHeight;
        float scale = 1;
        // A zero width or height returns the default 1 and avoids dividing by zero.
        if (imageWidth == 0 || imageHeight == 0) return scale;
        if (imageWidth > screenWidth && imageHeight > screenHeight) {
            scale = 1.0f * screenWidth / imageWidth;
        } else if (imageWidth < screenWidth && imageHeight < screenHeight) {
            scale = 1.0f * screenWidth / imageWidth;
        } else if (imageWidth <= screenWidth && imageHeight > screenHeight) {
            scale = 1.0f * screenWidth / imageWidth;
        } else if (imageWidth > screenWidth && imageHeight <= screenHeight) {
            scale = 1.0f * screenWidth / imageWidth;
        }
        return scale;
    }

    /**
     * Long-press handler bound to one path at construction.
     */
    public class LongClickListener implements View.OnLongClickListener {

        public String path;

        public LongClickListener(String path) {
            this.path = path;
        }

        @Override
        public boolean onLongClick(View v) {
            // Only the external preview host can save, so under any other host a long-press does
            // nothing; returning true still consumes the event either way.
            if (externalPreviewActivity != null) {
                externalPreviewActivity.save(path);
            }
            return true;
        }
    }

    /**
     * Shared by both image views, and it relies on baseActivity having been set in onCreate.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            baseActivity.onBackPressed();
        }
    };

    @Override
    public void onDestroyView() {
        // Releases the bitmaps held by the zoomable view before its view tree goes away; a
        // recreated view decodes again in initView.
        mImageView.recycle();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
