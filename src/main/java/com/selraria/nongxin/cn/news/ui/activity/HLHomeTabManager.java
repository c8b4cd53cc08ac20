/*
 * Lets the user reorder news categories and move them between a draggable top grid of chosen
 * labels and a bottom grid of the remaining ones, then returns the outcome to the calling screen.
 * initArgs takes the category list from the launching intent, falls back to the NewsHomeRequest
 * cache, and otherwise starts a request whose answer reaches onReceiverNotify, which rereads the
 * cache and calls initData. initData splits the list into saved and unsaved categories for the two
 * adapters. The delete callbacks move a removed item into the other adapter, and saveAndFinish
 * persists the top order only when changes are pending.
 */
package com.selraria.nongxin.cn.news.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.news.R;
import com.selraria.nongxin.cn.news.callback.ItemDragHelperCallback;
import com.selraria.nongxin.cn.news.constants.HeadLineConstants;
import com.selraria.nongxin.cn.news.entity.PopularnewsCategoryBean;
import com.selraria.nongxin.cn.news.ui.adapter.HLTabLabelAdapter;
import com.selraria.nongxin.cn.news.ui.adapter.HLTabNoneLabelAdapter;

import app.config.event.EventCenter;
import app.callback2.CategoryCallback;
import app.news.publish.NewsHomeRequest;

import java.util.List;

/**
 * 新闻tab管理类
 */

public class HLHomeTabManager extends BaseActivity {
    public RecyclerView topRecyclerView; // 标签视图
    public RecyclerView bottomRecyclerView; //非标签视图
    public HLTabLabelAdapter labelAdapter; // 标签数据适配器
    public HLTabNoneLabelAdapter noneLabelAdapter; // 非标签数据适配器
    public Button rightBtn;
    /**
     * Stays null while the category request is still outstanding; initData does nothing until it
     * is filled.
     */
    public List<PopularnewsCategoryBean> categories;
    /**
     * Created in initArgs, before initData and onReceiverNotify run, and both of those use it
     * without a null check.
     */
    public NewsHomeRequest categoryCache;
    public ActionBar actionBar;

    @Override
    public int getLayoutId() {
        return R.layout.news_activity_head_home_tab_manager;
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionbar);
        actionBar.showBack(this);
        rightBtn = actionBar.getRightBtn();
        // The done button starts hidden and is shown only on entering edit mode or when a category
        // moves up; its visibility is later read to decide whether the order must be saved.
        rightBtn.setVisibility(View.GONE);
        rightBtn.setText("完成");
        rightBtn.setOnClickListener(v -> {
            saveAndFinish(0,true);
        });
        topRecyclerView = findViewById(R.id.top_recyclerView);
        bottomRecyclerView = findViewById(R.id.bottom_recyclerView);

        // 各设置为4列
        GridLayoutManager topGridLayoutManager = new GridLayoutManager(this, 4);
        GridLayoutManager bottomGridLayoutManager = new GridLayoutManager(this, 4);

        topRecyclerView.setLayoutManager(topGridLayoutManager);
        bottomRecyclerView.setLayoutManager(bottomGridLayoutManager);

        // 设置Item拖动
        ItemDragHelperCallback callback = new ItemDragHelperCallback();
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        // Only the top grid gets drag support, so only the chosen labels can be reordered.
        helper.attachToRecyclerView(topRecyclerView);

        // 初始化标签集合和非标签集合
        labelAdapter = new HLTabLabelAdapter(this);
        noneLabelAdapter = new HLTabNoneLabelAdapter(this);

        topRecyclerView.setAdapter(labelAdapter);
        bottomRecyclerView.setAdapter(noneLabelAdapter);

        // 设置标签管理监听
        labelAdapter.setEditListener(new HLTabLabelAdapter.OnEditModeListener() {
            @Override
            public void onEditModeChanged(boolean isEdit) {
                // Leaving edit mode does not hide the button again, so pending changes still get
                // saved on exit.
                if (isEdit) {
                    rightBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        labelAdapter.setDeleteListener(new CategoryCallback() {
            @Override
            public void onCategoryRemoved(PopularnewsCategoryBean category) {
                // A category removed from the top grid is moved into the bottom grid; nothing is
                // persisted until saveAndFinish runs.
                noneLabelAdapter.addItem(category);
            }
        });

        // 设置非标签管理监听
        noneLabelAdapter.setDeleteListener(new CategoryCallback() {
            @Override
            public void onCategoryRemoved(PopularnewsCategoryBean category) {
                labelAdapter.addData(category);
                // Moving a category up counts as a change, so the button is shown and a later tap
                // will save the new order.
                rightBtn.setVisibility(View.VISIBLE);
            }
        });

        // 标签item点击监听
        labelAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_label) {
                // Taps are ignored in edit mode, where the labels are being rearranged rather than
                // picked.
                if (!labelAdapter.isEditMode()) {
                    // If changes are pending (button visible), the order is saved before
                    // returning. For example, after moving a category up, tapping the third label
                    // returns position 2 with the save flag set to true.
                    if (!rightBtn.isShown()) {
                        saveAndFinish(position,false);
                    } else {
                        saveAndFinish(position,true);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        if (categories == null) {
            return;
        }
            List<PopularnewsCategoryBean> labels = categoryCache.loadSavedCategories(this, categories);
            List<PopularnewsCategoryBean> noneLabels = categoryCache.excludeSavedCategories(this, categories);
            labelAdapter.setNewData(labels);
            noneLabelAdapter.setNewData(noneLabels);
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(),this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(),this);
    }

    @Override
    public void onReceiverNotify(int action, Object data, int errorCode) {
        if(errorCode == 0) {
            if(action == HeadLineConstants.Actions.ACTION_POPULARNEWS_CATEGORY) {
                // Reads the cache rather than the event data, relying on the finished request
                // having filled it.
                categories = categoryCache.getCachedCategories();
                initData();
            }
        }
    }
    /**
     * Returns the tapped position in "data" and the save flag in "id"; the done button always
     * passes position 0.
     */
    private void saveAndFinish(int position, boolean saveOrder) {

        if(saveOrder) {
            categoryCache.saveCategories(this,labelAdapter.getData());
        }
        Intent intent = new Intent();
        intent.putExtra("id",saveOrder);
        intent.putExtra("data",position);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void initArgs(Bundle bundle) {
        Intent intent = getIntent();
        categories = intent.getParcelableArrayListExtra("data");
        categoryCache = new NewsHomeRequest(this);
        // Tries three sources in turn: the intent extra, then the cache, then a network request
        // whose result arrives later.
        if(categories == null) {
            categories = categoryCache.getCachedCategories();
            if(categories == null) {
                categoryCache.getCategories(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_CATEGORY));
            }
        }
    }
}
