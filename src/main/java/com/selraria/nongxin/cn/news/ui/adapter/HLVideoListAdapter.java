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

import e.e.a.k_2;
import e.e.a.p.p.j;
import e.e.a.p.r.f.c_2;
import e.e.a.t.h_2;
import e.e.a.t.l.f_2;

/**
 * Video feed row: title, author, like and comment counts, thumbnail and rootlayout image. Delete
 * is shown only for the current user's videos.
 */
public class HLVideoListAdapter extends BaseQuickAdapter<PopularNewsNewsListBean, BaseViewHolder> {
    public k_2 requestManager;
    public h_2 thumbOptions;
    public h_2 blurOptions;
    public String uid;

    public HLVideoListAdapter(Fragment fragment,String uid) {
        super(R.layout.news_item_video_list);
        thumbOptions = new h_2()
                .h()
                .f()
                .a(j.a_4);
        blurOptions = new h_2()
                .f()
                .a(j.d);
        blurOptions = h_2.c(new g.a.a.a.b(25, 3));
        requestManager = e.e.a.b.a(fragment);
        this.uid=uid;
    }

    @Override
    public void convert(final BaseViewHolder helper, PopularNewsNewsListBean item) {
        helper.setText(R.id.tvtitle,item.getTitle());
        TextImageView imageView=helper.getView(R.id.iv_avatar);
        // A missing user clears the name and avatar, so a recycled row does not keep the previous
        // author.
        if (item.getUser() != null) {
            helper.setText(R.id.tvname,item.getUser().getNickname());
            imageView.loadImage(item.getUser().getAvatar(), item.getUser().getNickname());
        } else {
            helper.setText(R.id.tvname,"");
            imageView.loadImage(null, "");
        }
        // uid must parse as an integer, or every bind throws NumberFormatException.
        if (Integer.parseInt(uid)==item.getUid()){
            helper.getView(R.id.btnDel).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.btnDel).setVisibility(View.GONE);
        }
        // These views report taps through the adapter's child-click listener. btnComment only
        // shows a count and is not registered.
        helper.addOnClickListener(R.id.iv_avatar);
        helper.addOnClickListener(R.id.btnZan);
        helper.addOnClickListener(R.id.btnShare);
        helper.addOnClickListener(R.id.btnDel);
        // Counts are turned into text with + "" because an int passed to setText would be read as
        // a string resource id.
        helper.setText(R.id.btnComment,item.getComment_quantity()+"");
        helper.setText(R.id.btnZan,item.getPraise_quantity()+"");
        TextView btnZan=helper.getView(R.id.btnZan);
        // Both branches set the drawable so a recycled row never keeps the previous row's like
        // state.
        if (item.isPraise()){
            btnZan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_icon_zaned,0,0,0);
        }else {
            btnZan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_icon_zan,0,0,0);
        }

        ImageView image=helper.getView(R.id.imageView);
        // The same thumbnail URL is loaded twice: into imageView with thumbOptions and into
        // rootlayout with blurOptions.
        requestManager.a(item.getVideoThumb())
                .a(thumbOptions)
                .a(image);
        ImageView rootlayout=helper.getView(R.id.rootlayout);
        requestManager.a(item.getVideoThumb())
                .a(blurOptions)
                .a(rootlayout);
    }

    /**
     * Loads url with blurOptions and sets the result as h's background. On failure, and when the a
     * callback runs, the background falls back to color_video.
     */
    private void  loadBlurBackground(String url, final View h) {
        requestManager.a(url)
                .a(blurOptions)
                .a(new c_2().b(200))
                .b(new f_2<View, Drawable>(h) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable e.e.a.t.m.f_2<? super Drawable> transition) {
                        h.setBackground(resource);

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        h.setBackgroundResource(R.color.color_video);
                    }

                    @Override
                    public void a(@Nullable Drawable placeholder) {
                        h.setBackgroundResource(R.color.color_video);
                    }
                });
    }
}
