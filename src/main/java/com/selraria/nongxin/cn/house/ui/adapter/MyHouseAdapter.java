/*
 * Binds HouseEntity rows the same way as the public house list, but into the
 * house_mine_item_list_main layout. It also registers the edit and delete buttons as child click
 * targets.
 */
package com.selraria.nongxin.cn.house.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.base.utils.LoadImageUitl;
import com.selraria.nongxin.cn.house.R;
import com.selraria.nongxin.cn.house.entity.HouseEntity;

public class MyHouseAdapter extends BaseQuickAdapter<HouseEntity, BaseViewHolder> {


    public MyHouseAdapter() {
        super(R.layout.house_mine_item_list_main);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, HouseEntity item) {
        helper.setText(R.id.tvTitle, item.getTitle());
        helper.setText(R.id.tvdetail, item.getAreaname() + " - " +
                item.getCommunity());
        helper.setText(R.id.tvaddress, item.getHouse_room() + "室" + item.getHouse_hall() + "厅 | " + item.getArea() + "平");
        helper.setText(R.id.tvprice, item.getPrice());
        ImageView imageView = helper.getView(R.id.imageView);
        LoadImageUitl.loadImage(item.getThumb(), imageView, R.drawable.image_default);
        // These child clicks reach the item-child click listener that the owner sets on this
        // adapter, which learns both the tapped button and its row.
        helper.addOnClickListener(R.id.btnedit);
        helper.addOnClickListener(R.id.btndel);
    }
}
