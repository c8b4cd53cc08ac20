/*
 * Binds red packet receiver records into rows with avatar, name, receive time and amount, and
 * passes taps on the avatar to the adapter's child click listener.
 */
package com.selraria.nongxin.cn.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.utils.TimeUtil;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.entity.RedpacketDetail;

public class RPReceiverAdapter extends BaseQuickAdapter<RedpacketDetail.RecordsBean, BaseViewHolder> {

    public RPReceiverAdapter() {
        super(R.layout.rp_item_rp_detail);
    }

    @Override
    public void convert(BaseViewHolder helper, RedpacketDetail.RecordsBean item) {
        TextImageView textImageView = helper.getView(R.id.iv_header);
        helper.addOnClickListener(R.id.iv_header);
        textImageView.loadImage(item.getAvatar(), item.getName());
        helper.setText(R.id.tv_name, item.getName());
        // created_at is parsed as seconds, with the current time in seconds as the default, then
        // multiplied by 1000 for milliseconds; for example "120" becomes 120000 ms before
        // formatting as "MM/dd HH:mm:ss".
        helper.setText(R.id.tv_time, TimeUtil.formatTime(StringUtil.parseLong(item.getCreated_at(), System.currentTimeMillis() / 1000L) * 1000L, "MM/dd HH:mm:ss"));
        // The amount is inserted into the rp_money_yuan string resource through String.format.
        helper.setText(R.id.tv_amount, String.format(helper.itemView.getContext().getString(R.string.rp_money_yuan), item.getAmount()));
    }
}
