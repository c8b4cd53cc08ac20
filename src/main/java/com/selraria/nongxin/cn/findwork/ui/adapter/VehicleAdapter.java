/*
 * Shows vehicle listings in three row layouts, chosen by each VehicleBean's getItemType: 1 uses
 * the machine layout, 2 the truck layout and 3 the car layout. Every row loads the first picture,
 * and each type fills its labels through its own format strings. The operate area and divider show
 * only when showOperate is true. The refresh, set-top and delete child clicks are registered for
 * every row.
 */
package com.selraria.nongxin.cn.findwork.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.base.utils.LoadImageUitl;
import com.selraria.nongxin.cn.findwork.R;
import com.selraria.nongxin.cn.findwork.entity.VehicleBean;

public class VehicleAdapter extends BaseMultiItemQuickAdapter<VehicleBean, BaseViewHolder> {

    public boolean showOperate;
    public Context context;
    public VehicleAdapter(Context context, boolean showOperate) {
        // The list starts empty; each item type is then bound to its layout, and the bean's
        // getItemType picks among them.
        super(null);
        this.context = context;
        this.showOperate = showOperate;
        addItemType(1,R.layout.find_item_vehicle_machine_list);
        addItemType(2,R.layout.find_item_vehicle_truck_list);
        addItemType(3,R.layout.find_item_vehicle_car_list);
    }

    @Override
    public void convert(BaseViewHolder helper, VehicleBean item) {
        ImageView photo = helper.getView(R.id.photo);
        // The photo is loaded for every type before the type-specific text is set.
        LoadImageUitl.loadImage(item.getFirstPic(),photo);
        if(item.getItemType() == 1)
        {
            // Each label comes from a format string resource with one placeholder filled by the
            // bean field, for example vehicle_job_type with jobs_type.
            helper.setText(R.id.type, String.format(context.getString(R.string.vehicle_job_type),item.jobs_type));
            helper.setText(R.id.area, String.format(context.getString(R.string.vehicle_job_area),item.jobs_area));
            helper.setText(R.id.name, String.format(context.getString(R.string.vehicle_name),item.truename));
            helper.setText(R.id.mobile, String.format(context.getString(R.string.vehicle_mobile),item.contacts));
        }
        else if(item.getItemType() == 2)
        {
            // Type 2 uses the same type and area views as type 1, but fills them with transport
            // and itinerary.
            helper.setText(R.id.type, String.format(context.getString(R.string.vehicle_trans_type),item.transport));
            helper.setText(R.id.area, String.format(context.getString(R.string.vehicle_transport),item.itinerary));
            helper.setText(R.id.name, String.format(context.getString(R.string.vehicle_name),item.truename));
            helper.setText(R.id.mobile, String.format(context.getString(R.string.vehicle_mobile),item.contacts));
        }
        else if(item.getItemType() == 3) {
            // Type 3 shows its remark row only when the remark is non-empty and puts jobs_area in
            // the area view through the vehicle_address format.
            helper.setGone(R.id.remark, !TextUtils.isEmpty(item.remark));
            helper.setText(R.id.remark, item.remark);
            helper.setText(R.id.area, String.format(context.getString(R.string.vehicle_address),item.jobs_area));
            helper.setText(R.id.name, String.format(context.getString(R.string.vehicle_name),item.truename));
            helper.setText(R.id.mobile, String.format(context.getString(R.string.vehicle_mobile),item.contacts));
        }

        // The divider and operate area are visible only when showOperate is true.
        helper.setGone(R.id.line, showOperate);
        helper.setGone(R.id.operate_layout, showOperate);

        // These child clicks reach the adapter's item-child click listener whatever showOperate
        // is.
        helper.addOnClickListener(R.id.refresh);
        helper.addOnClickListener(R.id.settop);
        helper.addOnClickListener(R.id.delete);
    }
}
