/*
 * Searches odd jobs by the text typed into inputView and shows the results as a paged,
 * pull-to-refresh list. Each edit stores keyword and calls searchByKeyword, which asks LabourApi
 * for the first page. The result comes back through EventCenter to onReceiverNotify, which is
 * registered in addListener and dropped in removeListener. onReceiverNotify keeps nextPageUrl, and
 * the load-more listener passes that URL back to searchByKeyword to fetch the next page. The list
 * stays hidden while keyword is empty, and tapping a row opens OddJobDetailsActivity with that
 * row's id.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.adapter.MapOddListAdapter;
import com.selraria.nongxin.cn.labour.activity.entity.MapOddListBean;
import com.selraria.nongxin.cn.labour.activity.ui.views.CityAreaFileView;
import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

/**
 * 搜索零工
 */
public class ATSearchOdd extends BaseActivity {
    public static final String EXTRA_FROM_SESSION = "fromsession";
    public RecyclerView recyclerView;
    public EditText inputView;
    public SwipeRefreshLayout refreshLayout;
    public MapOddListAdapter adapter;
    public int currentPage; // 当前页
    /**
     * Set from next_page_url of each successful response; the load-more listener sends a request
     * only when it is non-empty.
     */
    public String nextPageUrl; // 下一页
    public String pageTitle;
    public int page;
    public boolean loadMore;
    /**
     * Null or the current text of inputView; when it is null or empty, searchByKeyword hides the
     * list instead of sending a request.
     */
    public String keyword;
    public LabourApi presenter;
    public CityAreaFileView cityAreaView;

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_activity_search_resume;
    }

    @Override
    public void initData() {

    }

    @Override
    public void addListener() {
        // Results of searchTemporaries reach onReceiverNotify only while this registration lasts.
        EventCenter.getInstance().register(LabourActions.searchTemporaries, this);
    }


    @Override
    public void initView() {
        inputView = findViewById(R.id.inputView);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.listView);

        // Stays hidden until searchByKeyword runs with a non-empty keyword.
        recyclerView.setVisibility(View.GONE);

        ViewUtils.initRefresh(refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The same dip_6 offset pads the list on all four sides and sets the gap between rows,
        // which is filled with common_bg.
        int spacing = getResources().getDimensionPixelOffset(R.dimen.dip_6);
        recyclerView.setPadding(spacing, spacing, spacing, spacing);
        recyclerView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(this, spacing, R.color.common_bg));

        // Starts with no data; rows are handed over through response.setAdapter in
        // onReceiverNotify.
        adapter = new MapOddListAdapter(R.layout.labour_cooperation_details, null);
        adapter.bindToRecyclerView(recyclerView);
        // Refresh is turned off while a further page loads, and a response in onReceiverNotify
        // turns it back on. A null or empty next-page URL sends no request.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (nextPageUrl != null && !nextPageUrl.isEmpty()) {
                    searchByKeyword(nextPageUrl);
                }
                refreshLayout.setEnabled(false);
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data list, and the id goes to the details
                // screen as a string, so an id of 42 is passed as "42".
                MapOddListBean bean = ATSearchOdd.this.adapter.getData().get(position);

                int id = bean.getId();
                OddJobDetailsActivity.start(ATSearchOdd.this,id+"");
            }
        });
        // Shown for an empty list once onReceiverNotify has called isUseEmpty(true).
        adapter.setEmptyView(R.layout.labour_empty_list, recyclerView);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                searchByKeyword("");
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change of scroll state, including the start of a drag, closes the soft
                // keyboard.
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

            // Every edit, including deleting down to an empty field, restarts the search from the
            // first page.
            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    keyword = null;
                } else {
                    keyword = s.toString();
                }

                searchByKeyword("");
            }
        });

        // Asks for the keyboard 100 ms later instead of at once, while the screen is still being
        // set up.
        inputView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputMethod(inputView);
            }
        }, 100);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // SwipeRefreshLayout keeps one listener, so this one replaces the one set above: a pull
        // reloads the first page and turns load-more off.
        refreshLayout.setOnRefreshListener(() -> { searchByKeyword(""); adapter.setEnableLoadMore(false);});
    }

    /**
     * An empty nextPage asks for the first page with the keyword; otherwise nextPage is the URL of
     * the following page. Results arrive in onReceiverNotify under searchTemporaries. The presenter
     * is created on first use.
     */
    private void searchByKeyword(String nextPage) {
        // With an empty keyword no request is made; the spinner stops and nextPageUrl keeps its
        // old value.
        if (TextUtils.isEmpty(keyword)) {
            recyclerView.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            if(null == presenter) {
                presenter = new LabourApi(this);
            }
            loadMore = page>1;
            // a next page url already carries the query, so the keyword is only sent for the first page
            if(!nextPage.isEmpty()){
                presenter.searchTemporaries(LabourActions.searchTemporaries, nextPage,"");
            }else{
                presenter.searchTemporaries(LabourActions.searchTemporaries, nextPage,keyword);
            }
        }
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.searchTemporaries, this);
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int status) {
        // Status 0 is a successful response; statuses 3 and 4 are handled as failures, and any
        // other status is ignored.
        if (status == 0) {
            if (action == LabourActions.searchTemporaries){
                // Lets the empty view show when this response holds no rows.
                adapter.isUseEmpty(true);
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                DataListResponse response = (DataListResponse) obj;
                if (response != null) {

                    // The paging state comes from the response, and setAdapter hands the
                    // response's rows to the adapter.
                    currentPage = response.current_page;
                    nextPageUrl = response.next_page_url;

                    response.setAdapter(adapter);
                } else {
                    // A null response empties the list.
                    adapter.setNewData(null);
                }
            }
        } else if (status == 3 || status == 4) {
            if (action == LabourActions.searchTemporaries) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                // A failed request drops every row already shown, not only the page that failed,
                // and marks load-more as failed.
                adapter.getData().clear();
                adapter.loadMoreFail();
                adapter.notifyDataSetChanged();
            }

            // The toast shows obj for any action that fails with status 3 or 4, not only for
            // searchTemporaries.
            AndroidUtil.showToast(ATSearchOdd.this, "" + obj);
        }
    }

    /**
     * Opens this screen with EXTRA_FROM_SESSION set to true.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ATSearchOdd.class);
        intent.putExtra(EXTRA_FROM_SESSION, true);
        context.startActivity(intent);
    }
}
