/*
 * Lets the user pick a position from a three-level tree. The first list shows the top level, and
 * the second and third lists, held in a drawer, show the children of the tapped entries. Picking a
 * third-level entry stores it, closes the drawer and calls onConfirm; the confirm button instead
 * clears the selection before onConfirm. The cancel and search areas only report CANCEL_ACTION or
 * SEARCH_ACTION to the listener. applyKeywordFilter can replace the first list with a flat,
 * name-matched list of all third-level entries.
 */
package com.selraria.nongxin.cn.job.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlero.commonlib.utils.CloneUtil;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.entity.Position;
import com.selraria.nongxin.cn.job.ui.activity.company.ATChooseJobPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位菜单
 *
 */
public class JobPositionFilterView extends LinearLayout implements ExpandMenuView.MenuContent {

    private RecyclerView firstList;
    private RecyclerView secondList;
    private RecyclerView thirdList;

    private DrawerLayout drawerLayout;
    private PositionFilterListener listener;
    /**
     * One adapter per level; the second and third adapters hold the children lists of the entries
     * tapped in the level above.
     */
    private ATChooseJobPosition.PositionAdapter level1Adapter;
    private ATChooseJobPosition.PositionAdapter level2Adapter;
    private ATChooseJobPosition.PositionAdapter level3Adapter;

    /**
     * Set by pickPosition or setSelectedData and cleared by the confirm button; getSelectedData
     * and getTitle read it.
     */
    private Position selectedPosition;

    private View openView;
    private String title;

    /**
     * Only onConfirm must be implemented; onAction and onShow do nothing unless overridden.
     */
    public abstract static class PositionFilterListener {
        public abstract void onConfirm();

        public void onAction(int action) {
        }

        public void onShow() {
        }
    }

    /**
     * Action codes passed to onAction from the search area and from the cancel button.
     */
    public static int SEARCH_ACTION = 1;

    public static int CANCEL_ACTION = 2;

    private String keyword;
    /**
     * Flattened third-level entries, built by applyKeywordFilter and reused by later searches
     * while non-empty.
     */
    private List<Position> searchResults;

    /**
     * title is set before initViews so the cancel button shows it. The other constructors run
     * initViews while title is still null.
     */
    public JobPositionFilterView(Context context, String title) {
        super(context);
        this.title = title;
        initViews();
    }

    public List<Position> getData() {
        return level1Adapter.getData();
    }

    /**
     * Null after confirm or before any pick.
     */
    public String getSelectedData() {
        return selectedPosition==null?null:selectedPosition.id;
    }

    public String getTitle() {
        return selectedPosition==null?"":selectedPosition.name;
    }

    /**
     * Only the first level is replaced; the second and third lists keep their data until the next
     * first-level tap.
     */
    public void setData(List<Position> list) {
        level1Adapter.setNewData(list);
    }


    public void setSelectedData(Position selected) {
        this.selectedPosition = selected;
    }

