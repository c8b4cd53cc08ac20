/*
 * Binds each HouseEntity into a house_item_list_main row: title, area name with community, a
 * room/hall/area summary, price, and a thumbnail with a default image as fallback.
 * BaseQuickAdapter calls convert for each bound row.
 */
package com.selraria.nongxin.cn.house.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.base.utils.LoadImageUitl;
import com.selraria.nongxin.cn.house.R;
import com.selraria.nongxin.cn.house.entity.HouseEntity;

public class HouseListAdapter extends BaseQuickAdapter<HouseEntity, BaseViewHolder> {


    public HouseListAdapter() {
        super(R.layout.house_item_list_main);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, HouseEntity item) {
        helper.setText(R.id.tvTitle, item.getTitle());
        helper.setText(R.id.tvdetail, item.getAreaname() + " - " +
                item.getCommunity());
        // With 3 rooms, 2 halls and area 89, this gives "3室2厅 | 89平".
        helper.setText(R.id.tvaddress, item.getHouse_room() + "室" + item.getHouse_hall() + "厅 | " + item.getArea() + "平");
        helper.setText(R.id.tvprice, item.getPrice());
        ImageView imageView = helper.getView(R.id.imageView);
        LoadImageUitl.loadImage(item.getThumb(), imageView, R.drawable.image_default);
    }
}
