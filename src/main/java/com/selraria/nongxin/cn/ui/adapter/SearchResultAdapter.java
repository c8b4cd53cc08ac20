/*
 * Lists POI search results as rows with a title and an address built from province, city, district
 * and snippet, and marks one row as selected with a check image. The selected index goes back to 0
 * whenever a new list is set, and changing it rebinds every row.
 */
package com.selraria.nongxin.cn.ui.adapter;

import androidx.annotation.Nullable;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.R;

import java.util.List;

public class SearchResultAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {

    // 默认自己就是一个选中项，当然没有关系
    public int selectedPosition = 0;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public void setNewData(@Nullable List<PoiItem> data) {
        selectedPosition = 0;
        super.setNewData(data);
    }

    public SearchResultAdapter() {
        super(R.layout.map_item_poisearch_list);
    }

    @Override
    public void convert(BaseViewHolder helper, PoiItem item) {
        // Row 0 whose POI id is "regeo" hides its subtitle line; every other row shows it.
        helper.setText(R.id.text_title, item.getTitle())
                .setText(R.id.text_title_sub, item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet())
                .setGone(R.id.image_check, helper.getAdapterPosition() == selectedPosition)
                .setGone(R.id.text_title_sub, !(helper.getAdapterPosition() == 0 && item.getPoiId().equals("regeo")));// 如果是当前位置的
    }
}
