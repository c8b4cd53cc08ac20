/*
 * Shows a list of items as a row of single-choice chips, led by a "全部" chip that stands for no
 * selection. invalidate builds or updates the chips from items, reusing existing children and
 * dropping extras, and showMenu runs it the first time the menu opens. Tapping a chip marks only
 * that chip as selected, stores its item in selectedItem (null for "全部") and reports it through
 * the listener. The listener also supplies each chip's label.
 */
package com.selraria.nongxin.cn.job.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorlero.commonlib.widgets.RowLayout;
import com.selraria.nongxin.cn.job.R;

import java.util.ArrayList;
import java.util.List;

public class JobFilterView<T> extends LinearLayout implements ExpandMenuView.MenuContent {
    private RowLayout rowLayout;
    private List<T> items;
    /**
     * Null when "全部" was tapped or nothing has been tapped yet.
     */
    private T selectedItem;
    private OnItemSelectListener listener;
    /**
     * Set once invalidate has built chips. showMenu builds only while this is false, so later data
     * changes need an explicit invalidate call.
     */
    private boolean loaded = false;

    public JobFilterView(Context context) {
        super(context);
        initViews();
    }

    public JobFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public JobFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public JobFilterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.job_view_single_job_filter, this, true);
        rowLayout = findViewById(R.id.content_layout);
    }

    /**
     * Only stores the list; the chips change on the next invalidate. Returns this for chaining.
     */
    public JobFilterView setItems(List<T> items) {
        this.items = items;
        return this;
    }

    public List<T> getData() {
        return items;
    }

    public T getSelectedData() {
        return selectedItem;
    }


    @Override
    public void invalidate() {
        // With no items nothing is built and loaded stays false, so showMenu tries again on the
        // next open.
        if (items == null || items.isEmpty()) {
            return;
        }

        loaded = true;
        int pX = rowLayout.getContext().getResources().getDimensionPixelSize(R.dimen.dip_8);
        int pY = rowLayout.getContext().getResources().getDimensionPixelSize(R.dimen.dip_5);
        TextView item = (TextView) rowLayout.getChildAt(0);
        // Child 0 is reserved for the "全部" chip. It is created selected only once and is then
        // reused with whatever state it has.
        if (item == null) {
            item = new TextView(rowLayout.getContext());
            rowLayout.addView(item);
            item.setText("全部");
            item.setSelected(true);
            item.setPadding(pX, pY, pX, pY);
            item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            item.setTextColor(ContextCompat.getColorStateList(rowLayout.getContext(), R.color.base_text_green_white_selector));
            item.setBackgroundResource(R.drawable.base_btn_inner_white_green_selector);
            item.setOnClickListener((v) -> {
                selectView(rowLayout, v);
                selectedItem = null;
                if (listener != null)
                    listener.onItemSelected(this, selectedItem);
            });
        }
        if (items == null) {
            items = new ArrayList<>(0);
        }
        // Item i uses child i + 1. Missing children are added, and existing ones get the new tag,
        // label, style and click handler.
        for (int i = 0; i < items.size(); i++) {
            item = (TextView) rowLayout.getChildAt(i + 1);
            if (item == null) {
                item = new TextView(rowLayout.getContext());
                rowLayout.addView(item);
            }
            // Without a listener, a new chip gets no text and a reused chip keeps its old label.
            if (listener != null)
                item.setText(listener.getLabel(items.get(i)));

            item.setTag(items.get(i));
            item.setPadding(pX, pY, pX, pY);
            item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            item.setTextColor(ContextCompat.getColorStateList(rowLayout.getContext(), R.color.base_text_green_white_selector));
            item.setBackgroundResource(R.drawable.base_btn_inner_white_green_selector);
            item.setOnClickListener((v) -> {
                selectView(rowLayout, v);
                // The tag holds the item from setItems, so the cast returns that item.
                selectedItem = (T) v.getTag();
                selectView(rowLayout, v);
                if (listener != null)
                    listener.onItemSelected(this, selectedItem);
            });
        }

        // Drops surplus chips left by an earlier, longer list: with 3 items and 6 children,
        // removeViews(4, 2) keeps "全部" plus 3 chips.
        if (rowLayout.getChildCount() > items.size() + 1) {
            rowLayout.removeViews(items.size() + 1, rowLayout.getChildCount() - (items.size() + 1));
        }
    }


    /**
     * Selection is exclusive within parent: the tapped view is set and every other child is
     * cleared.
     */
    private void selectView(ViewGroup parent, View view) {
        view.setSelected(true);
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) != view) {
                parent.getChildAt(i).setSelected(false);
            }
        }
    }

    @Override
    public void showMenu() {
        if (!loaded) {
            invalidate();
        }
        // onMenuShown runs on every open, whether or not chips were built.
        if (listener != null) {
            listener.onMenuShown();
        }
    }

    @Override
    public void hideMenu() {

    }


    /**
     * getLabel supplies chip text during invalidate; onItemSelected gets null when "全部" is tapped.
     */
    public interface OnItemSelectListener<T> {
        //选择数据变化时
        void onItemSelected(JobFilterView view, T data);

        //获取数据显示label
        String getLabel(T data);

        //菜单显示时
        void onMenuShown();
    }

    public JobFilterView setListener(OnItemSelectListener listener) {
        this.listener = listener;
        return this;
    }
}
