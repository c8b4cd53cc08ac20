/*
 * Bottom-anchored dialog that lists strings in a RecyclerView and marks one with an icon. Tapping
 * a row reports its text and position to the listener and moves the mark to that row. After the
 * first layout, the window height is capped at half the screen. updateData replaces the list and
 * applies a new selection under the same bounds check.
 */
package com.selraria.nongxin.cn.base.dialog;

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
import com.selraria.nongxin.cn.base.R;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;

import java.util.List;

public class BottomListDialog extends AppCompatDialog {
    public TextView titleView;
    public BottomListAdapter adapter;
    public OnItemSelectListener itemClickListener;

    public interface OnItemSelectListener {
        void onItemSelected(String selectItem, int position);
    }

    public void setOnItemclickListener(OnItemSelectListener onItemclickListener) {
        this.itemClickListener = onItemclickListener;
    }

    public BottomListDialog(Context context) {
        // Creates an empty dialog with no selection; fill it later through updateData.
        this(context, null, -1);
    }

    public BottomListDialog(Context context, List<String> itemList, int selectIndex) {
        super(context, R.style.BottomDialogStyle);
        setContentView(R.layout.base_layout_bottom_list_dialog);
        final View rootLayout = findViewById(R.id.rootlayout);
        titleView = findViewById(R.id.tvtitle);
        RecyclerView listView = findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        listView.setHasFixedSize(true);
        listView.addItemDecoration(new SpaceItemDecorationUtils.SpaceItemDecoration(context, 1, 1, ContextCompat.getColor(context, R.color.common_line)));
        adapter = new BottomListAdapter();
        adapter.bindToRecyclerView(listView);
        adapter.openLoadAnimation();
        adapter.setNewData(itemList);
        // A selection is applied only for an index inside the list. Example: for a 3-item list,
        // index 3 is ignored, and so is a null list.
        if (selectIndex >= 0) {
            if (itemList!= null && itemList.size() > selectIndex) {
                adapter.setSelectedItem(itemList.get(selectIndex));
            }
        }
        // Without a listener, taps neither report anything nor move the selection mark.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (itemClickListener != null) {
                    // Reads through the outer adapter field because the callback parameter shadows
                    // it.
                    String item = BottomListDialog.this.adapter.getItem(position);
                    itemClickListener.onItemSelected(item, position);
                    BottomListDialog.this.adapter.setSelectedItem(item);
                }
            }
        });
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        // Runs once and then removes itself. Example: with a screen height of 2000, the cap is
        // 1000. Content 1400 high shrinks the window to 1000; content 800 high is left as it is.
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Window win = BottomListDialog.this.getWindow();
                WindowManager.LayoutParams params = win.getAttributes();
                int contentH = rootLayout.getHeight();
                int screenH = AppUtil.getScreenHeight(getContext());
                int maxH = screenH / 2;
                if (contentH > maxH) {
                    params.height = maxH;
                    win.setAttributes(params);
                }
                rootLayout.removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * 更新列表
     */
    public void updateData(List<String> itemList, int selectIndex) {
        adapter.setNewData(itemList);
        if (selectIndex >= 0) {
            if (itemList!= null && itemList.size() > selectIndex) {
                adapter.setSelectedItem(itemList.get(selectIndex));
            }
        }
    }

    /**
     * Matches the selection by string equality, so equal strings are all marked. A null selection
     * marks no row.
     */
    public class BottomListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public String selectedItem;
        public BottomListAdapter() {
            super(R.layout.base_bottomdialog_item_list);
        }

        public void setSelectedItem(String selectedItem) {
            this.selectedItem = selectedItem;
            this.notifyDataSetChanged();
        }

        @Override
        public void convert(BaseViewHolder helper, String item) {
            boolean selected = item.equals(selectedItem);
            helper.setText(R.id.title, item);
            // The check icon is visible only on the selected row; on every other row it is GONE.
            helper.setGone(R.id.iconselected, selected);
            helper.itemView.setSelected(selected);
        }
    }

    /**
     * A null or empty title leaves the title view unchanged.
     */
    public void showTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

}
