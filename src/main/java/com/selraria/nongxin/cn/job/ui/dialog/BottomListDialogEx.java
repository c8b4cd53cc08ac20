/*
 * Shows a list of titled items in a dialog pinned to the bottom of the screen, reports the tapped
 * item and marks it as the current selection. The constructor sets up the RecyclerView, click
 * handling and window size; callers then chain showItems, setTitleText and setListener before
 * showing it. On a tap the dialog is dismissed first and only then is the listener called. The
 * adapter remembers one selected item and highlights it by reference identity.
 */
package com.selraria.nongxin.cn.job.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.selraria.nongxin.cn.job.R;

import java.util.List;

public class BottomListDialogEx extends AppCompatDialog {

    public TextView titleView;
    public OnItemSelectedListener listener;
    public ItemAdapter adapter;

    public BottomListDialogEx(Context context) {
        super(context, R.style.BottomDialogStyle);
        setContentView(R.layout.base_layout_bottom_list_dialog);

        final View rootView = findViewById(R.id.rootlayout);
        titleView = findViewById(R.id.tvtitle);
        RecyclerView recyclerView = findViewById(R.id.listView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpaceItemDecorationUtils.SpaceItemDecoration(context
                , LinearLayoutManager.VERTICAL
                , 1
                , ContextCompat.getColor(context, R.color.common_line)));

        adapter = new ItemAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.openLoadAnimation();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                dismiss();
                if (listener != null) {
                    // The outer adapter field is named in full because the callback parameter
                    // called adapter shadows it. The selection is only updated when a listener is
                    // set, so without one a tap just closes the dialog.
                    ListItem item = BottomListDialogEx.this.adapter.getItem(position);
                    listener.onItemSelected(item, position);
                    BottomListDialogEx.this.adapter.setSelectedItem(item);
                }
            }
        });

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Integer division runs before the multiply, so the height is three fifths rounded down:
        // 1920 px gives 1920 / 5 * 3 = 1152, and 1001 px gives 200 * 3 = 600.
        lp.height = metrics.heightPixels / 5 * 3;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);

        // Runs on the first layout only. If the content is taller than half of
        // AppUtil.getScreenHeight, the window is shrunk to that half (a value of 2000 gives a cap
        // of 1000). The listener then removes itself, so later layouts keep whatever height is in
        // place.
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Window dialogWindow = getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();

                int height = rootView.getHeight();
                int maxHeight = AppUtil.getScreenHeight(getContext()) / 2;

                if (height > maxHeight) {
                    lp.height = maxHeight;
                    dialogWindow.setAttributes(lp);
                }

                rootView.removeOnLayoutChangeListener(this);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public BottomListDialogEx showItems(List<? extends ListItem> items, ListItem selectedItem) {
        // A List<? extends ListItem> cannot be passed as a List<ListItem> directly, hence the
        // unchecked cast.
        adapter.setNewData((List<ListItem>) items);
        // Passing null clears the highlight, because no row's item is == null.
        adapter.setSelectedItem(selectedItem);
        return this;
    }

    public BottomListDialogEx setTitleText(String title) {
        // A null or empty title leaves the title view untouched, so its visibility stays as the
        // layout defines it.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public BottomListDialogEx setListener(OnItemSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ListItem {
        public String getTitle();
    }

    public interface OnItemSelectedListener {
        public void onItemSelected(ListItem item, int position);
    }

    /**
     * Binds each ListItem to a row showing its title, and drives the row's selected state from the
     * one remembered selectedItem.
     */
    public static class ItemAdapter extends BaseQuickAdapter<ListItem, BaseViewHolder> {
        public ListItem selectedItem;

        public ItemAdapter() {
            super(R.layout.base_bottomdialog_item_list);
        }

        /**
         * Calls notifyDataSetChanged so that every row rebinds, which refreshes both the
         * previously highlighted row and the new one.
         */
        public void setSelectedItem(ListItem selectedItem) {
            this.selectedItem = selectedItem;
            notifyDataSetChanged();
        }

        @Override
        public void convert(BaseViewHolder helper, ListItem item) {
            // Compared with ==, so the selected item must be the very instance held in the list;
            // an equal but distinct object highlights nothing.
            boolean selected = item == selectedItem;
            helper.setText(R.id.title, item.getTitle());
            helper.setGone(R.id.iconselected, selected);
            helper.itemView.setSelected(selected);
        }
    }
}
