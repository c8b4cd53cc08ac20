/*
 * Panel content for an expandable menu that picks one district of a city, or the whole city, and
 * reports the choice through OnCitySelectListener. Every constructor runs setupViews, which
 * inflates the layout and wires the district list and the change-city, confirm and cancel buttons.
 * Each tap updates selectedArea, the cancelled flag and the adapter's highlight, then calls the
 * listener. refreshAreas loads the districts of selectedCity through CityUtil, and showMenu calls
 * it only when the adapter has no data. The id getters and getTitle read the same state, and the
 * cancelled flag masks it.
 */
package com.selraria.nongxin.cn.job.ui.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.selraria.nongxin.cn.base.widget.WrapLinearLayoutManager;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.adapter.AreaAdapter;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.map.utils.CityUtil;

import java.util.List;

/**
 * description ：筛选地区
 */
public class CityAreaFileView extends LinearLayout implements ExpandMenuView.MenuContent {

    /**
     * Chosen city, set only through setSelectedCity; selectedArea stays null while the whole city
     * is chosen, which the listener receives as a null area.
     */
    public CityBean selectedCity;
    public CityBean selectedArea;

    public TextView cityText;
    public TextView changeCityButton;
    public TextView confirmButton;
    public TextView cancelButton;
    public RecyclerView areaList;
    public AreaAdapter areaAdapter;

    /**
     * Set to true only by the cancel button and cleared by a district tap, confirm or
     * setSelectedCity; while it is true the id getters return null and the title falls back to its
     * default label.
     */
    public boolean cancelled;

    public CityAreaFileView(Context context) {
        super(context);
        setupViews();
    }

    public CityAreaFileView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public CityAreaFileView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CityAreaFileView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupViews();
    }

    /**
     * 注意：
     *
     * 切换城市按钮会触发该钩子回调，此时不会调用 {@link OnCitySelectListener#onAreaSelected(CityBean, CityBean)} 方法
     * 请在回调中弹出城市列表，选择好城市后，调用 {@link #setSelectedCity(CityBean)} 和 {@link #refreshAreas()} 方法确保界面上的城市与地区一致
     */
    public interface OnCitySelectListener {
        /**
         * 选择地区回调
         * @param city 城市
         * @param area 地区，不限地区时回调为 null
         */
        void onAreaSelected(CityBean city, CityBean area);
        /**
         * 切换城市回调方法
         */
        void onChangeCityClick();
    }

    public OnCitySelectListener listener;

    public CityAreaFileView setListener(OnCitySelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Does not reload the district list, so callers follow it with refreshAreas, as the listener
     * contract describes; it returns this so the two calls can be chained.
     */
    public CityAreaFileView setSelectedCity(CityBean selectedCity) {
        this.selectedCity = selectedCity;
        cancelled = false;
        return this;
    }

    /**
     * Returns the district id, or null when cancelled or when no single district is chosen.
     */
    public String getSelectedArea() {
        if (cancelled) {
            return null;
        }
        return selectedArea != null ? selectedArea.id : null;
    }

    public String getSelectedCity() {
        if (cancelled) {
            return null;
        }
        return selectedCity != null ? selectedCity.id : null;
    }

    /**
     * Prefers the district name, then the city name, then the fixed label. For example, with a
     * city set and selectedArea null, the title is the city name.
     */
    public String getTitle() {
        if (cancelled) {
            return "地区";
        }
        CityBean temp = selectedArea;
        if (temp == null) {
            temp = selectedCity;
            if (temp == null) {
                return "地区";
            }
        }
        return temp.name;
    }

    private void setupViews() {
        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById calls below find them.
        LayoutInflater.from(this.getContext()).inflate(R.layout.job_view_cityarea_filter, this, true);
        // 消费左侧区域的点击事件
        findViewById(R.id.left).setOnClickListener(v -> { });
        areaList = findViewById(R.id.listView);
        areaList.setLayoutManager(new WrapLinearLayoutManager(getContext()));
        cityText = findViewById(R.id.tvcity);
        confirmButton = findViewById(R.id.btnConfirm);
        cancelButton = findViewById(R.id.btnCancel);
        changeCityButton = findViewById(R.id.btnChangeCity);
        // The adapter starts with no data so that the first showMenu sees it empty and triggers
        // refreshAreas.
        areaAdapter = new AreaAdapter(null);
        areaAdapter.bindToRecyclerView(areaList);
        // A district tap stores the row's bean, highlights it in the adapter and reports the city
        // together with that district.
        areaAdapter.setOnItemClickListener((adapter, view, position) -> {
            selectedArea = areaAdapter.getItem(position);
            areaAdapter.setSelectedArea(selectedArea);
            cancelled = false;
            if (listener != null) {
                listener.onAreaSelected(selectedCity, selectedArea);
            }
        });
        changeCityButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onChangeCityClick();
            }
        });
        // Confirm means the whole city: it clears the district, keeps cancelled false and reports
        // the city with a null area.
        confirmButton.setOnClickListener(v -> {
            selectedArea = null;
            cancelled = false;
            areaAdapter.setSelectedArea(selectedArea);
            if (listener != null) {
                listener.onAreaSelected(selectedCity, selectedArea);
            }
        });
        // Cancel also reports a null area, but it sets cancelled, so the getters afterwards return
        // null for both ids and the title resets.
        cancelButton.setOnClickListener(v -> {
            selectedArea = null;
            cancelled = true;
            areaAdapter.setSelectedArea(selectedArea);
            if (listener != null) {
                listener.onAreaSelected(selectedCity, selectedArea);
            }
        });
    }

    /**
     * Clears the district first so that a district of the previous city is never kept; with no
     * city, the list is emptied.
     */
    public void refreshAreas() {
        selectedArea = null;
        if (areaAdapter != null) {
            areaAdapter.setSelectedArea(null);
        }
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
        // Loads only when the list is empty, so reopening the menu keeps the loaded list and its
        // highlighted district.
        if (areaAdapter.getData() == null || areaAdapter.getData().isEmpty()) {
            refreshAreas();
        }
    }

    @Override
    public void hideMenu() {

    }
}
