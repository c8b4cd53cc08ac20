/*
 * Shows a paged list of cooperation posts with pull-to-refresh and load-more. initData and each
 * onResume request the first page. Every successful reply records the current page and next page
 * link, then hands the adapter to the reply's setAdapter. Load-more follows the stored link until
 * none is left. Each row can open a share sheet for its post, and the action bar leads to the
 * publish screen.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.ShareUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.CooperationBean;

import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

import java.util.List;

/**
 * Lists cooperation posts page by page through loadCooperations. An empty URL asks for the first
 * page, and nextPageUrl asks for the following ones.
 */
public class FindCooperationFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public LabourApi api;
    public CooperationAdapter adapter;
    public ActionBar actionBar;
    /**
     * Next page link from the last successful reply; a null or empty value means there is no
     * further page.
     */
    public String nextPageUrl;
    public int currentPage;

    public static Fragment newInstance() {
        return new FindCooperationFragment();
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(LabourActions.loadCooperations,this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_my_find_odd;
    }

    @Override
    public void initData() {
        requestCooperations("");
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        actionBar = view.findViewById(R.id.actionBar);
        actionBar.setTitle("找合作");
        // The right button opens the publish screen; the back action finishes the hosting
        // activity.
        actionBar.setRightBtn("发布", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(baseActivity,LabourPublishCooperationActivity.class));
            }
        });
        actionBar.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.finish();
            }
        });
        //初始化arguments参数
        Bundle arguments = getArguments();
        // A missing key counts as true; with no arguments, the bar keeps its layout visibility.
        if (arguments!=null)
        {
            boolean showActionbar = arguments.getBoolean("showActionbar",true);
            actionBar.setVisibility(showActionbar?View.VISIBLE:View.GONE);
        }

        recyclerView = view.findViewById(R.id.listView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        ViewUtils.initRefresh(refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
        adapter = new CooperationAdapter(R.layout.labour_cooperation_details,null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A null or empty link ends load-more so the footer stops asking. Refresh is
                // turned off while the page loads and is turned back on by the reply or by a
                // failure.
                if (nextPageUrl != null && !nextPageUrl.isEmpty())
                {
                    requestCooperations(nextPageUrl);
                    refreshLayout.setEnabled(false);
                } else {
                    adapter.loadMoreEnd();
                }
            }
        },recyclerView);
        adapter.setEmptyView(R.layout.labour_empty_list,recyclerView);
        // A pull restarts from the first page and turns load-more off, so a next-page request does
        // not run alongside it.
        refreshLayout.setOnRefreshListener(()->{
            requestCooperations("");
            adapter.setEnableLoadMore(false);
        });
    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        switch (status){
            case 0:
                if (action ==LabourActions.loadCooperations)
                {

                    // The refresh state is reset before the null check, so it also ends when the
                    // reply is null.
                    adapter.isUseEmpty(true);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                    DataListResponse listResponse = (DataListResponse) data;
                    if (listResponse!=null)
                    {
                        // Paging state is taken from this reply before setAdapter, so the next
                        // load-more follows this reply's next_page_url.
                        currentPage = listResponse.current_page;
                        nextPageUrl = listResponse.next_page_url;
                        listResponse.setAdapter(adapter);
                    }else {
                        // A null reply clears the rows, leaving the empty view.
                        adapter.setNewData(null);
                    }
                }
                break;
            case 3:
            case 4:
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                // A failed pull had turned load-more off; with a next page it comes back on,
                // showing the failure.
                if (nextPageUrl != null && !nextPageUrl.isEmpty()) {
                    adapter.setEnableLoadMore(true);
                }
                adapter.loadMoreFail();
                SnackbarUtil.showError(recyclerView, String.valueOf(data)).show();
                break;
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the list from the first page.
        requestCooperations("");
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.loadCooperations,this);
    }
    /**
     * Creates the api on first use. url is empty for the first page or holds the next page link.
     */
    private void requestCooperations(String url) {
        if (api==null)
        {
            api = new LabourApi(baseActivity);
        }
        api.loadCooperations(LabourActions.loadCooperations,url);

    }
    /**
     * An inner class, so a row's share tap can call the fragment's share method.
     */
    public class CooperationAdapter extends BaseQuickAdapter<CooperationBean, BaseViewHolder> {

        public CooperationAdapter(int layoutResId, @Nullable List<CooperationBean> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder holder, final CooperationBean bean) {
            if (bean!=null)
            {
                // Concatenating with "" turns each value into text, so a null field shows as the
                // word null.
                holder.setText(R.id.tv_title,""+bean.getTitle());
                holder.setText(R.id.tv_content,""+bean.getContent());
                holder.setText(R.id.tv_phone,""+bean.getMobile());
                holder.setText(R.id.tv_time,""+bean.getCreated_at());
                holder.setText(R.id.tv_name,""+bean.getContacts());

                TextImageView imageView = holder.getView(R.id.iv_avatar);
                // The avatar is loaded only when the post has a user with an avatar URL.
                if (bean.getUser()!=null && bean.getUser().getAvatar()!=null)
                {
                    imageView.loadImage(bean.getUser().getAvatar(),"");
                }

                ImageView shareView = holder.getView(R.id.iv_share);
                // The share icon is shown on every row, but a tap shares only when the post has a
                // share URL.
                shareView.setVisibility(View.VISIBLE);//显示

                shareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String shareUrl = bean.getShare_url();
                        if (shareUrl!=null)
                        {
                            String title = bean.getTitle();
                            share(""+shareUrl,""+title);
                        }
                    }
                });
            }
        }
    }
    /**
     * 分享
     *
     */
    private void share(String uri, String messageTitle) {
        // Builds a share message from the link, the post title, the share_description string and
        // the avatar of the user from SpUtils.getUserInfo, then opens the share UI for the same
        // link.
        ShareUtil.ShareUi(baseActivity, ShareUtil.ShareMessage(baseActivity, uri, messageTitle,getString(R.string.share_description), SpUtils.getUserInfo(baseActivity).getAvatar()),uri).open();
    }

    /**
     * showActionbar is stored under "showActionbar"; true shows the action bar.
     */
    public static Fragment newInstance(boolean showActionbar) {
        Fragment fragment = new FindCooperationFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showActionbar",showActionbar);
        fragment.setArguments(bundle);
        return fragment;
    }
}
