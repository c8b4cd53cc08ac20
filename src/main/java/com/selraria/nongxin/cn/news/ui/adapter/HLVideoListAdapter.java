/*
 * Shows a feed of video posts with the title, the author's avatar and nickname, comment and like
 * counts, and the liked state. The thumbnail is drawn twice: fitted in the foreground and blurred
 * in rootlayout as a backdrop. All image loads go through one RequestManager bound to the
 * fragment. Taps on the avatar, like, share and delete views go to the adapter's child click
 * listener. Delete is shown only on posts owned by uid.
 */
package com.selraria.nongxin.cn.news.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.base.entity.PopularNewsNewsListBean;
import com.selraria.nongxin.cn.news.R;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;

public class HLVideoListAdapter extends BaseQuickAdapter<PopularNewsNewsListBean, BaseViewHolder> {
    public RequestManager requestManager;
    public RequestOptions thumbOptions;
    public RequestOptions blurOptions;
    public String uid;

    public HLVideoListAdapter(Fragment fragment,String uid) {
        super(R.layout.news_item_video_list);
        // The foreground thumbnail keeps its whole frame inside the view without animation and
        // caches both source and result on disk.
        thumbOptions = new RequestOptions()
                .fitCenter()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        blurOptions = new RequestOptions()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // The loads use this bitmap transform: BlurTransformation with radius 25 and sampling 3,
        // so the image is scaled down by 3 before blurring.
        blurOptions = RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(25, 3));
        // Binding to the fragment lets Glide pause and clear these loads with the fragment's
        // lifecycle.
        requestManager = com.bumptech.glide.Glide.with(fragment);
        this.uid=uid;
    }

    @Override
    public void convert(final BaseViewHolder helper, PopularNewsNewsListBean item) {
        helper.setText(R.id.tvtitle,item.getTitle());
        TextImageView imageView=helper.getView(R.id.iv_avatar);
        // With no user, the name and avatar are cleared so a recycled row doesn't keep the
        // previous author.
        if (item.getUser() != null) {
            helper.setText(R.id.tvname,item.getUser().getNickname());
            imageView.loadImage(item.getUser().getAvatar(), item.getUser().getNickname());
        } else {
            helper.setText(R.id.tvname,"");
            imageView.loadImage(null, "");
        }
        // The uid is parsed on each bind and must be numeric, or NumberFormatException is thrown.
        if (Integer.parseInt(uid)==item.getUid()){
            helper.getView(R.id.btnDel).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.btnDel).setVisibility(View.GONE);
        }
        // These ids only register for the adapter's child click listener; the handling lives with
        // whoever sets that listener.
        helper.addOnClickListener(R.id.iv_avatar);
        helper.addOnClickListener(R.id.btnZan);
        helper.addOnClickListener(R.id.btnShare);
        helper.addOnClickListener(R.id.btnDel);
        // Appending "" turns the count into text; passing the bare int would be read as a resource
        // id.
        helper.setText(R.id.btnComment,item.getComment_quantity()+"");
        helper.setText(R.id.btnZan,item.getPraise_quantity()+"");
        TextView btnZan=helper.getView(R.id.btnZan);
        // The filled or empty like icon is set on the left every time, so recycled rows don't keep
        // the wrong state.
        if (item.isPraise()){
            btnZan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_icon_zaned,0,0,0);
        }else {
            btnZan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_icon_zan,0,0,0);
        }

        ImageView image=helper.getView(R.id.imageView);
        // The same URL is loaded twice with different options, giving a sharp foreground and a
        // blurred backdrop.
        requestManager.load(item.getVideoThumb())
                .apply(thumbOptions)
                .into(image);
        ImageView rootlayout=helper.getView(R.id.rootlayout);
        requestManager.load(item.getVideoThumb())
                .apply(blurOptions)
                .into(rootlayout);
    }

    /**
     * Loads url with blurOptions and sets the result as backgroundView's background. On failure,
     * and when the a callback runs, the background falls back to color_video.
     */
    private void  loadBlurBackground(String url, final View backgroundView) {
        // A CustomViewTarget is used so the drawable becomes the view's background instead of an
        // ImageView's content, with a 200 ms cross-fade.
        requestManager.load(url)
                .apply(blurOptions)
                .transition(new DrawableTransitionOptions().crossFade(200))
                .into(new CustomViewTarget<View, Drawable>(backgroundView) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        backgroundView.setBackground(resource);

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        backgroundView.setBackgroundResource(R.color.color_video);
                    }

                    @Override
                    public void onResourceCleared(@Nullable Drawable placeholder) {
                        // Glide calls this when the request is cleared, for example when the view
                        // is reused, so the old bitmap must not stay on the background.
                        backgroundView.setBackgroundResource(R.color.color_video);
                    }
                });
    }
}
