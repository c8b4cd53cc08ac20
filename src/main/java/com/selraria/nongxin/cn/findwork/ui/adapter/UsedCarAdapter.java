/*
 * Binds each UsedCarBean to a market list row. The row shows the first picture, loaded through one
 * shared Glide RequestManager with a placeholder and a 200 ms cross-fade. It also shows the title,
 * quality, address and a price with a "¥" prefix. The operate area and divider show only when the
 * adapter was built with showOperate true. Clicks on the delete child are routed to the adapter's
 * child-click listener.
 */
package com.selraria.nongxin.cn.findwork.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.findwork.R;
import com.selraria.nongxin.cn.findwork.entity.UsedCarBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class UsedCarAdapter extends BaseQuickAdapter<UsedCarBean, BaseViewHolder> {
    /**
     * Created once from the constructor's context and reused for every row, so image loads follow
     * that context's lifecycle.
     */
    public RequestManager glide;
    public RequestOptions requestOptions;
    public DrawableTransitionOptions transitionOptions;
    public boolean showOperate;

    public UsedCarAdapter(Context context, boolean showOperate) {
        super(R.layout.find_item_fleamarket_list);
        this.showOperate = showOperate;
        this.glide = Glide.with(context);
        this.requestOptions = new RequestOptions()
                .placeholder(R.drawable.image_default);
        this.transitionOptions = new DrawableTransitionOptions().crossFade(200);
    }

    @Override
    public void convert(BaseViewHolder helper, UsedCarBean item) {
        ImageView imageView = helper.getView(R.id.imageView);
        glide
                .load(item.getFirstPic())
                .apply(requestOptions)
                .transition(transitionOptions)
                .into(imageView);
        helper.setText(R.id.title, item.title);
        helper.setText(R.id.tvquality, item.quality);
        helper.setText(R.id.tvaddress, item.address);
        // For example, an expected_price of 3000 is shown as "¥3000".
        helper.setText(R.id.tvmoney, "¥" + item.expected_price);
        // In BaseQuickAdapter, setGone shows the view when the flag is true and hides it (GONE)
        // when the flag is false.
        helper.setGone(R.id.operate_layout, showOperate);
        helper.setGone(R.id.line, showOperate);
        // Delete taps reach the adapter's item-child click listener; the listener is registered
        // whether or not the operate area is visible.
        helper.addOnClickListener(R.id.delete);
    }
}
