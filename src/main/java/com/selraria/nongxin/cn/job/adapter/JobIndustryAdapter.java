/*
 * Shows a two-level industry tree. Tapping a main row expands or collapses its children, and taps
 * on a sub row's title go to the host's child-click listener. Each item's type selects one of the
 * two layouts registered in the constructor.
 */
package com.selraria.nongxin.cn.job.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.entity.JobIndustry;

public class JobIndustryAdapter extends BaseMultiItemQuickAdapter<JobIndustry, BaseViewHolder> {

    /**
     * Both fields must stay final with constant initializers so they remain legal case labels in
     * convert's switch.
     */
    public final int itemTypeMain = 0;
    public final int itemTypeSub = 1;

    public JobIndustryAdapter() {
        super(null);
        addItemType(itemTypeMain, R.layout.job_item_industry_level_main);
        addItemType(itemTypeSub, R.layout.job_item_industry_level_sub);
    }

    @Override
    public void convert(BaseViewHolder holder, JobIndustry item) {
        switch (holder.getItemViewType()) {
            case itemTypeMain:
                holder.setText(R.id.tvtitle, item.name);
                holder.setImageResource(R.id.iv_arrow, item.isExpanded()
                        ? R.drawable.base_arrow_down_grey
                        : R.drawable.base_arrow);
                holder.itemView.setOnClickListener((v) -> {
                    // The position is read at click time and not at bind time, because expanding
                    // or collapsing earlier groups shifts positions after this row was bound.
                    int position = holder.getAdapterPosition();
                    if (item.isExpanded()) {
                        this.collapse(position);
                    } else {
                        this.expand(position);
                    }
                });
                break;
            case itemTypeSub:
                holder.setText(R.id.tvtitle, item.name);
                holder.addOnClickListener(R.id.tvtitle);
                break;
        }
    }
}
