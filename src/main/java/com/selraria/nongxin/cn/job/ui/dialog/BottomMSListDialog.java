/*
 * Shows job entries in a bottom-anchored dialog with a fixed title and reports the tapped entry
 * with its position. The list may be passed to the constructor or supplied later through
 * showItems. The listener can be set at any time, because the click callback reads the field when
 * the tap happens. Unlike BottomListDialogEx, a tap neither closes the dialog nor tracks a
 * selection, so the listener decides whether to dismiss.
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
import com.dorlero.commonlib.utils.AppUtil;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.adapter.MyJobAdapter;
import com.selraria.nongxin.cn.job.entity.JobEntity;

import java.util.List;

public class BottomMSListDialog extends AppCompatDialog {

    public TextView titleView;
    public OnJobSelectedListener listener;
    /**
     * Replaces any previous listener; null makes taps do nothing.
     */
    public void setOnItemclickListener(OnJobSelectedListener listener) {
        this.listener = listener;
    }
    public MyJobAdapter adapter;

    public BottomMSListDialog(Context context) {
        // Delegates with a null list, which is handed straight to the adapter's setNewData.
        this(context, null);
    }

    public BottomMSListDialog(Context context, List<JobEntity> list) {
        super(context, R.style.BottomDialogStyle);
        setContentView(R.layout.base_layout_bottom_list_dialog);

        final View rootView = findViewById(R.id.rootlayout);
        titleView = findViewById(R.id.tvtitle);
        // Set in the constructor so a title shows even if setTitleText is never called;
        // setTitleText can replace it later.
        titleView.setText("选择职位");
        titleView.setVisibility(View.VISIBLE);
        RecyclerView recyclerView = findViewById(R.id.listView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpaceItemDecorationUtils.SpaceItemDecoration(context
                , LinearLayoutManager.VERTICAL
                , 1
                , ContextCompat.getColor(context, R.color.common_line)));

        adapter = new MyJobAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.openLoadAnimation();
        adapter.setNewData(list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    // Reads from the outer adapter field because the callback parameter named
                    // adapter shadows it.
                    JobEntity entity = BottomMSListDialog.this.adapter.getItem(position);
                    listener.onJobSelected(entity, position);
                }
            }
        });

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        DisplayMetrics d = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(d);
        // Only width and gravity change here; the height comes from the existing window attributes
        // until the layout listener below caps it.
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);

        // On the first layout only, content taller than half of AppUtil.getScreenHeight caps the
        // window at that half (1600 gives 800). The listener then unregisters itself, so later
        // content changes are not rechecked.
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

    /**
     * Returns nothing, so unlike BottomListDialogEx these calls cannot be chained.
     */
    public void showItems(List<JobEntity> items, int selectedItem) {
        adapter.setNewData(items);
    }

    public void setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public interface OnJobSelectedListener {
        public void onJobSelected(JobEntity item, int position);
    }
}
