/*
 * Binds a feed of news posts to a multi-type list, with one layout per post kind and a shared
 * header, like and reply section on every row. The constructor works out the usable content width
 * and the image and video heights from it once. It also builds three reusable Glide option sets
 * and an activity-scoped request manager, which convert reads on every bind. Taps on the avatar,
 * share, like and video views go to the adapter's item-child click listener, while image taps open
 * the picture viewer directly.
 */
package com.selraria.nongxin.cn.news.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.tools.IntentUtils;
import com.dorlero.commonlib.utils.AppUtil;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.base.entity.PopularNewsNewsListBean;
import com.selraria.nongxin.cn.base.widget.NineGridLayout;
import com.selraria.nongxin.cn.news.R;
import com.selraria.nongxin.cn.news.ui.widget.HLZanView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;

import java.util.List;

public class HeadLineListAdapter extends BaseMultiItemQuickAdapter<PopularNewsNewsListBean, BaseViewHolder> {


    /**
     * Kept for the image viewer calls in convert, which need an activity to open from.
     */
    public Activity activity;
    public int contentWidth;
    public int imageHeight;
    public int videoHeight;
    public RequestOptions thumbOptions;
    public RequestOptions defaultOptions;
    public RequestOptions blurOptions;
    public RequestManager requestManager;

