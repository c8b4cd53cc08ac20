/*
 * Shows one channel's news feed in a swipe-to-refresh list and pages through the next_page_url
 * links that each response returns. Loads start in initData, on pull-to-refresh and on load-more,
 * and all go through loadData to the NewsHomeRequest presenter. Results come back asynchronously
 * in onReceiverNotify under the event codes passed to makeAction. Taps open detail screens with
 * REQUEST_COMMON_EDIT, and onActivityResult applies the deletes and updates they return to the
 * list, matching items by id. Praise toggles make the same round trip through the presenter and
 * the event handler.
 */
package com.selraria.nongxin.cn.news.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.entity.PopularNewsNewsListBean;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.ShareUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.news.R;
import com.selraria.nongxin.cn.news.constants.HeadLineConstants;
import com.selraria.nongxin.cn.news.entity.CityBean;
import com.selraria.nongxin.cn.news.ui.activity.HLATVideoDetail;
import com.selraria.nongxin.cn.news.ui.activity.HLCircleDetail;
import com.selraria.nongxin.cn.news.ui.activity.RichTextDetailActivity;
import com.selraria.nongxin.cn.news.ui.adapter.HeadLineListAdapter;
import com.selraria.nongxin.route.UserRouteUtil;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.news.publish.NewsHomeRequest;

import java.util.ArrayList;

@Route(path = "/headlinenews/fragmentlist")
public class FragmentTab extends BaseFragment {

    public HeadLineListAdapter mAdapter;
    public SwipeRefreshLayout mSwipe;
    public RecyclerView listView;
    public CityBean city;
    public NewsHomeRequest presenter;

    /**
     * Packs channel id, list type and city into the arguments; initData reads back only "id" and
     * "type".
     */
    public static FragmentTab newInstance(String id , String type, CityBean city) {
        FragmentTab fragment = new FragmentTab();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("type", type);
        args.putParcelable("base_city", city);
        fragment.setArguments(args);
        return fragment;
    }

    // 新闻列表类型
    public String type;

    // 频道 id
    public String itemId;

    @Override
    public int getLayoutId() {
        return com.selraria.nongxin.cn.news.R.layout.base_layout_recycler_swipe;
    }

    @Override
    public void initView(View contentView, Bundle savedInstanceState) {
        mSwipe = contentView.findViewById(R.id.refreshLayout);
        listView = contentView.findViewById(R.id.listView);

        ViewUtils.initRefresh(mSwipe);

        // Top and bottom padding of dip_6 with clipToPadding off lets rows scroll through the
        // padded edges instead of being cut at them; the same size spaces the rows through the
        // item decoration.
        int margin = getResources().getDimensionPixelOffset(R.dimen.dip_6);
        listView.setPadding(0,margin,0,margin);
        listView.setClipToPadding(false);
        listView.setClipChildren(false);
        // The adapter starts empty; rows arrive only through the list results handled in
        // onReceiverNotify.
        mAdapter = new HeadLineListAdapter(baseActivity,new ArrayList<>());
        listView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(baseActivity,margin));
        LinearLayoutManager layoutManager = new LinearLayoutManager(baseActivity,RecyclerView.VERTICAL,false);
        listView.setLayoutManager(layoutManager);
        mAdapter.bindToRecyclerView(listView);
        mAdapter.setEmptyView(R.layout.base_empty_list, listView);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Pull-to-refresh turns load-more off so a page load cannot run alongside the reload, then
        // requests the first page with an empty url.
        mSwipe.setOnRefreshListener(
                () -> {
                    mAdapter.setEnableLoadMore(false);
                    loadData("");
                }
        );

        // Load-more fetches the stored next page only when the last response gave one, and it
        // disables pull-to-refresh until onReceiverNotify re-enables it on a result or failure.
        mAdapter.setOnLoadMoreListener(
                () -> {
                    if (nextPageUrl != null && !nextPageUrl.isEmpty()){
                        loadData(nextPageUrl);
                    }
                    mSwipe.setEnabled(false);
                }
                , listView);