    public JobPositionFilterView setListener(PositionFilterListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void showMenu() {
        if (listener != null) {
            listener.onShow();
        }
    }

    @Override
    public void hideMenu() {

    }

    public JobPositionFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public JobPositionFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public JobPositionFilterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.job_view_job_position_filter, this, true);
        TextView btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setText(title);
        btnCancel.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onAction(CANCEL_ACTION);
            }
        });
        View btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener((v) -> {
            // Clearing first means onConfirm sees no selection, which getSelectedData reports as
            // null.
            selectedPosition = null;
            if (listener != null)
                listener.onConfirm();
        });
        this.findViewById(R.id.searchlayout).setOnClickListener((v) -> {
            if (listener != null)
                listener.onAction(SEARCH_ACTION);
        });

        firstList = findViewById(R.id.listView);
        drawerLayout = findViewById(R.id.drawer_layout);
        // Locked closed so a swipe cannot open the drawer; openDrawer in the first-level click
        // still opens it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        openView = findViewById(R.id.openView);

        secondList = findViewById(R.id.listView1);
        thirdList = findViewById(R.id.listView2);
        level1Adapter = new ATChooseJobPosition.PositionAdapter();
        level2Adapter = new ATChooseJobPosition.PositionAdapter();
        level3Adapter = new ATChooseJobPosition.PositionAdapter();


        firstList.setHasFixedSize(true);
        firstList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        level1Adapter.bindToRecyclerView(firstList);


        secondList.setHasFixedSize(true);
        secondList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        level2Adapter.bindToRecyclerView(secondList);


        thirdList.setHasFixedSize(true);
        thirdList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        level3Adapter.bindToRecyclerView(thirdList);

        level1Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Position pp = level1Adapter.getItem(position);
                level1Adapter.setSelectedId(pp.id);
                // Compared by reference: tapping a different parent resets the second-level
                // selection and empties the third list, while tapping the same parent keeps both.
                if (level2Adapter.getData() != pp.children) {
                    level2Adapter.setSelectedId("");
                    level2Adapter.setNewData(pp.children);
                    level3Adapter.setNewData(null);
                }

                // Each first-level tap toggles the drawer, so tapping the same entry twice opens
                // it and then closes it.
                if(drawerLayout.isDrawerOpen(openView)){
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer(openView);
                }

            }
        });

        level2Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Position pp = level2Adapter.getItem(position);
                level2Adapter.setSelectedId(pp.id);
                // The third list is replaced on every tap, even a repeat tap on the same entry.
                level3Adapter.setNewData(pp.children);
            }
        });

        level3Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Position pp = level3Adapter.getItem(position);
                level3Adapter.setSelectedId(pp.id);
                pickPosition(pp);
            }
        });

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // Unlocked while open so the drawer can be swiped closed, then locked again once
                // it closes.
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
     * Shared by third-level taps and search results; the listener reads the choice through
     * getSelectedData or getTitle.
     */
    private void pickPosition(Position pp) {

        selectedPosition = pp;

        drawerLayout.closeDrawers();

        if (listener != null)
            listener.onConfirm();
    }

    private void applyKeywordFilter() {
        // An empty keyword restores the tree adapter on the first list and leaves the cache as it
        // is.
        if (TextUtils.isEmpty(keyword)) {
            firstList.setAdapter(level1Adapter);
            return;
        }

        drawerLayout.closeDrawers();

        // 首次搜索时把三级职位展开为一个扁平列表
        if (searchResults == null || searchResults.isEmpty()) {
            // Rebuilt whenever the cache is empty, so a tree with no third-level entries is walked
            // again on each search.
            searchResults = new ArrayList<>();
            List<Position> level1 = level1Adapter.getData();
            if (level1 != null) {
                for (Position p1 : level1) {
                    if (p1 != null) {
                        for (Position p2 : p1.children) {
                            if (p2 != null) {
                                for (Position p3 : p2.children) {
                                    // Each third-level entry goes through CloneUtil.clone, and
                                    // depth is set on the returned object from the first- and
                                    // second-level names.
                                    Position clone = (Position) CloneUtil.clone(p3);
                                    clone.depth = StringUtil.formatStr(" - ", p1.name, p2.name);

                                    searchResults.add(clone);
                                }
                            }
                        }
                    }
                }
            }
        }


        // A new SearchAdapter is bound to firstList on each call, replacing the adapter that was
        // there; the empty layout shows when nothing matches.
        ATChooseJobPosition.SearchAdapter searchAdapter = new ATChooseJobPosition.SearchAdapter();
        searchAdapter.bindToRecyclerView(firstList);
        searchAdapter.setEmptyView(R.layout.base_empty_list, firstList);
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Position pp = searchAdapter.getItem(position);
                pickPosition(pp);
            }
        });

        for(Position p : searchResults){
            // Case-insensitive substring match on name: keyword "dev" matches "Android Developer".
            // Entries with empty names never match.
            if(!TextUtils.isEmpty(p.name)&& p.name.toLowerCase().contains(keyword.toLowerCase())){
                searchAdapter.addData(p);
            }
        }

    }


}