    public HeadLineListAdapter(Activity activity, List<PopularNewsNewsListBean> list) {

        super(list);
        this.activity = activity;

        // view types: 6 single image, 1 text, 2 image grid, 3 and 5 video, 4 rich text
        addItemType(PopularNewsNewsListBean.TYPE_ONE_IMAGE, R.layout.news_circle_item_one_image_list);
        addItemType(PopularNewsNewsListBean.TYPE_TEXT, R.layout.news_circle_item_text_list);
        addItemType(PopularNewsNewsListBean.TYPE_IMAGE, R.layout.news_circle_item_image_list);
        addItemType(PopularNewsNewsListBean.TYPE_VIDEO, R.layout.news_circle_item_video_list);
        addItemType(PopularNewsNewsListBean.TYPE_RICH_TEXT, R.layout.news_circle_item_rich_text_list);
        addItemType(PopularNewsNewsListBean.TYPE_VIDEO_TAKE, R.layout.news_circle_item_video_list);

        // Screen width minus a 10dp margin on each side; on a 1080px screen where dip_10 is 30px
        // this gives 1080 - 60 = 1020.
        contentWidth = AppUtil.getScreenWidth(activity) - 2 * activity.getResources().getDimensionPixelOffset(R.dimen.dip_10);

        // Both heights come from contentWidth: 0.75 is a 4:3 cap for single images and 0.5625 is
        // 16:9 for videos, so 1020 gives 765 and 573 after truncation.
        imageHeight = (int) (contentWidth * 0.75);
        videoHeight = (int) (contentWidth * 0.5625);

        thumbOptions = new RequestOptions();
        // The chained result is not reassigned; RequestOptions changes itself and returns itself,
        // so the size override, full disk caching and fallback colour all end up on thumbOptions.
        thumbOptions.override(contentWidth, contentWidth).diskCacheStrategy(DiskCacheStrategy.ALL).fallback(R.color.color_video);

        // Used for single-image rows: one default image covers loading, failure and a null path,
        // and decoding is capped at a contentWidth square.
        defaultOptions = new RequestOptions()
                .error(R.drawable.image_default)
                .placeholder(R.drawable.image_default)
                .override(contentWidth, contentWidth)
                .fallback(R.drawable.image_default);

        // Blurred backdrop for video rows with radius 25 and sampling 3, no animation, and disk
        // caching of the blurred result rather than the source; a video-colour fill stands in
        // while loading, on error and for a null URL.
        blurOptions = new RequestOptions()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.color.color_video)
                .error(R.color.color_video)
                .fallback(R.color.color_video)
                .transform(new jp.wasabeef.glide.transformations.BlurTransformation(25, 3));
        // Requests made through this manager follow the activity's lifecycle, pausing and being
        // cancelled with it.
        requestManager = com.bumptech.glide.Glide.with(activity);
    }


    /**
     * Runs on every bind, including recycled rows, so each view whose content depends on the item
     * is set here. The header and counters are bound for all types, then one branch per view type;
     * text and rich-text rows get only the common part.
     */
    @Override
    public void convert(BaseViewHolder helper, final PopularNewsNewsListBean item) {
        ((TextImageView) helper.getView(R.id.iv_icon)).loadImage(item.getUser().getAvatar(), item.getUser().getNickname());
        helper.setText(R.id.tv_person, item.getUser().getNickname());
        helper.setText(R.id.tv_time, item.getCreated_at_name());
        helper.addOnClickListener(R.id.iv_icon);
        helper.addOnClickListener(R.id.tvshare);
        helper.addOnClickListener(R.id.zanView);
        // setGone's flag means visible, so the summary shows only when it is non-empty.
        helper.setGone(R.id.tv_comment, !TextUtils.isEmpty(item.getSummary()));
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_comment, item.getSummary());
        helper.setGone(R.id.ivtop, item.isTop());
        HLZanView hlZanView = helper.getView(R.id.zanView);
        // The like view is checked when the user's praise count is positive; counts are passed as
        // strings, so 0 becomes "0".
        hlZanView.setChecked(item.getUser_praise() > 0);
        hlZanView.setCount(item.getPraise_quantity() + "");
        AppCompatTextView tvreply = helper.getView(R.id.tvReply);
        tvreply.setText(item.getComment_quantity() + "");


        if (PopularNewsNewsListBean.TYPE_IMAGE == helper.getItemViewType()) {
            NineGridLayout gridview = helper.getView(R.id.gridView);
            gridview.setIsShowAll(true);
            gridview.setSpacing(5);
            gridview.setUrlList(item.getThumbList());
            gridview.setOnItemClickListener((v, position, url, urlList) -> {
                // The viewer opens only when the tapped position lies inside the list it was
                // given, so a null or short list is ignored.
                if (urlList != null && position < urlList.size()) {
                    IntentUtils.showImage(activity, v, position, urlList);
                }
            });
        } else if (PopularNewsNewsListBean.TYPE_ONE_IMAGE == helper.getItemViewType()) {
            ImageView streamImg = (ImageView) helper.getView(R.id.imageview);
            // With adjustViewBounds the view keeps the image's aspect ratio but never grows past
            // imageHeight, for example 765px at a 1020px content width.
            streamImg.setAdjustViewBounds(true);
            streamImg.setMaxHeight(imageHeight);
            // Only the first attachment is shown, so this row type needs a non-empty attach list;
            // a tap opens the viewer at index 0 of the thumbnail list.
            PopularNewsNewsListBean.AttachBean imageAttach = item.getAttach().get(0);
            requestManager.load(imageAttach.getPath())
                    .apply(defaultOptions)
                    .transition(new DrawableTransitionOptions().crossFade(200)).into(streamImg);
            streamImg.setOnClickListener(v -> IntentUtils.showImage(activity, streamImg, 0, item.getThumbList()));
        } else if (PopularNewsNewsListBean.TYPE_VIDEO == helper.getItemViewType() || PopularNewsNewsListBean.TYPE_VIDEO_TAKE == helper.getItemViewType()) {

            ImageView streamImg = (ImageView) helper.getView(R.id.nice_video_player);

            PopularNewsNewsListBean.AttachBean videoImage = item.getVideoThumbFile();
            ViewGroup videolayout = (ViewGroup) helper.getView(R.id.videolayout);
            // The container's existing layout params are edited in place, so its height follows
            // the thumbnail's shape.
            ViewGroup.LayoutParams params = videolayout.getLayoutParams();

            if (videoImage != null) {
                streamImg.setAdjustViewBounds(true);

                // Landscape thumbnails keep their own aspect ratio at content width. Portrait or
                // square ones use the 16:9 height. Every branch writes the height so a recycled row
                // never keeps the previous item's size.
                if (videoImage.width > videoImage.height) {
                    // The float division keeps precision before truncation: a 1920x1080 thumbnail
                    // at 1020px width gives 1020 * 1080 / 1920 = 573.75, so 573.
                    params.height = (int) (contentWidth * (float) videoImage.height / videoImage.width);
                } else {
                    params.height = videoHeight;
                }

                // The sharp thumbnail and the blurred backdrop load the same URL with different
                // option sets.
                requestManager.load(videoImage.getThumb_image())
                        .apply(thumbOptions)
                        .transition(new DrawableTransitionOptions().crossFade(200))
                        .into(streamImg);

                ImageView imgbg = (ImageView) helper.getView(R.id.imgbg);
                requestManager.load(videoImage.getThumb_image())
                        .apply(blurOptions)
                        .into(imgbg);

            } else {
                ImageView imgbg = (ImageView) helper.getView(R.id.imgbg);
                // Clearing first cancels any load still pending from the row's previous item,
                // which would otherwise paint over the colour fill set next.
                requestManager.clear(streamImg);
                requestManager.clear(imgbg);
                imgbg.setImageResource(R.color.color_video);
                streamImg.setImageResource(R.color.color_video);
                params.height = videoHeight;
            }

            // A tap on the thumbnail is reported to the adapter's child-click listener, and the
            // player overlay forwards its own taps to the thumbnail, so both reach the same
            // callback.
            helper.addOnClickListener(R.id.nice_video_player);
            helper.getView(R.id.player).setOnClickListener(v -> {
                streamImg.performClick();
            });

        }

    }

    private void loadBackground(PopularNewsNewsListBean.AttachBean thumbFile, ViewGroup view) {
        requestManager.load(thumbFile.getThumb_image())
                .apply(blurOptions)
                .transition(new DrawableTransitionOptions().crossFade(200))
                .into(new CustomViewTarget<ViewGroup, Drawable>(view) {

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        view.setBackground(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        view.setBackgroundResource(R.color.color_video);
                    }

                    @Override
                    public void onResourceCleared(@Nullable Drawable placeholder) {
                        view.setBackgroundResource(R.color.color_video);
                    }


                });

    }

}
