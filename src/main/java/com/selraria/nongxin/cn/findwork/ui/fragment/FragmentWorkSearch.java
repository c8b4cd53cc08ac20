/*
 * A work-listing search screen. Each edit to the input stores the text in keyword and asks for
 * page 1, and scrolling to the end asks for the next page. Results come back asynchronously
 * through EventCenter under ACTION_FIND_WORK_SEARCH and reach onReceiverNotify, which fills the
 * adapter. keyword, currentPage and isLoadMore link the sending side to the receiving side.
 * Responses only arrive while addListener's registration is in place, and removeListener ends it.
 */
package com.selraria.nongxin.cn.findwork.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.findwork.R;
import com.selraria.nongxin.cn.findwork.constants.WorkActions;
import com.selraria.nongxin.cn.findwork.ui.activity.ATFindworkDetail;
import com.selraria.nongxin.cn.findwork.ui.adapter.WorkAdapter;

import app.config.event.EventCenter;
import app.vehicle.FindWorkRequest;

import java.util.List;

public class FragmentWorkSearch extends BaseFragment{

    /**
     * Latest text from the input, or null. A response is applied only when its param equals this
     * value, so replies for earlier keystrokes are dropped.
     */
    public String keyword;
    public EditText searchInput;
    public RecyclerView recyclerView;

    public WorkAdapter adapter;
    /**
     * Created on the first non-empty search, then reused for every later page and keyword.
     */
    public FindWorkRequest searchRequest;
    public ProgressBar progressBar;
    /**
     * Page number from the last accepted response. Load-more asks for this plus one.
     */
    public int currentPage;

    /**
     * True when the last request sent was for a page after the first. On failure it decides
     * whether the adapter's load-more footer is put into its failed state.
     */
    public boolean isLoadMore;

    public static FragmentWorkSearch newInstance() {
        return new FragmentWorkSearch();
    }

    @Override
    public int getLayoutId() {
        return R.layout.find_fragment_home_search;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        searchInput = view.findViewById(R.id.inputView);
        progressBar = view.findViewById(R.id.progressbar);
        recyclerView = view.findViewById(R.id.listView);
        // The list stays hidden until a non-empty keyword has been searched.
        recyclerView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity, OrientationHelper.VERTICAL, false));
        int space = getResources().getDimensionPixelOffset(R.dimen.dip_6);
        // The same dip_6 offset is used for the list's outer padding and, in the next line, for
        // the gap between items.
        recyclerView.setPadding(space, space, space, space);
        recyclerView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(baseActivity,space));
        adapter = new WorkAdapter(baseActivity, false);
        adapter.bindToRecyclerView(recyclerView);
        View emptyView = LayoutInflater.from(baseActivity).inflate(R.layout.base_empty_list,null);
        ((TextView)emptyView.findViewById(R.id.emptyText)).setText(R.string.empty_search);
        adapter.setEmptyView(emptyView);
        // Example: after page 2 is accepted, currentPage is 2 and scrolling to the end requests
        // page 3.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                searchPage(currentPage+1);
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item's header image is passed as the shared view for the detail screen's
                // transition. The listener's own adapter parameter hides the field, so the item is
                // read through FragmentWorkSearch.this.adapter.
                View headerView = view.findViewById(R.id.iv_header);
                ATFindworkDetail.startWithTransition(baseActivity,headerView,FragmentWorkSearch.this.adapter.getItem(position));
            }
        });

        // Any change of scroll state hides the keyboard.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                hideInputMethod();
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including clearing the field, restarts from page 1. An empty result
                // reaches searchPage, which hides the list.
                if(editable == null) {
                    keyword = null;
                } else {
                    keyword = editable.toString();
                }
                searchPage(1);
            }
        });
        //弹出键盘
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputMethod(baseActivity,searchInput);
            }
        },400);
    }

    /**
     * page is 1-based. With a null or empty keyword nothing is sent, and both the list and
     * the progress bar are hidden.
     */
    private void searchPage(int page) {
        if(TextUtils.isEmpty(keyword)) {
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        // Lazily created here so that no request object exists until there is something to send.
        if(searchRequest == null) {
            searchRequest = new FindWorkRequest(baseActivity);
        }
        // Set before sending, so a failure reply knows whether this was a first-page or a
        // later-page request.
        isLoadMore = page > 1;
        progressBar.setVisibility(View.VISIBLE);
        searchRequest.requestWorkList(WorkActions.ACTION_FIND_WORK_SEARCH, "", String.valueOf(page), keyword, null);
    }

    @Override
    public void addListener() {
        // Subscribes to search results. It is paired with the unregister call below.
        EventCenter.getInstance().register(WorkActions.ACTION_FIND_WORK_SEARCH,this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(WorkActions.ACTION_FIND_WORK_SEARCH,this);
    }

    @Override
    public void onReceiverNotify(int id, Object result, int status) {
        // Status 0 carries a DataListResponse. Statuses 3 and 4 are handled alike as failures, and
        // other statuses are ignored.
        switch (status) {
            case 0:
                if (id == WorkActions.ACTION_FIND_WORK_SEARCH) {
                    // The spinner is hidden before the stale-reply check, so a dropped reply still
                    // clears it.
                    progressBar.setVisibility(View.GONE);
                    adapter.isUseEmpty(true);
                    DataListResponse response = (DataListResponse) result;
                    // Example: the user types "a" and then "ab". When the reply with param "a"
                    // arrives, keyword is "ab", so the reply is ignored.
                    if(response != null && !TextUtils.isEmpty(keyword) && keyword.equals(response.param)) {
                        List items = (List) response.data;
                        currentPage = response.current_page;
                        // Later pages append to the list, and the first page replaces the whole
                        // list.
                        if(!response.isFirstPage()) {
                            if(items != null) {
                                adapter.addData(items);
                            }
                        } else {
                            adapter.setNewData(items);
                        }
                        // On the last page load-more is ended with its footer hidden. Otherwise
                        // the current load finishes and load-more stays available.
                        if(response.isLastPage()) {
                            adapter.loadMoreEnd(true);
                        } else {
                            adapter.loadMoreComplete();
                            adapter.setEnableLoadMore(true);
                        }
                        // If the items do not fill the screen, load-more is switched off so an
                        // empty scroll does not keep asking for pages.
                        adapter.disableLoadMoreIfNotFullPage();
                    }
                }
                break;
            case 3:
            case 4:
                if (id == WorkActions.ACTION_FIND_WORK_SEARCH) {
                    progressBar.setVisibility(View.GONE);
                    if(isLoadMore) {
                        adapter.loadMoreFail();
                    }
                }
                // The toast is shown for any id with status 3 or 4, not only for search.
                AndroidUtil.showToast(baseActivity,result+"");
                break;
        }
    }
}
