/*
 * Shows a three-level job-position picker with a search box, and returns the chosen leaf position
 * to the caller. initData asks LabourApi for the position tree, and the reply comes back in
 * onReceiverNotify under the action that addListener registered. The first level is listed on the
 * page, and the second and third levels sit in a drawer column. Typing swaps the main list to a
 * flat, filtered list of third-level items. A tap on a third-level row or a search hit ends the
 * screen through finishWithPosition.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.utils.CloneUtil;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.job.entity.Position;

import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 选取求职的岗位
 */

public class ATChooseNeedPosition extends BaseActivity {

    public RecyclerView listView;
    public DrawerLayout drawerLayout;
    public View openView;
    public RecyclerView secondListView;
    public RecyclerView thirdListView;
    public EditText inputView;

    /**
     * Each adapter holds one level of the tree, and each tracks its own highlighted id.
     */
    public PositionAdapter topAdapter;//第一级
    public PositionAdapter secondAdapter;
    public PositionAdapter thirdAdapter;

    public LabourApi presenter;
    public String keyword;
    /**
     * A cache of cloned third-level positions, built from the whole tree on the first non-empty
     * search and reused on later keystrokes.
     */
    public List<Position> searchResults;


    @Override
    public void initArgs(Bundle state) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_activity_choose_job_position;
    }

    @Override
    public void initData() {
        if (presenter == null) {
            presenter = new LabourApi(this);
        }
        presenter.loadPositionTree(LabourActions.loadPositionTree);
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(LabourActions.loadPositionTree, this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.loadPositionTree, this);
    }

    @Override
    public void onReceiverNotify(int what, Object obj, int status) {
        switch (status) {
            case 0:
                // Status 0 carries the first-level list; each Position holds its sub-levels in
                // children.
                List<Position> list = (List<Position>) obj;
                topAdapter.setNewData(list);
                break;
            case 3:
            case 4:
                // Statuses 3 and 4 show obj's string form as a snackbar on the input view; a null
                // obj shows "null". Any other status is ignored.
                SnackbarUtil.showError(inputView, String.valueOf(obj)).show();
                break;
        }
    }

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.showBack(this);

        listView = findViewById(R.id.listView);
        // The drawer can't be swiped open; it opens only when a first-level row is tapped, and the
        // drawer listener below unlocks it while it is open.
        drawerLayout = findViewById(R.id.drawer_layout);
        //侧滑不开启
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        openView = findViewById(R.id.openView);
        secondListView = findViewById(R.id.listView1);
        thirdListView = findViewById(R.id.listView2);
        inputView = findViewById(R.id.inputView);

        topAdapter = new PositionAdapter();
        secondAdapter = new PositionAdapter();
        thirdAdapter = new PositionAdapter();

        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        topAdapter.bindToRecyclerView(listView);

        secondListView.setHasFixedSize(true);
        secondListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        secondAdapter.bindToRecyclerView(secondListView);
        thirdListView.setHasFixedSize(true);
        thirdListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        thirdAdapter.bindToRecyclerView(thirdListView);

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword = s.toString();
                searchPositions();
            }
        });

        topAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Position item = topAdapter.getItem(position);
                topAdapter.setSelectedId(item.id);
                // This is a reference check, so the lower columns are rebuilt only when a
                // different first-level item is tapped; tapping the same item again keeps the
                // second-level highlight and the third list.
                if (secondAdapter.getData() != item.children) {
                    secondAdapter.setSelectedId("");
                    secondAdapter.setNewData(item.children);
                    // The third column is cleared because its items belonged to the previous
                    // second-level choice.
                    thirdAdapter.setNewData(null);
                }
                // Each first-level tap toggles the drawer, so a second tap on any row closes it.
                if (drawerLayout.isDrawerOpen(openView)) {
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer(openView);
                }
            }
        });

        secondAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Position item = secondAdapter.getItem(position);
                secondAdapter.setSelectedId(item.id);
                // Tapping a second-level item only refills the third column; the drawer stays
                // open.
                thirdAdapter.setNewData(item.children);
            }
        });

        thirdAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Position item = thirdAdapter.getItem(position);
                thirdAdapter.setSelectedId(item.id);
                // Picking a third-level item ends the screen with that item.
                finishWithPosition(item);
            }
        });

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // While the drawer is open it is unlocked, so it can be swiped shut; on close it
                // is locked again, which keeps it from being swiped open.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    /**
     * An empty keyword puts the tree adapter back on the main list. Any other keyword closes the
     * drawer and binds a fresh SearchAdapter holding only the matching third-level clones.
     */
    private void searchPositions() {
        if (TextUtils.isEmpty(keyword)) {
            // A search replaces the main list's adapter, so the tree adapter has to be set again
            // when the box is cleared.
            listView.setAdapter(topAdapter);
            return;
        }
        //关闭滑动面板
        drawerLayout.closeDrawers();
        //搜索数据
        if (searchResults == null || searchResults.isEmpty()) {
            searchResults = new ArrayList<>();
            List<Position> topLevel = topAdapter.getData();
            if (topLevel != null) {
                for (Position level1 : topLevel) {
                    // Null entries at either level are skipped, so a sparse tree doesn't stop the
                    // walk.
                    if (level1 == null) {
                        continue;
                    }
                    for (Position level2 : level1.children) {
                        if (level2 == null) {
                            continue;
                        }
                        for (Position level3 : level2.children) {
                            // depth is set on the clone, not on level3 itself. SearchAdapter
                            // shows it as the subtitle naming the first- and second-level parents.
                            Position copy = (Position) CloneUtil.clone(level3);
                            copy.depth = StringUtil.formatStr(" - ", level1.name, level2.name);
                            searchResults.add(copy);
                        }
                    }
                }
            }
        }
        // A new adapter is created on every keystroke and replaces the previous search adapter on
        // the main list; the empty layout shows when nothing matches.
        final SearchAdapter searchAdapter = new SearchAdapter();
        searchAdapter.bindToRecyclerView(listView);
        searchAdapter.setEmptyView(R.layout.labour_empty_list, listView);
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Position item = searchAdapter.getItem(position);
                finishWithPosition(item);
            }
        });

        //根据关键字搜索数据
        for (Position position : searchResults) {
            // Entries without a name can never match, so they are skipped.
            if (TextUtils.isEmpty(position.name)) {
                continue;
            }
            // This is a case-insensitive substring match; for example, the keyword "JAVA" matches
            // a position named "Java开发".
            if (position.name.toLowerCase().contains(keyword.toLowerCase())) {
                searchAdapter.addData(position);
            }
        }
    }

    /**
     * The position is put in the result Intent under the key "data" with RESULT_OK, so the caller
     * has to read that key.
     */
    private void finishWithPosition(Position position) {
        Intent intent = new Intent();
        intent.putExtra("data", position);
        setResult(Activity.RESULT_OK, intent);
        exitActivity();
    }


    /**
     * Each search row shows the position name as its title and the depth string from
     * searchPositions as its subtitle.
     */
    public static class SearchAdapter extends BaseQuickAdapter<Position, BaseViewHolder> {

        public SearchAdapter() {
            super(R.layout.labour_item_job_position_search_layout);
        }

        @Override
        public void convert(BaseViewHolder helper, Position item) {
            helper.setText(R.id.tvtitle, item.name);
            helper.setText(R.id.tvtitle_sub, item.depth);
        }
    }

    public static class PositionAdapter extends BaseQuickAdapter<Position, BaseViewHolder> {

        /**
         * The id of the highlighted row; null or an empty string highlights nothing.
         */
        public String selectedId;

        public PositionAdapter() {
            super(R.layout.labour_item_job_position_layout);
        }

        public void setSelectedId(String id) {
            this.selectedId = id;
            // Every row is rebound, so the previous highlight is cleared along with the new one
            // being set.
            notifyDataSetChanged();
        }

        public String getSelectedId() {
            return selectedId;
        }

        @Override
        public void convert(BaseViewHolder helper, Position item) {
            TextView textView = helper.getView(R.id.tvtitle);
            textView.setText(item.name);
            // The selected state is set on the title TextView, for the row layout's styling to
            // show.
            boolean isSelected = !StringUtil.isEmpty(selectedId) && selectedId.equals(item.id);
            textView.setSelected(isSelected);
        }
    }

}