        mAdapter.setOnItemChildClickListener(
                (adapter, view, position) -> {
                    // Child taps are told apart by view id: the avatar opens the author's profile
                    // by uid, the video player opens the video detail, and tvshare opens the share
                    // sheet.
                    if (view.getId() == R.id.iv_icon){
                        UserRouteUtil.showUserDetail(baseActivity,view,
                                mAdapter.getItem(position).getUid() + "");
                    }else if (view.getId() == R.id.nice_video_player) {
                        HLATVideoDetail.launch(this, mAdapter.getItem(position), BaseActions.Request.REQUEST_COMMON_EDIT);
                    } else if (view.getId() == R.id.tvshare){
                        this.share(mAdapter.getItem(position));
                    }else if (view.getId() == R.id.zanView){
                        PopularNewsNewsListBean detail = mAdapter.getItem(position);
                        // A positive user_praise means the user already praised the item, so the
                        // tap withdraws it; the row changes only once the praise or unpraise event
                        // comes back.
                        if (detail.getUser_praise() > 0){
                            presenter.unpraiseItem(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_UNPRAISE),detail, "1");
                        }else {
                            presenter.praiseItem(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_PRAISE),detail, "1");
                        }
                    }
                }
        );

        // The detail screen is chosen by content type: rich text first, then video, and the circle
        // detail otherwise. Each is started for REQUEST_COMMON_EDIT so that its delete or update
        // result lands in onActivityResult.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, final View view, int position) {
                PopularNewsNewsListBean data = mAdapter.getItem(position);
                if (data.isRichText()){
                    RichTextDetailActivity.start(FragmentTab.this , view, mAdapter.getItem(position), BaseActions.Request.REQUEST_COMMON_EDIT);
                }else if (data.isVideo()){
                    HLATVideoDetail.launch(FragmentTab.this, mAdapter.getItem(position), BaseActions.Request.REQUEST_COMMON_EDIT);
                }else {
                    HLCircleDetail.startFromFragmentWithView(FragmentTab.this , view, mAdapter.getItem(position), BaseActions.Request.REQUEST_COMMON_EDIT);
                }
            }
        });

    }

    /**
     * 分享功能
     */
    private void share(PopularNewsNewsListBean newsData) {
        if (newsData == null) {
            return;
        }

        // The share url serves both inside the message and as the link given to the share UI,
        // along with the title, a fixed description string and the stored user's avatar.
        String url = newsData.getShareUrl();

        ShareUtil.ShareUi(baseActivity, ShareUtil.ShareMessage(baseActivity, url, newsData.getTitle(), getString(R.string.base_share_description), SpUtils.getUserInfo(baseActivity).getAvatar()), url).open();
    }

    @Override
    public void initData() {
        // Channel id and type stay null without arguments, and the request is still sent.
        Bundle bundle = getArguments();
        if (bundle != null){
            type = bundle.getString("type", null);
            itemId = bundle.getString("id", null);
        }

        // Uses mSwipe, so initView must have run first; the spinner stays on until
        // onReceiverNotify reports a result or a failure.
        mSwipe.setRefreshing(true);

        loadData("");
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }

    private void loadData(String url) {
        // The presenter is created lazily on the first load and then reused, including by the
        // praise handlers set up in initView.
        if (presenter == null) {
            presenter = new NewsHomeRequest(baseActivity);
        }

        // Reloads pass an empty or null url, while load-more passes the stored nextPageUrl.
        presenter.loadNewsList(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_NEWS),getType(),null,itemId, url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Detail screens return the edited item under "data" and the action under "type". The item
        // is located by id, not by reference, because it is read back from the intent as a
        // separate object.
        if (requestCode == BaseActions.Request.REQUEST_COMMON_EDIT) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    PopularNewsNewsListBean item = data.getParcelableExtra("data");
                    if (item == null){
                        return;
                    }
                    if ("delete".equals(data.getStringExtra("type"))) {
                        int deletePos = indexOf(item);
                        if (deletePos > -1) {
                            mAdapter.remove(deletePos);
                        }
                    } else if ("update".equals(data.getStringExtra("type"))) {
                        int updatePos = indexOf(item);
                        if (updatePos > -1) {
                            mAdapter.setData(updatePos, item);
                        }
                    }

                }
            }
        }else if (requestCode == BaseActions.Request.REQUEST_PUBLISH_DONGTAI){
            // A successful publish reloads the whole list from the first page.
            if (resultCode == Activity.RESULT_OK) {
                mSwipe.setRefreshing(true);
                loadData("");
            }
        }
    }

    /**
     * Next-page link from the latest list response; load-more reads it, and a null or empty value
     * stops further paging.
     */
    public String nextPageUrl;

    @Override
    public void onReceiverNotify(int event, Object data, int state) {
        // State 0 carries results; states 3 and 4 are handled as failures, and their data is shown
        // as the toast text.
        if (state == 0){
            if (event == BaseActions.Home.ACTION_REFRESH_DATA || event == BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH){
                // Refresh and location-change events are ignored until mSwipe exists, since the
                // view may not have been built yet.
                if(mSwipe != null) {
                    mSwipe.setRefreshing(true);
                    loadData(null);
                }
            }else if(event == HeadLineConstants.Actions.ACTION_POPULARNEWS_NEWS){
                // Every list result stops the spinner and re-enables pull-to-refresh, which
                // load-more had turned off.
                mSwipe.setRefreshing(false);
                mSwipe.setEnabled(true);
                // Enables the empty view so that an empty result shows it.
                mAdapter.isUseEmpty(true);
                DataListResponse response = (DataListResponse) data;
                if (response != null){
                    // The next link is stored before the response fills the adapter; a null
                    // response clears the list.
                    this.nextPageUrl = response.next_page_url;
                    response.setAdapter(mAdapter);
                }else {
                    mAdapter.setNewData(null);
                }
            } else if (event == HeadLineConstants.Actions.ACTION_POPULARNEWS_PRAISE || event == HeadLineConstants.Actions.ACTION_POPULARNEWS_UNPRAISE){
                PopularNewsNewsListBean item = (PopularNewsNewsListBean) data;
                if (item != null){
                    // The praise state is flipped on the item the event carries, and its row is
                    // redrawn at the position found by id; nothing is redrawn if the item is no
                    // longer listed.
                    item.togglePraise();
                    int pos = indexOf(item);
                    if (pos > -1) {
                        mAdapter.notifyItemChanged(pos);
                    }
                }
            }
        }else if (state == 3 || state == 4){
            // A failed reload (spinner still on) turns load-more back on if there is a next page.
            if (mSwipe.isRefreshing() && nextPageUrl != null && !nextPageUrl.isEmpty()){
                mAdapter.setEnableLoadMore(true);
            }
            mSwipe.setEnabled(true);
            // The spinner is cleared only after the check above has read it to tell a failed
            // reload from a failed page load.
            mSwipe.setRefreshing(false);
            AndroidUtil.showToast(baseActivity, "" + data);
        }
    }

    /**
     * 获取数据类型，即新闻列表的标签
     */
    public String getType() {
        return type;
    }

    /**
     * This does a linear search by id and skips null entries. It returns -1 when target is null or
     * no item matches.
     */
    private int indexOf(PopularNewsNewsListBean target) {
        if (target == null) {
            return -1;
        }
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            PopularNewsNewsListBean bean = mAdapter.getItem(i);
            if (bean != null) {
                if (target.getId() == bean.getId()) {
                    return i;
                }
            }
        }
        return -1;
    }

}
