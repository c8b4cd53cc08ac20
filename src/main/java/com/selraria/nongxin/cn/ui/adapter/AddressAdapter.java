/*
 * Binds AddressBean rows with name, phone and address, and one icon that acts as a delete button
 * in edit mode, a radio selector when the list is selectable, or is hidden otherwise.
 */
package com.selraria.nongxin.cn.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.entity.AddressBean;

public class AddressAdapter extends BaseQuickAdapter<AddressBean, BaseViewHolder> {

    /**
     * Edit mode takes precedence over selectable when both are set.
     */
    public boolean editMode;
    /**
     * The row whose id equals this value is drawn as selected; with null no row is selected, and a
     * change only appears once rows are rebound.
     */
    public String selectedId;
    public boolean selectable;

    public AddressAdapter(boolean selectable){
        super(R.layout.sg_layout_address_item);
        this.selectable = selectable;
    }

    public void setEditMode(boolean editMode){
        this.editMode = editMode;
        // Rebinds every row so that all icons switch between delete, selector and hidden together.
        notifyDataSetChanged();
    }

    public boolean getEditMode(){
        return editMode;
    }

    @Override
    public void convert(BaseViewHolder helper, AddressBean item) {
        helper.setText(R.id.tvname, item.name);
        helper.setText(R.id.tv_mobile, item.mobile);
        helper.setText(R.id.tvaddress, item.address);
        ImageView checkbox = helper.getView(R.id.checkbox);
        if(editMode) {
            checkbox.setVisibility(View.VISIBLE);
            checkbox.setImageResource(R.drawable.icon_del_yellow);
        }else if(selectable){
            checkbox.setVisibility(View.VISIBLE);
            checkbox.setImageResource(R.drawable.base_radio_red_selector);
        }else{
            checkbox.setVisibility(View.GONE);
        }
        checkbox.setSelected(selectedId != null && selectedId.equals(item.id));
        // Clicks on the edit button and on the icon go to the adapter's child click listener,
        // which decides whether the icon deletes or selects.
        helper.addOnClickListener(R.id.btnEdit);
        helper.addOnClickListener(R.id.checkbox);
    }
}
