/*
 * Binds bound bank cards into list rows showing the card type, number, name and a bank logo loaded
 * from its URL.
 */
package com.selraria.nongxin.cn.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.utils.LoadImageUitl;
import com.selraria.nongxin.cn.entity.BindCardListBean;

import java.util.List;

/**
 * 银行卡列表
 */
public class BankCardListAdapter extends BaseQuickAdapter<BindCardListBean, BaseViewHolder> {

    public Context context;

    public BankCardListAdapter(Context context, @Nullable List<BindCardListBean> data) {
        super(R.layout.bank_card_list_item_layout, data);
        this.context =context;
    }

    @Override
    public void convert(BaseViewHolder holder, BindCardListBean item) {
        ImageView imageView = holder.getView(R.id.bank_card_list_iamgeview);
        holder.setText(R.id.bank_card_list_type, item.getCard_type());
        holder.setText(R.id.bank_card_list_number, item.getCard_number());
        holder.setText(R.id.bank_card_list_name, item.getCard_name());
        // The logo goes through the project's avatar loader into the row's ImageView; the other
        // fields are shown as returned by the entity.
        LoadImageUitl.loadAvator(item.getBank_logo(), imageView);

    }
}
