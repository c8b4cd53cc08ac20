/*
 * Searches resumes by the typed keyword and lists them with pull-to-refresh and load-more. Each
 * edit to the box calls searchByKeyword with no page URL. Load-more passes the next_page_url saved
 * from the last reply. Replies arrive in onReceiverNotify under LabourActions.searchResumes, which
 * addListener registers. That method re-enables refresh and fills or clears the adapter. Tapping a
 * resume opens MechanicDetailsActivity with that resume's id.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer;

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
import com.selraria.nongxin.cn.labour.activity.adapter.MapReusmeListAdapter;
import com.selraria.nongxin.cn.labour.activity.entity.ResumeListBean;
import com.selraria.nongxin.cn.labour.activity.ui.views.CityAreaFileView;

import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

public class ATSearchResume extends BaseActivity {

    /**
     * start puts this extra as true on the launching Intent.
     */
    public static final String FROM_SESSION = "fromsession";

    public EditText inputView;
    public RecyclerView listView;
    public SwipeRefreshLayout refreshLayout;
    public MapReusmeListAdapter adapter;
    public String keywordText;
    public int pageIndex;
    public int currentPage;
    /**
     * The next_page_url from the last successful reply; when it is null or empty, load-more ends
     * instead of requesting.
     */
    public String nextPageUrl;
    public LabourApi presenter;
    public CityAreaFileView cityAreaView;
    public boolean loadingMore;
    public String keyword;

    public static void start(Context context) {
        Intent i = new Intent(context, ATSearchResume.class);
        i.putExtra(FROM_SESSION, true);
        context.startActivity(i);
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_activity_search_resume;
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(LabourActions.searchResumes, this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.searchResumes, this);
    }

    @Override
    public void initView() {
        inputView = findViewById(R.id.inputView);
        refreshLayout = findViewById(R.id.refreshLayout);
        listView = findViewById(R.id.listView);
        // The list stays hidden until there is a non-empty keyword.
        listView.setVisibility(View.GONE);
        ViewUtils.initRefresh(refreshLayout);

        listView.setLayoutManager(new LinearLayoutManager(this));
        // The same 6dp value is used both as the list padding and as the height of the spacing
        // between items.
        int padding = getResources().getDimensionPixelOffset(R.dimen.dip_6);
        listView.setPadding(padding, padding, padding, padding);
        listView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(this, padding, R.color.common_bg));
        adapter = new MapReusmeListAdapter(R.layout.labour_cooperation_details, null);
        adapter.bindToRecyclerView(listView);
        // Follows nextPageUrl only when the server supplied one, else ends load-more. Pull-to-refresh
        // is disabled until a response turns it back on.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (nextPageUrl != null && !nextPageUrl.isEmpty()) {
                    searchByKeyword(nextPageUrl);
                } else {
                    adapter.loadMoreEnd();
                    return;
                }
                // Pull-to-refresh stays off during a load-more, and onReceiverNotify turns it back
                // on for a reply of status 0, 3 or 4.
                refreshLayout.setEnabled(false);
            }
        }, listView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter parameter shadows the field, so the field is named to read the
                // tapped bean.
                ResumeListBean bean = ATSearchResume.this.adapter.getData().get(position);
                int id = bean.getId();
                MechanicDetailsActivity.start(ATSearchResume.this, id + "");
            }
        });

        adapter.setEmptyView(R.layout.labour_empty_list, listView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                searchByKeyword("");
            }
        });

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change in scroll state hides the keyboard.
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
                // A null Editable clears the keyword, so searchByKeyword hides the list and sends
                // no request.
                if (s == null) {
                    keywordText = null;
                } else {
                    keywordText = s.toString();
                }
                // Every edit sends a new search with no page URL, so results follow each
                // keystroke.
                searchByKeyword("");
            }
        });

        // The keyboard is raised 100 ms after initView runs, so the search box is ready for
        // typing.
        inputView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputMethod(inputView);
            }
        }, 100);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A refresh repeats the search with no page URL and turns off load-more.
        refreshLayout.setOnRefreshListener(() -> {
            searchByKeyword("");
            adapter.setEnableLoadMore(false);
        });
    }

    /**
     * 根据关键字搜索
     */
    private void searchByKeyword(String pageUrl) {
        // With no keyword, the list is hidden, the refresh spinner is stopped, and nothing is
        // requested.
        if (TextUtils.isEmpty(keywordText)) {
            listView.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            return;
        } else {
            listView.setVisibility(View.VISIBLE);
        }
        if (presenter == null) {
            presenter = new LabourApi(this);
        }
        loadingMore = pageIndex > 1;
        // A page URL is sent with an empty keyword, while a search with no page URL sends the
        // typed keyword.
        if (!pageUrl.isEmpty()) {
            presenter.searchResumes(LabourActions.searchResumes, pageUrl, "");

        } else {
            presenter.searchResumes(LabourActions.searchResumes, pageUrl, keywordText);
        }


    }


    @Override
    public void onReceiverNotify(int what, Object obj, int status) {
        switch (status) {
            case 0:
                if (what == LabourActions.searchResumes) {
                    // The empty view is switched on, so a reply with no rows shows the empty
                    // layout.
                    adapter.isUseEmpty(true);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                    DataListResponse<ResumeListBean> result = (DataListResponse<ResumeListBean>) obj;
                    if (result != null) {
                        // The page number and next URL are saved before the rows are handed over,
                        // and the load-more listener reads nextPageUrl.
                        currentPage = result.current_page;
                        nextPageUrl = result.next_page_url;
                        result.setAdapter(adapter);
                    } else {
                        // A null payload clears the list.
                        adapter.setNewData(null);
                    }
                }
                break;
            case 3:
            case 4:
                if (what == LabourActions.searchResumes) {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                    // On failure, the rows shown so far are dropped and load-more is marked as
                    // failed.
                    adapter.getData().clear();
                    adapter.loadMoreFail();
                    adapter.notifyDataSetChanged();
                }


                // The toast is shown for statuses 3 and 4 whatever the action is; a null obj shows
                // as "null".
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
