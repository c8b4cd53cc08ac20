/*
 * Binds each FindWorkEntity to a work listing row showing the avatar, work type, address and a
 * remark that is hidden when empty. The showTime flag controls three things together: the
 * publish-time row, the divider and the delete button. The operate area is hidden in every row.
 */
package com.selraria.nongxin.cn.findwork.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.base.utils.LoadImageUitl;
import com.selraria.nongxin.cn.findwork.R;
import com.selraria.nongxin.cn.findwork.entity.FindWorkEntity;

public class WorkAdapter extends BaseQuickAdapter<FindWorkEntity,BaseViewHolder> {

    public Context context;
    public boolean showTime;
    public WorkAdapter(Context context,boolean showTime) {
        super(R.layout.find_item_farmwork_list);
        this.context = context;
        this.showTime = showTime;
    }

    @Override
    public void convert(BaseViewHolder helper, FindWorkEntity item) {
        ImageView header = helper.getView(R.id.iv_header);
        LoadImageUitl.loadAvator(item.avatar,header);
        helper.setText(R.id.worktype,item.work_type);
        helper.setGone(R.id.remark,!TextUtils.isEmpty(item.remark));
        helper.setText(R.id.remark,item.remark);
        helper.setText(R.id.address,item.address);
        // With showTime true, the time row and divider are shown and the time reads "发布时间："
        // followed by updated_at; with it false, both are hidden.
        if(showTime)
        {
            helper.setGone(R.id.time_layout,true);
            helper.setGone(R.id.line,true);
            helper.setText(R.id.publishtime,"发布时间："+item.updated_at);
        }
        else {
            helper.setGone(R.id.time_layout,false);
            helper.setGone(R.id.line,false);
        }
        // The operate area is always hidden, and the delete button is visible exactly when
        // showTime is true.
        helper.setGone(R.id.operate_layout,false);
        helper.setGone(R.id.delete,showTime);
        // The delete click is registered for every row, but only rows with showTime true show the
        // button, so only those can be tapped.
        helper.addOnClickListener(R.id.delete);
    }
}
