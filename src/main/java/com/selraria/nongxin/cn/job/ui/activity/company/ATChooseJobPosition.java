/*
 * Picks a job position from a three-level tree or from a keyword search and returns it to the
 * caller. The tree arrives through ACTION_POSITION_LIST into topAdapter. Tapping a top item fills
 * childAdapter and opens the drawer that holds the second and third levels, tapping a child fills
 * grandChildAdapter, and tapping a grandchild ends the screen. Typing a keyword swaps positionList
 * over to a SearchAdapter of third-level entries, and clearing it puts topAdapter back. Both paths
 * end in finishWithPosition, which returns the chosen Position under the "data" extra with
 * RESULT_OK.
 */
package com.selraria.nongxin.cn.job.ui.activity.company;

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
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.entity.Position;

import app.config.event.EventCenter;
import app.job.JobActions;
import app.job.logic.JobLogic;

import java.util.ArrayList;
import java.util.List;

public class ATChooseJobPosition extends BaseActivity {

    public RecyclerView positionList, childList, grandChildList;
    public PositionAdapter topAdapter, childAdapter, grandChildAdapter;
    public JobLogic jobPresenter;
    public DrawerLayout drawerLayout;
    public View openView;

    public EditText keywordInput;
    public String keyword;

    /**
     * Flat list of third-level entries that searchPositions builds from topAdapter's data. It is
     * rebuilt only while null or empty, so a search typed before the tree loads tries again on the
     * next keystroke.
     */
    public List<Position> searchCache;

    @Override
    public void initArgs(Bundle configBundle) {

    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(JobActions.ACTION_POSITION_LIST, this);
    }

    @Override
    public void initData() {
        if (jobPresenter == null) {
            jobPresenter = new JobLogic(this);
        }
        jobPresenter.loadPosition(JobActions.ACTION_POSITION_LIST);
    }

    @Override
    public void initView() {
        ActionBar bar = findViewById(R.id.actionbar);
        bar.showBack(this);

        positionList = findViewById(R.id.listView);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The drawer starts locked closed so it cannot be swiped open; it opens only through a
        // top-level tap, and the drawer listener unlocks and relocks it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        openView = findViewById(R.id.openView);
        childList = findViewById(R.id.listView1);
        grandChildList = findViewById(R.id.listView2);
        keywordInput = findViewById(R.id.inputView);

        topAdapter = new PositionAdapter();
        childAdapter = new PositionAdapter();
        grandChildAdapter = new PositionAdapter();

        positionList.setHasFixedSize(true);
        positionList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        topAdapter.bindToRecyclerView(positionList);

        childList.setHasFixedSize(true);
        childList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        childAdapter.bindToRecyclerView(childList);

        grandChildList.setHasFixedSize(true);
        grandChildList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        grandChildAdapter.bindToRecyclerView(grandChildList);


        keywordInput.addTextChangedListener(new TextWatcher() {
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
                // Compares references, so tapping the top item already shown keeps the child and
                // grandchild selection, while a different item resets the child highlight and
                // empties the third level.
                if (childAdapter.getData() != item.children) {
                    childAdapter.setSelectedId("");
                    childAdapter.setNewData(item.children);
                    grandChildAdapter.setNewData(null);
                }

                // Because of this toggle, a second tap on a top item while the drawer is open
                // closes it rather than keeping it open.
                if (drawerLayout.isDrawerOpen(openView)) {
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer(openView);
                }
            }
        });

        childAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Position item = childAdapter.getItem(position);
                childAdapter.setSelectedId(item.id);
                // Selecting a child leaves the drawer open; only a grandchild tap or a search
                // result returns a position.
                grandChildAdapter.setNewData(item.children);
            }
        });

        grandChildAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Position item = grandChildAdapter.getItem(position);
                grandChildAdapter.setSelectedId(item.id);
                finishWithPosition(item);
            }
        });

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // Unlocked while open so the user can swipe the drawer shut; onDrawerClosed
                // relocks it.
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

    @Override
    public int getLayoutId() {
        return R.layout.job_activity_choose_job_position;
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(JobActions.ACTION_POSITION_LIST, this);
    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        switch (status) {
            case 0:
                // Status 0 carries the whole position tree. It goes only into topAdapter, and the
                // lower levels fill in from each item's children on tap.
                List<Position> list = (List<Position>) data;
                topAdapter.setNewData(list);
                break;
            case 3:
            case 4:
                // For status 3 or 4 the snackbar is anchored on keywordInput and shows data as
                // text.
                SnackbarUtil.showError(keywordInput, data + "").show();
                break;
        }
    }

    private void searchPositions() {
        // An empty keyword puts topAdapter back on positionList with its data and highlight
        // unchanged, because search never writes to it.
        if (TextUtils.isEmpty(keyword)) {
            positionList.setAdapter(topAdapter);
            return;
        }
        drawerLayout.closeDrawers();
        // Flatten the third level, labelling each copy with its parent path
        if (searchCache == null || searchCache.isEmpty()) {
            searchCache = new ArrayList<>();
            List<Position> list = topAdapter.getData();
            if (list != null) {
                for (Position first : list) {
                    // Null first-level and second-level entries are skipped.
                    if (first != null) {
                        for (Position second : first.children) {
                            if (second != null) {
                                for (Position third : second.children) {
                                    Position p = (Position) CloneUtil.clone(third);
                                    // Example: a third-level item under first "IT" and second
                                    // "Software" gets a depth built by StringUtil.formatStr from "
                                    // - " and those two names, which SearchAdapter shows in
                                    // tvtitle_sub.
                                    p.depth = StringUtil.formatStr(" - ", first.name, second.name);
                                    searchCache.add(p);
                                }
                            }
                        }
                    }
                }
            }
        }
        // A new SearchAdapter is built on every keystroke and bound to positionList, replacing
        // whatever adapter it had. It starts empty and shows base_empty_list until a match is
        // added.
        SearchAdapter searchAdapter = new SearchAdapter();
        searchAdapter.bindToRecyclerView(positionList);
        searchAdapter.setEmptyView(R.layout.base_empty_list, positionList);
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                finishWithPosition(searchAdapter.getItem(position));
            }
        });

        for (Position p : searchCache) {
            // Case-insensitive substring match on name; entries with an empty name never match.
            // Example: keyword "java" matches the name "Java工程师", since both sides are lowercased.
            if (!TextUtils.isEmpty(p.name) && p.name.toLowerCase().contains(keyword.toLowerCase())) {
                searchAdapter.addData(p);
            }
        }

    }

    /**
     * Shared by the grandchild tap and the search tap; setResult must come before exitActivity so
     * the caller gets the Position under "data".
     */
    private void finishWithPosition(Position position) {
        Intent intent = new Intent();
        intent.putExtra("data", position);
        setResult(RESULT_OK, intent);
        exitActivity();
    }

    /**
     * selectedId here holds the id of the highlighted row, not search text.
     */
    public static class PositionAdapter extends BaseQuickAdapter<Position, BaseViewHolder> {

        public String selectedId;

        public PositionAdapter() {
            super(R.layout.job_item_job_position_layout);
        }

        public void setSelectedId(String selectedId) {
            this.selectedId = selectedId;
            // Rebinds every row so the old highlight clears and the new one shows.
            notifyDataSetChanged();
        }

        public String getSelectedId() {
            return this.selectedId;
        }

        @Override
        public void convert(BaseViewHolder helper, Position item) {
            TextView tv = helper.getView(R.id.tvtitle);
            tv.setText(item.name);
            // Only the row whose id equals selectedId is selected. With no selectedId, no row is
            // selected.
            tv.setSelected(!StringUtil.isEmpty(selectedId) && selectedId.equals(item.id));
        }
    }

    /**
     * Renders a search hit as its name in tvtitle, with the parent path from depth in tvtitle_sub.
     */
    public static class SearchAdapter extends BaseQuickAdapter<Position, BaseViewHolder> {

        public SearchAdapter() {
            super(R.layout.job_item_job_position__search_layout);
        }

        @Override
        public void convert(BaseViewHolder helper, Position item) {
            helper.setText(R.id.tvtitle, item.name);
            helper.setText(R.id.tvtitle_sub, item.depth);
        }
    }


}
