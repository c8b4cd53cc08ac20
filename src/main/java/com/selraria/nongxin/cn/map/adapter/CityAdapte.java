/*
 * Binds each city's name to a list row and supplies sticky headers that group rows by the city's
 * letter, through the StickyRecyclerHeadersAdapter contract.
 */
package com.selraria.nongxin.cn.map.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.map.R;
import com.selraria.nongxin.cn.map.entity.CityBean;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

public class CityAdapte extends BaseQuickAdapter<CityBean, BaseViewHolder> implements StickyRecyclerHeadersAdapter<BaseViewHolder> {

    public CityAdapte() {
        super(R.layout.map_item_city_list);
    }

    @Override
    public long getHeaderId(int i) {
        // Cities with an equal letter get an equal id, so neighbouring rows under one letter share
        // a single header. A null letter throws here.
        return getItem(i).letter.hashCode();
    }

    @Override
    public BaseViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        // The view is inflated without attaching it to the parent, because the decoration measures
        // and draws the header itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.map_item_city_header_list, viewGroup, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder baseViewHolder, int i) {
        CityBean cityBean = getItem(i);
        baseViewHolder.setText(R.id.list_header, cityBean.letter);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, CityBean cityBean) {
        baseViewHolder.setText(R.id.name, cityBean.name);
    }
}
