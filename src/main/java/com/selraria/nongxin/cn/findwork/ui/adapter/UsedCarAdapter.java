package com.selraria.nongxin.cn.findwork.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.findwork.R;
import com.selraria.nongxin.cn.findwork.entity.UsedCarBean;

import e.e.a.b;
import e.e.a.k_2;
import e.e.a.p.r.f.c_2;
import e.e.a.t.h_2;

/**
 * One loader and one set of options are created in the constructor and shared by every row.
 */
public class UsedCarAdapter extends BaseQuickAdapter<UsedCarBean, BaseViewHolder> {
    public k_2 glide;
    public h_2 requestOptions;
    public c_2 transitionOptions;
    public boolean showOperate;

    public UsedCarAdapter(Context context, boolean showOperate) {
        super(R.layout.find_item_fleamarket_list);
        this.showOperate = showOperate;
        this.glide = b.e(context);
        this.requestOptions = new h_2()
                .e(R.drawable.image_default);
        this.transitionOptions = new c_2().b(200);
    }

    @Override
    public void convert(BaseViewHolder helper, UsedCarBean item) {
        ImageView imageView = helper.getView(R.id.imageView);
        glide
                .a(item.getFirstPic())
                .a(transitionOptions)
                .a(imageView);
        helper.setText(R.id.title, item.title);
        helper.setText(R.id.tvquality, item.quality);
        helper.setText(R.id.tvaddress, item.address);
        // Example: expected_price 3500 shows "¥3500".
        helper.setText(R.id.tvmoney, "¥" + item.expected_price);
        // The operate row and divider follow showOperate. Delete taps go to the adapter's child
        // click listener.
        helper.setGone(R.id.operate_layout, showOperate);
        helper.setGone(R.id.line, showOperate);
        helper.addOnClickListener(R.id.delete);
    }
}
