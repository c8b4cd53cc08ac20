package com.selraria.nongxin.cn.labour.activity.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.map.entity.CityBean;

public class AreaAdapter extends BaseQuickAdapter<CityBean, BaseViewHolder> {
    public CityBean selectedCity = null;
    /**
     * region may be null, in which case no row shows the check icon.
     */
    public AreaAdapter(CityBean region) {
        super(R.layout.labour_item_popwindow_list);
        selectedCity = region;
    }

    /**
     * 设置选择的城市
     * @param region
     */
    public void setSelectedCity(CityBean region) {
        // Rebinds every row so the old selection's icon is cleared.
        selectedCity = region;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder helper, CityBean item) {
        helper.setText(R.id.title, item.name);
        // Matched by name, not by object identity. The else branch hides the icon on recycled
        // rows.
        if(selectedCity != null && item.name.equals(selectedCity.name)) {
            helper.setVisible(R.id.iconselected, true);
        }else {
            helper.setGone(R.id.iconselected, false);
        }
    }
}
