/*
 * Lists POI search results with a title and an address line, and marks one selected row with a
 * check image. Loading new data resets the selection to the first row.
 */
package com.selraria.nongxin.cn.map.adapter;

import androidx.annotation.Nullable;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.map.R;

import java.util.List;

public class SearchResultAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {


    /**
     * Adapter position of the checked row; it starts at the first row.
     */
    public int selectedPosition = 0;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh redraws both the previously checked row and the newly checked one.
        notifyDataSetChanged();
    }

    public SearchResultAdapter() {
        super(R.layout.map_item_poisearch_list);
    }

    @Override
    public void setNewData(@Nullable List<PoiItem> data) {
        // Reset before super so that rows bound for the new data compare against position 0.
        selectedPosition = 0;
        super.setNewData(data);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, PoiItem poiItem) {
        baseViewHolder.setText(R.id.text_title, poiItem.getTitle());
        baseViewHolder.setText(R.id.text_title_sub, poiItem.getProvinceName() + poiItem.getCityName()
                + poiItem.getAdName() + poiItem.getSnippet());

        // In this BaseViewHolder, setGone shows the view when its flag is true, so only the
        // selected row shows the check.
        baseViewHolder.setGone(R.id.image_check, baseViewHolder.getAdapterPosition() == selectedPosition);
        // The subtitle is hidden only when the first row's POI id is "regeo"; every other row
        // shows it.
        baseViewHolder.setGone(R.id.text_title_sub,
                !(baseViewHolder.getAdapterPosition() == 0 && poiItem.getPoiId().equals("regeo")));
    }

}
