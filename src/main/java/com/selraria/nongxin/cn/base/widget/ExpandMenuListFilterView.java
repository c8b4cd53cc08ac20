/*
 * Shows a single-select list of strings in a RecyclerView for a drop-down filter menu. setValue
 * only stores the strings and a default index, and the next showMenu call hands them to the nested
 * ListAdapter if it currently shows nothing. Tapping a row moves the adapter's selected index,
 * which redraws the rows, and then reports the index and string to the OnSelectListener. The
 * selection lives only in the adapter, and getCurrentPosition and getCurrentTitle read it from
 * there.
 */
package com.selraria.nongxin.cn.base.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.utils.ThemeUtil;
import com.selraria.nongxin.cn.base.R;
import com.selraria.nongxin.cn.labour.activity.ui.views.ExpandMenuView;

import java.util.List;

public class ExpandMenuListFilterView extends LinearLayout implements ExpandMenuView.ViewBaseAction {

    public OnSelectListener onSelectListener;
    public RecyclerView listView;
    public ListAdapter listAdapter;
    /**
     * Pending list from setValue. invalidateData sets it back to null once it hands it to the
     * adapter, so each list given is applied once.
     */
    public List<String> valueList;
    public int defaultSelect;

    public ExpandMenuListFilterView(Context context) {
        super(context);
        initView();
    }

    public ExpandMenuListFilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExpandMenuListFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ExpandMenuListFilterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.base_layout_recyclerview, this, true);
        listView = findViewById(R.id.listView);
        listView.setLayoutManager(new WrapLinearLayoutManager(getContext()));
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // Makes the list as tall as its rows rather than the height set in the inflated layout.
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        listView.setLayoutParams(layoutParams);
        // -1 marks that no row is selected, and convert highlights nothing for it.
        listAdapter = new ListAdapter(-1);
        listAdapter.bindToRecyclerView(listView);
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The selection is stored before the listener runs, so a listener that calls
                // getCurrentTitle or getCurrentPosition already sees the tapped row.
                listAdapter.setCurrent(position);
                if (null != onSelectListener) {
                    onSelectListener.onSelect(position, listAdapter.getItem(position));
                }
            }
        });
    }

    private void invalidateData() {
        if (null != valueList) {
            // The default index is set before the data, so the rows bound by setNewData already
            // show it. A default outside the list's range matches no row and highlights nothing.
            listAdapter.setCurrent(defaultSelect);
            listAdapter.setNewData(valueList);
            valueList = null;
        } else if (null != listAdapter) {
            // With no pending list, the adapter is emptied and the selection reset to -1, so
            // getCurrentTitle then returns null.
            listAdapter.setNewData(null);
            listAdapter.setCurrent(-1);
        }
    }

    public int getCurrentPosition() {
        return listAdapter.getCurrent();
    }

    public String getCurrentTitle() {
        return listAdapter.getCurrentTitle();
    }

    public ExpandMenuListFilterView setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
        return this;
    }

    /**
     * Only stores the values. They reach the list on the next showMenu, and only if the adapter is
     * empty at that time.
     */
    public ExpandMenuListFilterView setValue(List<String> valueList, int defaultSelect) {
        this.valueList = valueList;
        this.defaultSelect = defaultSelect;
        return this;
    }

    @Override
    public void showMenu() {
        if (null == listAdapter.getData() || listAdapter.getData().isEmpty()) {
            invalidateData();
        }
    }

    @Override
    public void hideMenu() {

    }

    public static class ListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public int currentValue;

        public ListAdapter(int currentValue) {
            super(R.layout.base_item_popwindow_list);
            this.currentValue = currentValue;
        }

        public int getCurrent() {
            return currentValue;
        }

        public String getCurrentTitle() {
            // Returns null for an index outside the rows, e.g. -1 before any tap, or 4 when three
            // items are loaded.
            return currentValue >= 0 && currentValue < getItemCount() ? getItem(currentValue) : null;
        }

        public void setCurrent(int currentValue) {
            this.currentValue = currentValue;
            // Rebinds every row so the old highlight is cleared and the new one is drawn.
            notifyDataSetChanged();
        }

        @Override
        public void convert(BaseViewHolder helper, String data) {
            helper.setText(R.id.title, data);
            // A row is highlighted when its adapter position equals the stored index. Every other
            // row hides the icon and takes the plain list color, which recycled views need so they
            // drop an earlier highlight.
            if (currentValue != -1 && currentValue == helper.getAdapterPosition()) {
                helper.setVisible(R.id.iconselected, true);
                helper.setTextColor(R.id.title, ThemeUtil.accentColor(helper.itemView.getContext()));
            } else {
                helper.setGone(R.id.iconselected, false);
                helper.setTextColor(R.id.title, ContextCompat.getColor(helper.itemView.getContext(), R.color.list_text_popwindow));
            }
        }
    }

    public interface OnSelectListener {
        void onSelect(int position, String title);
    }
}
