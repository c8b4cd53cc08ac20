/*
 * Renders CityBean areas as popup list rows and shows a check icon on the row whose name matches
 * selectedArea. Matching is by name, so areas with equal names are all marked.
 */
package com.selraria.nongxin.cn.job.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.map.entity.CityBean;

public class AreaAdapter extends BaseQuickAdapter<CityBean, BaseViewHolder> {

    public CityBean selectedArea;

    public AreaAdapter(CityBean selectedArea) {
        super(R.layout.job_item_popwindow_list);
        this.selectedArea = selectedArea;
    }

    public void setSelectedArea(CityBean area) {
        // Every row is rebound because both the previously selected row and the new one must
        // change.
        selectedArea = area;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder holder, CityBean item) {
        holder.setText(R.id.title, item.name);
        if (selectedArea != null && item.name.equals(selectedArea.name)) {
            holder.setVisible(R.id.iconselected, true);
        } else {
            // This branch is needed because rows are recycled: setGone with false makes the icon
            // GONE, so a reused row drops an earlier check.
            holder.setGone(R.id.iconselected, false);
        }
    }
}
