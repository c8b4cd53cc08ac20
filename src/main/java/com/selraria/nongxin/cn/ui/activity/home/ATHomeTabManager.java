/*
 * Lets the user arrange home tabs across two four-column grids. The top grid holds the current
 * tabs and allows drag reordering, and the bottom grid holds tabs that can be added. Tabs move
 * between the grids through each adapter's change listener. Every exit through finishWithSelection
 * returns RESULT_OK with a save flag and a position, and when the flag is set it first saves the
 * top list through HomeLogic.
 */
package com.selraria.nongxin.cn.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.news.callback.ItemDragHelperCallback;
import com.selraria.nongxin.cn.entity.TabBean;
import com.selraria.nongxin.cn.ui.adapter.TabLabelAdapter;
import com.selraria.nongxin.cn.ui.adapter.TabNoneLabelAdapter;

import app.logic.HomeLogic;

import java.util.List;

public class ATHomeTabManager extends BaseActivity {


    public TabLabelAdapter topAdapter;
    public TabNoneLabelAdapter bottomAdapter;
    /**
     * Its visibility doubles as the marker that the tab list has changed and should be saved on
     * exit.
     */
    public Button doneButton;
    public RecyclerView topRecyclerView;
    public RecyclerView bottomRecyclerView;
    public ActionBar actionBar;


    @Override
    public void initArgs(Bundle bundle) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_tab_manager;
    }

    @Override
    public void initView() {
        actionBar=findViewById(R.id.actionbar);
        actionBar.showBack(this);
        doneButton = actionBar.getRightBtn();
        doneButton.setVisibility(View.GONE);
        doneButton.setText("完成");
        // Done saves the tabs and reports position 0.
        doneButton.setOnClickListener(v -> finishWithSelection(0, true));

        topRecyclerView = findViewById(R.id.top_recyclerView);
        bottomRecyclerView = findViewById(R.id.bottom_recyclerView);

        GridLayoutManager topManager = new GridLayoutManager(this, 4);
        GridLayoutManager bottomManager = new GridLayoutManager(this, 4);
        topRecyclerView.setLayoutManager(topManager);
        bottomRecyclerView.setLayoutManager(bottomManager);

        ItemTouchHelper.Callback callback = new ItemDragHelperCallback();
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        // Only the top grid gets the drag helper, so tabs in the bottom grid cannot be reordered.
        helper.attachToRecyclerView(topRecyclerView);

        topAdapter = new TabLabelAdapter(this);
        bottomAdapter = new TabNoneLabelAdapter(this);
        topRecyclerView.setAdapter(topAdapter);
        bottomRecyclerView.setAdapter(bottomAdapter);
        // This listener only ever shows the button; leaving edit mode does not hide it again, so
        // pending changes stay marked.
        topAdapter.setEditModeListener(isEditMode -> {
            if (isEditMode) {
                doneButton.setVisibility(View.VISIBLE);
            }
        });

        // A tab leaving the top grid goes to the bottom adapter, and a tab leaving the bottom grid
        // is appended to the top. Only the second case shows the done button.
        topAdapter.setTabChangeListener(itemData -> bottomAdapter.addTab(itemData));
        bottomAdapter.setTabChangeListener(tabInfoBean -> {
            topAdapter.addData(tabInfoBean);
            doneButton.setVisibility(View.VISIBLE);
        });

        topAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a label outside edit mode picks that tab and closes the screen. If the
                // done button is showing, the edited list is saved first; isShown is also false
                // when an ancestor view is hidden.
                if (view.getId() == R.id.tv_label && !topAdapter.isEditMode()) {
                    if (!doneButton.isShown()) {
                        finishWithSelection(position, false);
                    } else {
                        finishWithSelection(position, true);
                    }
                }
            }
        });
    }

    private void finishWithSelection(int position, boolean saveTabs) {
        if (saveTabs) {
            HomeLogic.getInstance(this).saveTabs(this, topAdapter.getData());
        }
        Intent intent = new Intent();
        // The key "id" carries the boolean save flag, and "data" carries the chosen position.
        intent.putExtra("id", saveTabs);
        intent.putExtra("data", position);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    public void initData() {
        // The top grid starts with the current tabs and the bottom grid with the addable ones,
        // both read from HomeLogic.
        List<TabBean> topTabs = HomeLogic.getInstance(this).getTabs(this);
        List<TabBean> bottomTabs = HomeLogic.getInstance(this).getAddableTabs(this);
        topAdapter.setNewData(topTabs);
        bottomAdapter.setNewData(bottomTabs);

    }

    @Override
    public void onReceiverNotify(int action, Object data, int error) {

    }
}
