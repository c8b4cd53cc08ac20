/*
 * Area picker list adapter that shows a tick icon on the row whose name equals the selected area's
 * name.
 */
package com.selraria.nongxin.cn.labour.activity.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.map.entity.CityBean;

public class AreaAdapter extends BaseQuickAdapter<CityBean, BaseViewHolder> {
    public CityBean selectedArea = null;
    public AreaAdapter(CityBean region) {
        super(R.layout.labour_item_popwindow_list);
        selectedArea = region;
    }

    /**
     * 设置选择的区域
     * @param area
     */
    public void setSelectedArea(CityBean area) {
        // Rebinds every row so the tick moves off the old area and onto the new one.
        selectedArea = area;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder helper, CityBean item) {
        helper.setText(R.id.title, item.name);
        // Rows match by name, not by object identity.
        if(selectedArea != null && item.name.equals(selectedArea.name)) {
            helper.setVisible(R.id.iconselected, true);
        }else {
            // setGone with false collapses the icon, so a recycled row loses the tick it had
            // before.
            helper.setGone(R.id.iconselected, false);
        }
    }
}
