/*
 * Shows a list of titled items in a dialog pinned to the bottom of the screen at full width, with
 * an optional title, and reports a tapped item to a listener. The constructor wires the list, its
 * click handling and the window placement, and caps the dialog at half the screen height once its
 * first layout is known. Callers chain setItems, showTitle and setItemListener before showing it.
 * The adapter marks the one row whose item is the same instance as the stored selection.
 */
package com.selraria.nongxin.cn.labour.activity.ui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.utils.AppUtil;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.labour.R;

import java.util.List;

/**
 * 底部菜单选择
 */
public class BottomListDialogEx extends AppCompatDialog {
    public ItemSelectedListener itemListener;
    public TextView titleView;
    public BottomListAdapter adapter;

    public BottomListDialogEx(Context c) {
        super(c, R.style.BottomDialogStyle);
        setContentView(R.layout.base_layout_bottom_list_dialog);
        View rootlayout = findViewById(R.id.rootlayout);
        titleView = findViewById(R.id.tvtitle);
        RecyclerView listView = findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(c, RecyclerView.VERTICAL, false));
        listView.setHasFixedSize(true);
        listView.addItemDecoration(new SpaceItemDecorationUtils.SpaceItemDecoration(c,
                RecyclerView.VERTICAL, 1, ContextCompat.getColor(c, R.color.common_line)));
        adapter = new BottomListAdapter();
        adapter.bindToRecyclerView(listView);
        adapter.openLoadAnimation();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The dialog closes on every tap. The listener is called and the row highlight
                // moved only when a listener is set, so without one the stored selection stays
                // unchanged.
                dismiss();
                if (itemListener != null) {
                    // The qualified field is used because the callback's own adapter parameter
                    // shadows it.
                    BottomListItem item = BottomListDialogEx.this.adapter.getItem(position);
                    BottomListDialogEx.this.itemListener.onItemSelected(item, position);
                    BottomListDialogEx.this.adapter.setSelectedItem(item);
                }
            }
        });
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);

        // Runs after the first layout: if the content is taller than half the screen it is cut to
        // that height, e.g. a 1300 px list on a 2000 px screen becomes 1000 px, while a 600 px
        // list keeps its own height.
        rootlayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Window window = getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                int layoutHeight = rootlayout.getHeight();
                int max = AppUtil.getScreenHeight(getContext()) / 2;
                if (layoutHeight > max) {
                    lp.height = max;
                    window.setAttributes(lp);
                }
                // Removing itself keeps later relayouts from running this height check again.
                rootlayout.removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * Items are matched to selected by reference, so selected must be an instance taken from list
     * or nothing is marked; null clears the mark.
     */
    public BottomListDialogEx setItems(List list, BottomListItem selected) {
        adapter.setNewData(list);
        adapter.setSelectedItem(selected);
        return this;
    }

    public BottomListDialogEx showTitle(String title) {
        // A null or empty title leaves the title view as the layout defines it.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public BottomListDialogEx setItemListener(ItemSelectedListener itemListener) {
        this.itemListener = itemListener;
        return this;
    }

    public interface ItemSelectedListener {
        void onItemSelected(BottomListItem item, int position);
    }

    public interface BottomListItem {
        String getTitle();
    }

    public static class BottomListAdapter extends BaseQuickAdapter<BottomListItem, BaseViewHolder> {
        public BottomListItem selectedItem;

        public BottomListAdapter() {
            super(R.layout.base_bottomdialog_item_list);
        }

        public void setSelectedItem(BottomListItem selectedItem) {
            this.selectedItem = selectedItem;
            notifyDataSetChanged();
        }

        @Override
        public void convert(BaseViewHolder helper, BottomListItem item) {
            // This is a reference comparison, not equals, so two distinct items with the same
            // title are never both marked.
            boolean selected = item == selectedItem;
            helper.setText(R.id.title, item.getTitle());
            helper.setGone(R.id.iconselected, selected);
            helper.itemView.setSelected(selected);
        }
    }
}
