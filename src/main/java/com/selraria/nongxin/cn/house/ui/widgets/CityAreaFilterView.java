/*
 * Shows a chosen city with a list of its districts, lets the user pick one district, clear the
 * choice or back out, and reports each outcome to a SelectionListener. A caller sets the city with
 * setCity. After that, updateAreas looks up the city's districts by its id and loads them into
 * AreaAdapter; it runs when called directly, or from showMenu when the list is empty. Row and
 * button clicks update selectedArea and the cancelled flag, then call onSelected with the current
 * city and area. getSelectedCity, getSelectedArea and getTitle read the same fields, so their
 * results follow the last click or setCity call.
 */
package com.selraria.nongxin.cn.house.ui.widgets;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.labour.activity.ui.views.ExpandMenuView;
import com.selraria.nongxin.cn.base.widget.WrapLinearLayoutManager;
import com.selraria.nongxin.cn.house.R;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.map.utils.CityUtil;

import java.util.List;

/**
 * 城市和地区组件
 */

public class CityAreaFilterView extends LinearLayout implements ExpandMenuView.ViewBaseAction {

    /**
     * Set only through setCity; its id is the key for the district lookup and its name fills
     * cityText and the title when no district is picked.
     */
    public CityBean selectedCity;
    public CityBean selectedArea;
    public RecyclerView listView;
    public TextView cityText;
    public TextView changeCityButton;
    public AreaAdapter areaAdapter;
    public TextView confirmButton;
    public TextView cancelButton;
    /**
     * True after the cancel button until a district row, the confirm button or setCity clears it;
     * while true, both id getters return null and the title falls back to the default label.
     */
    public boolean cancelled;
    public SelectionListener listener;


    public CityAreaFilterView(Context context) {
        super(context);
        initViews();
    }

    public CityAreaFilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CityAreaFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CityAreaFilterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Inflates the layout into this view itself (attachToRoot true), so the findViewById calls
     * below search the inflated children; the adapter starts with no selected row.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.house_view_cityarea_filter, this, true);
        findViewById(R.id.left).setOnClickListener(v -> {

        });
        listView = findViewById(R.id.listView);
        listView.setLayoutManager(new WrapLinearLayoutManager(getContext()));
        cityText = findViewById(R.id.tvcity);
        confirmButton = findViewById(R.id.btnConfirm);
        cancelButton = findViewById(R.id.btnCancel);
        changeCityButton = findViewById(R.id.btnChangeCity);
        areaAdapter = new AreaAdapter(null);
        // Binding attaches the adapter to listView; rows appear only after updateAreas supplies
        // data.
        areaAdapter.bindToRecyclerView(listView);
        areaAdapter.setOnItemClickListener((adapter, v, position) -> {
            // Marks the clicked row, clears any earlier cancel, and reports the city together with
            // that district.
            selectedArea = areaAdapter.getItem(position);
            areaAdapter.setSelected(selectedArea);
            cancelled = false;
            if (listener != null) {
                listener.onSelected(selectedCity, selectedArea);
            }
        });
        changeCityButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onChangeCity();
            }
        });
        confirmButton.setOnClickListener(v -> {
            // Confirm drops the district choice but keeps the city, so the listener gets (city,
            // null) and getTitle returns the city name.
            selectedArea = null;
            cancelled = false;
            areaAdapter.setSelected(null);
            if (listener != null) {
                listener.onSelected(selectedCity, selectedArea);
            }
        });
        cancelButton.setOnClickListener(v -> {
            // Cancel also reports (city, null), but with cancelled set the getters report no city
            // or district, unlike confirm.
            cancelled = true;
            selectedArea = null;
            areaAdapter.setSelected(selectedArea);
            if (listener != null) {
                listener.onSelected(selectedCity, selectedArea);
            }
        });
    }

    public CityAreaFilterView setSelectionListener(SelectionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Nested ternary: null when cancelled or when no district is picked, otherwise the district's
     * id.
     */
    public String getSelectedArea() {
        return cancelled ? null : selectedArea != null ? selectedArea.id : null;
    }

    public String getSelectedCity() {
        return cancelled ? null : selectedCity != null ? selectedCity.id : null;
    }

    /**
     * Prefers the district name, then the city name: after picking a district the title is that
     * district's name, after confirm it is the city's name, after cancel it is the default label.
     */
    public String getTitle() {
        if (cancelled) {
            return "地区";
        }
        CityBean bean = selectedArea != null ? selectedArea : selectedCity != null ? selectedCity : null;
        if (bean != null) {
            return bean.name;
        }
        return "地区";
    }

    /**
     * Without a city the list is emptied, while cityText keeps whatever it showed before.
     */
    public void updateAreas() {
        if (selectedCity != null) {
            cityText.setText(selectedCity.name);
            List<CityBean> areas = CityUtil.getAreasByCityAdCode(getContext(), selectedCity.id);

            if (areaAdapter != null) {
                areaAdapter.setNewData(areas);
            }
        } else {
            if (areaAdapter != null) {
                areaAdapter.setNewData(null);
            }
        }
    }

    @Override
    public void showMenu() {
        // Loads districts only when the list is empty, so a city set after the list was filled is
        // not shown until updateAreas is called.
        if (areaAdapter.getData() == null || areaAdapter.getData().isEmpty()) {
            updateAreas();
        }
    }

    @Override
    public void hideMenu() {

    }

    /**
     * Does not reload the district list or clear selectedArea; callers call updateAreas to
     * refresh.
     */
    public CityAreaFilterView setCity(CityBean bean) {
        this.selectedCity = bean;
        this.cancelled = false;
        return this;
    }

    /**
     * Each row shows a district name and a check icon; the selected district is matched by name,
     * not by object.
     */
    public class AreaAdapter extends BaseQuickAdapter<CityBean, BaseViewHolder> {

        public CityBean selected;

        public AreaAdapter(CityBean selected) {
            super(R.layout.house_item_popwindow_list);
            this.selected = selected;
        }

        public void setSelected(CityBean cityBean) {
            selected = cityBean;
            // Rebinds every row so the old check icon disappears and the new one shows.
            notifyDataSetChanged();
        }

        @Override
        public void convert(BaseViewHolder helper, CityBean item) {
            helper.setText(R.id.title, item.name);
            if (selected != null && item.name.equals(selected.name)) {
                helper.setVisible(R.id.iconselected, true);
            } else {
                // The else branch is needed because rows are reused: without it a recycled row
                // could keep a visible icon from an earlier item.
                helper.setGone(R.id.iconselected, false);
            }
        }
    }

    /**
     * Receives every outcome: onSelected for district clicks, confirm and cancel, and onChangeCity
     * for the change-city button.
     */
    public interface SelectionListener {
        void onSelected(CityBean city, CityBean area);

        void onChangeCity();
    }
}
