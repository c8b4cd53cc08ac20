/*
 * Binds an employer's outsourcing orders to rows. Each row shows contact, total money, start time,
 * position, creation time and requirement text, plus a status badge chosen from the order's status
 * code. For searching orders, a counter shows sent against needed workers. Because row views are
 * recycled, the requirement text colour and the counter's visibility are reset on each bind.
 */
package com.selraria.nongxin.cn.labour.activity.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.MyEctocystInfo;

public class LabourOutSourceEmployerAdapter extends BaseQuickAdapter<MyEctocystInfo, BaseViewHolder> {

    /**
     * The default text colours of tv_need, captured once from the first row bound. Each bind
     * restores them so a row reused after an unpaid order loses the red text.
     */
    private ColorStateList mNeedColors;

    public LabourOutSourceEmployerAdapter() {
        super(R.layout.labour_list_item_outsource);

    }

    @Override
    public void convert(BaseViewHolder helper, MyEctocystInfo item) {
        // tv_cannel is reused as a counter. It is shown while searching and hidden in the unpaid,
        // working, cancelled, failed and completed states.
        TextView counter = helper.getView(R.id.tv_cannel);
        helper.setText(R.id.tv_name,""+item.getContacts());
        helper.setText(R.id.tv_money,"￥ "+item.getAll_money());
        helper.setText(R.id.tv_time,item.getStart_time());
        helper.setText(R.id.tv_address,""+item.getPosition_name());
        helper.setText(R.id.tv_date_time,""+item.getCreated_at());
        TextView tvNeed = helper.getView(R.id.tv_need);
        // Captures the colours before any red override runs in this bind. Moving this after the
        // status branch could record red as the default.
        if (mNeedColors == null) mNeedColors = tvNeed.getTextColors();
        tvNeed.setTextColor(mNeedColors);
        helper.setText(R.id.tv_need,""+item.getContent());

        TextView tvStatus = helper.getView(R.id.tv_status);
        // Codes map as follows: 0 unpaid (red requirement text), 1 searching, 2 or 3 working, 4 or
        // 5 completed, 6 or 7 cancelled, and 8 failed. Any other code changes neither the badge
        // nor the counter.
        if (item.getStatus() == 0) {
            //未支付
            tvNeed.setTextColor(Color.parseColor("#cf212a"));
            tvStatus.setBackground(mContext.getResources().getDrawable(R.drawable.labour_pqjl_none_bg));
            helper.setText(R.id.tv_status,"待 支 付");
            counter.setVisibility(View.GONE);
        }
        else if (item.getStatus() == 1) {
            //查找中
            helper.setText(R.id.tv_status,"找  人  中");
            tvStatus.setBackground(mContext.getResources().getDrawable(R.drawable.labour_pqjl_ing_bg));
            counter.setVisibility(View.VISIBLE);
            int needPerson = item.getNeed_number();
            // Shows sent over needed workers, for example send 3 and need 5 gives "3/5人".
            counter.setText(item.getSend_number()+"/"+needPerson +"人");
        }
        else if (item.getStatus() == 2 || item.getStatus() == 3) {
            //开始工作
            tvStatus.setBackground(mContext.getResources().getDrawable(R.drawable.labour_pqjl_ing_bg));
            helper.setText(R.id.tv_status,"工  作  中");
            counter.setVisibility(View.GONE);
        }
        else if (item.getStatus() == 6 || item.getStatus() == 7) {
            //取消发布
            tvStatus.setBackground(mContext.getResources().getDrawable(R.drawable.labour_pqjl_done_bg));
            helper.setText(R.id.tv_status,"取 消 发 布");
            counter.setVisibility(View.GONE);
        }
        else if (item.getStatus() == 8) {
            //验收失败
            tvStatus.setBackground(mContext.getResources().getDrawable(R.drawable.labour_pqjl_done_bg));
            helper.setText(R.id.tv_status,"验  收  失 败");
            counter.setVisibility(View.GONE);
        }
        else if (item.getStatus() == 4 || item.getStatus() == 5) {
            //完成
            tvStatus.setBackground(mContext.getResources().getDrawable(R.drawable.labour_pqjl_done_bg));
            helper.setText(R.id.tv_status,"已  完  成");
            counter.setVisibility(View.GONE);
        }

    }
}
