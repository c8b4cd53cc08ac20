/*
 * Provides the content of a drop-down panel that lists the areas of one city and lets the user
 * pick an area, the whole city, or nothing. setCity stores the city, and updateAreas fills the
 * area list from CityUtil; showMenu calls it when the list is still empty. An area tap, the
 * confirm button and the cancel button each update selectedArea and the cancelled flag, then
 * report city and area to the listener. The getters and getTitle read that shared state, and
 * cancelled makes them act as if nothing was chosen.
 */
package com.selraria.nongxin.cn.labour.activity.ui.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selraria.nongxin.cn.base.widget.WrapLinearLayoutManager;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.adapter.AreaAdapter;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.map.utils.CityUtil;

import java.util.List;

public class CityAreaFileView extends LinearLayout implements ExpandMenuView.ExpandableMenu {

    public AreaSelectionListener selectionListener;
    public CityBean selectedCity, selectedArea;
    public TextView cityView, changeCityButton, confirmButton, cancelButton;
    public RecyclerView areaListView;
    public AreaAdapter areaAdapter;
    /**
     * Set by the cancel button and cleared by setCity, an area tap or confirm.
     */
    public boolean cancelled;

    /**
     * 从代码里面New一个的时候调用
     */
    public CityAreaFileView(Context context) {
        super(context);
        initViews();
    }

    /**
     * 从布局文件里面引用的时候调用
     */
    public CityAreaFileView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * 从布局文件里面引用的时候调用
     */
    public CityAreaFileView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CityAreaFileView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.labour_view_cityarea_filter, this, true);
        // 拦截点击事件
        findViewById(R.id.left).setOnClickListener(v -> {
        });
        areaListView = findViewById(R.id.listView);
        areaListView.setLayoutManager(new WrapLinearLayoutManager(getContext()));
        cityView = findViewById(R.id.tvcity);
        confirmButton = findViewById(R.id.btnConfirm);
        cancelButton = findViewById(R.id.btnCancel);
        changeCityButton = findViewById(R.id.btnChangeCity);
        areaAdapter = new AreaAdapter(null);
        areaAdapter.bindToRecyclerView(areaListView);
        areaAdapter.setOnItemClickListener((adapter, view, position) -> {
            selectedArea = areaAdapter.getItem(position);
            areaAdapter.setSelectedArea(selectedArea);
            cancelled = false;
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(selectedCity, selectedArea);
            }
        });
        changeCityButton.setOnClickListener(v -> {
            if (selectionListener != null) {
                selectionListener.onChangeCity();
            }
        });
        confirmButton.setOnClickListener(v -> {
            // Confirm clears the area, so the result is the whole city: getSelectedCity gives its
            // id, getSelectedArea gives null and getTitle gives the city name.
            selectedArea = null;
            cancelled = false;
            areaAdapter.setSelectedArea(selectedArea);
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(selectedCity, selectedArea);
            }
        });
        cancelButton.setOnClickListener(v -> {
            // Cancel also clears the area, but with cancelled set both getters return null and
            // getTitle returns the default label. The listener still receives selectedCity.
            selectedArea = null;
            cancelled = true;
            areaAdapter.setSelectedArea(selectedArea);
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(selectedCity, selectedArea);
            }
        });
    }

    public CityAreaFileView setSelectionListener(AreaSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
        return this;
    }

    /**
     * @return 如果未选择，返回null
     */
    public String getSelectedArea() {
        return cancelled ? null : (selectedArea != null ? selectedArea.id : null);
    }

    /**
     * @return 如果未选择，返回null
     */
    public String getSelectedCity() {
        return cancelled ? null : (selectedCity != null ? selectedCity.id : null);
    }

    /**
     * @return 如果已取消，默认返回"地区"
     */
    public String getTitle() {
        if (cancelled) {
            return "地区";
        }
        // An area takes precedence over the city: with both set the area's name is shown, with
        // only a city its name, and with neither the default label.
        CityBean selected = selectedArea != null ? selectedArea : selectedCity;
        return selected != null ? selected.name : "地区";
    }

    @Override
    public void showMenu() {
        // Areas load only while the list is empty, so after setCity with another city the old
        // areas stay until updateAreas is called.
        if (areaAdapter.getData() == null || areaAdapter.getData().isEmpty()) {
            updateAreas();
        }
    }

    @Override
    public void hideMenu() {

    }

    /**
     * Does not clear selectedArea or reload the list.
     */
    public CityAreaFileView setCity(CityBean city) {
        this.selectedCity = city;
        cancelled = false;
        return this;
    }

    public void updateAreas() {
        // With no city the list is emptied and the city label keeps its previous text.
        if (selectedCity != null) {
            cityView.setText(selectedCity.name);
            // Areas are looked up by the city's id.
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

    public interface AreaSelectionListener {
        void onSelectionChanged(CityBean selectedCity, CityBean selectedArea);

        void onChangeCity();
    }
}
