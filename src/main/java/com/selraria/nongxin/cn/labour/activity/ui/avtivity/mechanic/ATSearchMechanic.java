/*
 * Searches cooperation entries by the keyword typed into the input, one page at a time. Every text
 * change starts a first-page search through a lazily created LabourApi. Replies arrive in
 * onReceiverNotify under LabourActions.searchCooperations, which is registered and unregistered in
 * addListener/removeListener. There the page number and next-page URL are stored and the adapter
 * is filled. Load-more and pull-to-refresh both call searchByKeyword, the former with the stored
 * URL and the latter with an empty one. The refresh control is disabled while a page is loading
 * and re-enabled when the reply or failure arrives.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.ShareUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.adapter.LabourCooperationAdapter;
import com.selraria.nongxin.cn.labour.activity.entity.CooperationBean;
import com.selraria.nongxin.cn.labour.activity.ui.views.CityAreaFileView;
import com.selraria.nongxin.cn.labour.activity.ui.views.ExpandMenuView;
import com.selraria.nongxin.cn.map.activity.ActivityChooseCity;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.map.entity.LocationEntity;
import com.selraria.nongxin.cn.map.utils.CityUtil;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 按关键词搜索合作信息
 */
public class ATSearchMechanic extends BaseActivity {

    public static final String FROM_SESSION = "fromsession";

    public EditText inputView;
    public RecyclerView listView;
    public SwipeRefreshLayout refreshLayout;
    public LabourCooperationAdapter adapter;
    public String keywordText;
    /**
     * Page number from the last successful reply.
     */
    public int currentPage;
    /**
     * next_page_url from the last successful reply; when it is null or empty, load-more requests
     * nothing.
     */
    public String nextPageUrl;
    public LabourApi presenter;

    /**
     * Opens this screen with FROM_SESSION set to true.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, ATSearchMechanic.class);
        i.putExtra(FROM_SESSION, true);
        context.startActivity(i);
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_activity_search_resume;
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(LabourActions.searchCooperations, this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.searchCooperations, this);
    }

    @Override
    public void initView() {
        inputView = findViewById(R.id.inputView);
        refreshLayout = findViewById(R.id.refreshLayout);
        listView = findViewById(R.id.listView);
        // The list stays hidden until a non-empty keyword is searched.
        listView.setVisibility(View.GONE);
        ViewUtils.initRefresh(refreshLayout);

        listView.setLayoutManager(new LinearLayoutManager(this));
        int padding = getResources().getDimensionPixelOffset(R.dimen.dip_6);
        listView.setPadding(padding, padding, padding, padding);
        // The same dimension serves as both the list padding and the gap between items.
        listView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(this, padding, R.color.common_bg));
        // Starts with no data; the first successful reply fills it.
        adapter = new LabourCooperationAdapter(R.layout.labour_cooperation_details, null);
        adapter.bindToRecyclerView(listView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (nextPageUrl != null && !nextPageUrl.isEmpty()) {
                    searchByKeyword(nextPageUrl);
                }
                // Disables pull-to-refresh while a page loads so that a first-page search cannot
                // start alongside it. onReceiverNotify re-enables it on both success and failure.
                refreshLayout.setEnabled(false);
            }
        }, listView);
        adapter.setEmptyView(R.layout.labour_empty_list, listView);
        // A pull starts again from the first page and disables load-more.
        refreshLayout.setOnRefreshListener(() -> {
            searchByKeyword("");
            adapter.setEnableLoadMore(false);
        });

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change hides the keyboard.
                hideInputMethod();
            }
        });

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit searches from page one without any delay. Typing "ab" sends one search
                // for "a" and another for "ab", and clearing the text hides the list instead.
                keywordText = s == null ? null : s.toString();
                searchByKeyword("");
            }
        });

        inputView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Opens the keyboard on the input 100 ms after setup.
                showInputMethod(inputView);
            }
        }, 100);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * An empty nextUrl searches the first page for keywordText; otherwise nextUrl, the
     * next_page_url of the last reply, is requested as it is. With no keyword the list is hidden
     * and nothing is requested.
     */
    private void searchByKeyword(String nextUrl) {
        if (TextUtils.isEmpty(keywordText)) {
            listView.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            return;
        }
        listView.setVisibility(View.VISIBLE);
        if (presenter == null) {
            // Created on the first search with a keyword and reused for later pages.
            presenter = new LabourApi(this);
        }
        if (!nextUrl.isEmpty()) {
            presenter.loadNextPage(LabourActions.searchCooperations, nextUrl);
        } else {
            presenter.searchCooperations(LabourActions.searchCooperations, keywordText);
        }
    }

    @Override
    public void onReceiverNotify(int what, Object obj, int status) {
        // Status 0 is handled as a reply with data, while 3 and 4 are handled as failures; other
        // statuses are ignored.
        switch (status) {
            case 0:
                if (what == LabourActions.searchCooperations) {
                    // Lets the empty view appear when a reply has no entries.
                    adapter.isUseEmpty(true);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                    DataListResponse<CooperationBean> result = (DataListResponse<CooperationBean>) obj;
                    if (result != null) {
                        // Keeps the page number and next URL for load-more before the response is
                        // given the adapter.
                        currentPage = result.current_page;
                        nextPageUrl = result.next_page_url;
                        result.setAdapter(adapter);
                    } else {
                        // A null reply clears the list.
                        adapter.setNewData(null);
                    }
                }
                break;
            case 3:
            case 4:
                if (what == LabourActions.searchCooperations) {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                    // A failed pull had turned load-more off; with a next page it comes back on,
                    // showing the failure.
                    if (nextPageUrl != null && !nextPageUrl.isEmpty()) {
                        adapter.setEnableLoadMore(true);
                    }
                    // Marks load-more as failed on any failure of this action.
                    adapter.loadMoreFail();
                }
                // Shows obj as text for any failure status, even for other actions; a null obj
                // shows as "null".
                AndroidUtil.showToast(this, "" + obj);
                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initArgs(Bundle state) {

    }
}
