/*
 * Shows videos in a grid with thumbnail and title. The delete button appears only on videos whose
 * owner id equals the uid given at construction. Its clicks go to the adapter's child click
 * listener.
 */
package com.selraria.nongxin.cn.news.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.base.entity.PopularNewsNewsListBean;
import com.selraria.nongxin.cn.base.utils.LoadImageUitl;
import com.selraria.nongxin.cn.news.R;

public class HLVideoGridAdapter extends BaseQuickAdapter<PopularNewsNewsListBean, BaseViewHolder> {
   public String uid;

    /**
     * uid must parse as an int, because convert compares it numerically with each item's owner id.
     */
    public HLVideoGridAdapter(String uid) {
        super(R.layout.news_item_video_grid);
        this.uid=uid;
    }

    @Override
    public void convert(BaseViewHolder helper, PopularNewsNewsListBean item) {
        ImageView imageView=helper.getView(R.id.imageView);
        LoadImageUitl.loadImageFade(item.getVideoThumb(),imageView);
        helper.setText(R.id.tvtitle,item.getTitle());
        // The uid is parsed on every bind; a non-numeric uid throws NumberFormatException.
        if (Integer.parseInt(uid)==item.getUid()){
            helper.getView(R.id.btnDel).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.btnDel).setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.btnDel);
    }
}
