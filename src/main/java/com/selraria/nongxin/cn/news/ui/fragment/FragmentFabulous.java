/*
 * Shows a pull-to-refresh, paged list of praise entries for the dynamicId passed in through
 * newInstance. initView builds the list and its listeners, initData creates the NewsHomeRequest
 * presenter and asks for the first page, and each reply comes back through onReceiverNotify while
 * the fragment is registered in addListener. nextPageUrl is set from each list reply and read by
 * the load-more listener, which requests it as the next page, while an empty url asks for the
 * first page.
 */
package com.selraria.nongxin.cn.news.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.news.R;
import com.selraria.nongxin.cn.news.constants.HeadLineConstants;
import com.selraria.nongxin.cn.news.ui.adapter.NewsFabulousAdapter;

import app.config.event.EventCenter;
import app.news.publish.NewsHomeRequest;

public class FragmentFabulous extends BaseFragment {

    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public NewsFabulousAdapter adapter;

    public int type;
    public boolean loaded = false;
    public String dynamicId;
    public NewsHomeRequest presenter;
    public String nextPageUrl;

    public BaseDialog baseDialog;
    public BaseDialog optionDialog;

    public LoadingDialog loadingDialog;
    /**
     * Packs type and dynamicId into the arguments Bundle under the same keys that onCreate reads
     * them back from.
     */
    public static FragmentFabulous newInstance(int type,String dynamicId){
        FragmentFabulous fragment = new FragmentFabulous();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        bundle.putString("dynamicId",dynamicId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void addListener() {
        // Listens on getAction(), and removeListener unregisters that same key, so the two calls
        // must stay paired.
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_layout_recycler_swipe;
    }

    @Override
    public void initData() {
        presenter = new NewsHomeRequest(baseActivity);
        // 首先执行加载
        swipeRefreshLayout.setRefreshing(true);
        requestPraiseList("");
    }

    @Override
    public void initView(View root, Bundle savedInstanceState) {
        swipeRefreshLayout = root.findViewById(R.id.refreshLayout);
        recyclerView = root.findViewById(R.id.listView);

        ViewUtils.initRefresh(swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads from the first page and turns load-more off, so a next-page request is
                // not started while the reload is pending.
                requestPraiseList("");
                adapter.setEnableLoadMore(false);
            }
        });

        adapter = new NewsFabulousAdapter(baseActivity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The same offset pads the list at the top and bottom and also sets the gap between rows.
        int paddingTop = getResources().getDimensionPixelOffset(R.dimen.dip_6);
        recyclerView.setPadding(0,paddingTop, 0, paddingTop);

        recyclerView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(baseActivity, paddingTop));
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.base_empty_list, recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Requests the next page only when the last reply gave a url. Pull-to-refresh is disabled
        // here and turned back on in onReceiverNotify when the list reply arrives.
        adapter.setOnLoadMoreListener(() -> {
            if (nextPageUrl != null && !nextPageUrl.isEmpty()) {
                requestPraiseList(nextPageUrl);
            }
            swipeRefreshLayout.setEnabled(false);
        }, recyclerView);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type stays 0 and dynamicId stays null, and null is then sent with
        // every request.
        Bundle arguments = getArguments();
        if (arguments != null){
            type = arguments.getInt("type");
            dynamicId = arguments.getString("dynamicId");
        }
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int state) {
        // Only replies with state 0 are handled, and among them only the praise-list action.
        if (state == 0) {
            LoadingDialog.closeDialog(loadingDialog);
            if (action == HeadLineConstants.Actions.ACTION_POPULARNEWS_PRAISE_LIST){
                closeLoadingDialog();
                // Turns the empty view on now that a reply has arrived, so an empty result shows
                // the empty layout.
                adapter.isUseEmpty(true);
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(true);
                DataListResponse response = (DataListResponse) obj;
                if (response != null) {
                    // Stores the next page url before the response fills the adapter. A null or
                    // empty value stops further load-more requests.
                    nextPageUrl = response.next_page_url;
                    response.setAdapter(adapter);
                } else {
                    // A null response clears the list, which then shows the empty view.
                    adapter.setNewData(null);
                }
            }
        }
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }

    /**
     * 加载点赞列表
     */
    private void requestPraiseList(String url){
        // Builds the request action with makeAction from ACTION_POPULARNEWS_PRAISE_LIST, the
        // action onReceiverNotify checks for the reply.
        presenter.getPraiseList(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_PRAISE_LIST), dynamicId, url);
    }
}
