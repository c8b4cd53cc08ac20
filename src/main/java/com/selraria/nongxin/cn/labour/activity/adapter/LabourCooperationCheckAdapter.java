/*
 * Binds clock-in records to rows: the record's type name, its time with a "打卡时间：" prefix, and its
 * location.
 */
package com.selraria.nongxin.cn.labour.activity.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.SignInfoBean;

import java.util.List;

public class LabourCooperationCheckAdapter extends BaseQuickAdapter<SignInfoBean.SignListBean, BaseViewHolder> {

    public LabourCooperationCheckAdapter(int layoutResId, @Nullable List<SignInfoBean.SignListBean> data) {
        super(layoutResId, data);
    }


    @Override
    public void convert(BaseViewHolder helper, SignInfoBean.SignListBean item) {
        if (item != null) {
            // The empty-string prefix turns each value into text whatever its type.
            helper.setText(R.id.tv_status,""+item.getType_name());
            helper.setText(R.id.tv_time,"打卡时间："+item.getTime_name());
            helper.setText(R.id.tv_address,""+item.getLocation());

        }

    }
}
