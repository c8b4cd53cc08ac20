/*
 * Searches news items by the text typed into the input box and shows the results in a paged,
 * pull-to-refresh list. A text change, a pull-to-refresh or a publish result calls searchByKeyword
 * with an empty cursor for the first page. Load-more passes the stored nextPageUrl instead.
 * Requests go through NewsHomeRequest, and their outcomes come back to onReceiverNotify under the
 * action codes built with makeAction. Item clicks open detail screens for result, and
 * onActivityResult applies a returned delete or update to the row found by id through indexOfBean.
 */
package com.selraria.nongxin.cn.news.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.config.event.EventCenter;
import app.news.publish.NewsHomeRequest;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.entity.PopularNewsNewsListBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.ShareUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.news.R;
import com.selraria.nongxin.cn.news.constants.HeadLineConstants;
import com.selraria.nongxin.cn.news.ui.adapter.HeadLineListAdapter;
import com.selraria.nongxin.route.UserRouteUtil;
import com.selraria.nongxin.route.constants.BaseActions;

import java.util.ArrayList;

public class HLSearchMechanic extends BaseActivity implements View.OnClickListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView listView;

    private EditText searchInput;
    private ImageButton backButton;
    private HeadLineListAdapter adapter;
    /**
     * Current search text; while it is null or empty, searchByKeyword sends no request.
     */
    private String keyword;

    /**
     * Cursor for the next page, copied from each list response; null or empty makes load-more end
     * the list instead of fetching.
     */
    private String nextPageUrl;

    /**
     * Created on the first search with a non-empty keyword and reused for list, praise and
     * unpraise requests.
     */
    private NewsHomeRequest newsRequester;


    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void addListener() {
        // Registering under getAction() is what routes request results to onReceiverNotify;
        // removeListener must unregister with the same key.
        EventCenter.getInstance().register(getAction(),this);
    }

    @Override
    public void initView() {
        searchInput = findViewById(R.id.inputView);
        backButton = findViewById(R.id.im_back);
        backButton.setOnClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        listView = findViewById(R.id.listView);
        ViewUtils.initRefresh(refreshLayout);

        // The same pixel offset is used as top and bottom list padding and as the gap between
        // items. With clipping off, rows scroll into the padded area instead of being cut at its
        // edge.
        int padding = getResources().getDimensionPixelOffset(R.dimen.dip_6);
        listView.setPadding(0,padding,0,padding);
        listView.setClipToPadding(false);
        listView.setClipChildren(false);

        adapter =new HeadLineListAdapter(this,new ArrayList<PopularNewsNewsListBean>());
        listView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(this,padding));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        listView.setLayoutManager(layoutManager);
        adapter.bindToRecyclerView(listView);
        adapter.setEmptyView(R.layout.base_empty_list,listView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Pull-to-refresh turns off load-more so that a page request cannot run alongside the
        // first-page reload; the failure branch of onReceiverNotify can turn it back on.
        refreshLayout.setOnRefreshListener(()->{
            adapter.setEnableLoadMore(false);
            searchByKeyword("");
        });
        // Refresh stays disabled from here until the next list response or error re-enables it.
        // When there is no further page, load-more is ended and refresh is left enabled.
        adapter.setOnLoadMoreListener(()->{
            if(nextPageUrl!=null&&!nextPageUrl.isEmpty()){
                searchByKeyword(nextPageUrl);
                refreshLayout.setEnabled(false);
            }else{
                adapter.loadMoreEnd();
            }
        },listView);
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            if(view.getId()==R.id.iv_icon){
                // The numeric user id is turned into a string by concatenation before routing to
                // the profile screen.
                UserRouteUtil.showUserDetail(HLSearchMechanic.this,view,adapter.getItem(position).getUid()+"");
            }else if(view.getId()==R.id.nice_video_player){
                HLATVideoDetail.launch(this,adapter.getItem(position), BaseActions.Request.REQUEST_COMMON_EDIT);
            }else if(view.getId()==R.id.tvshare){
                shareBean(adapter.getItem(position));
            }else if(view.getId()==R.id.zanView){
                PopularNewsNewsListBean bean = adapter.getItem(position);
                // A positive praise value for the current user is read as already praised, so the
                // tap sends unpraise, and zero or less sends praise. The row only changes once the
                // success notification arrives in onReceiverNotify, which uses the requester
                // created by searchByKeyword.
                if(bean.getUser_praise()>0){
                    newsRequester.unpraiseItem(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_UNPRAISE),bean,"1");
                }else{
                    newsRequester.praiseItem(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_PRAISE),bean,"1" );
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PopularNewsNewsListBean bean = HLSearchMechanic.this.adapter.getItem(position);
                // Every branch launches for REQUEST_COMMON_EDIT so that the detail screen can
                // return a delete or update, which onActivityResult applies to this list.
                if(bean.isRichText()){
                    //跳转富文本详情页
                    RichTextDetailActivity.start(HLSearchMechanic.this,view,HLSearchMechanic.this.adapter.getItem(position),BaseActions.Request.REQUEST_COMMON_EDIT);
                }else if(bean.isVideo()){
                    HLATVideoDetail.launch(HLSearchMechanic.this,HLSearchMechanic.this.adapter.getItem(position), BaseActions.Request.REQUEST_COMMON_EDIT);
                }else{
                    HLCircleDetail.startFromActivityWithView(HLSearchMechanic.this,view,HLSearchMechanic.this.adapter.getItem(position), BaseActions.Request.REQUEST_COMMON_EDIT);
                }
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
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the box, restarts from the first page; a cleared
                // box stores an empty keyword, so searchByKeyword only stops the spinner.
                String key = null;

                if(s!=null){
                    key = s.toString();
                }
                HLSearchMechanic.this.keyword = key;
                searchByKeyword("");
            }
        });
        // Posted with a 100 ms delay so the keyboard is requested after initView has returned
        // rather than during it.
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                HLSearchMechanic.this.showInputMethod(searchInput);
            }
        },100);

    }

    /**
     * pageUrl is the page cursor: "" for the first page, otherwise nextPageUrl. With an empty
     * keyword only the spinner is stopped, and the list keeps whatever it showed before.
     */
    private void searchByKeyword(String pageUrl) {
        if(TextUtils.isEmpty(keyword)){
            refreshLayout.setRefreshing(false);
            return;
        }
        if(newsRequester==null){
            newsRequester =new NewsHomeRequest(this);
        }
        // Nothing is returned here; the result arrives later in onReceiverNotify under the list
        // action.
        newsRequester.loadNewsList( makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_NEWS),null,keyword,"",pageUrl);
    }

    @Override
    public int getLayoutId() {
        return R.layout.news_activity_hlsearch_mechanic;
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(),this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An edit result is applied only with this request code, RESULT_OK and extras present. The
        // "data" extra holds the changed item and "type" selects delete or update; any other type
        // is ignored.
        if(requestCode== BaseActions.Request.REQUEST_COMMON_EDIT&&resultCode==RESULT_OK&&data!=null) {
            PopularNewsNewsListBean bean = data.getParcelableExtra("data");
            if (bean == null) {
                return;
            }
            String type = data.getStringExtra("type");
            if ("delete".equals(type)) {
                // The row is matched by id because the returned item is read out of the intent
                // rather than taken from this list.
                int index = indexOfBean(bean);
                if(index>-1){
                    adapter.remove(index);
                }
            } else if ("update".equals(type)) {
                int index = indexOfBean(bean);
                if(index>-1){
                    adapter.setData(index,bean);
                }
            }
        } else if (requestCode == BaseActions.Request.REQUEST_PUBLISH_DONGTAI && resultCode == RESULT_OK) {
            // After a publish result, the spinner is shown and the first page is reloaded for the
            // current keyword; with an empty keyword, searchByKeyword just stops the spinner
            // again.
            refreshLayout.setRefreshing(true);
            searchByKeyword("");
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.im_back){
            exitActivity();
        }
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int state) {
        // State 0 is handled as success and states 3 and 4 as failure; notifications with any
        // other state are ignored.
        if(state==0){
            if(action==HeadLineConstants.Actions.ACTION_POPULARNEWS_NEWS){
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                // The empty view is enabled once a response has arrived, so an empty result shows
                // it.
                adapter.isUseEmpty(true);
                DataListResponse<PopularNewsNewsListBean> response = (DataListResponse<PopularNewsNewsListBean>) obj;
                if(response!=null){
                    // A response without a next page leaves this null or empty, so the next
                    // load-more calls loadMoreEnd instead of requesting.
                    nextPageUrl = response.next_page_url;
                    response.setAdapter(adapter);
                }else{
                    // A null response clears the list.
                    adapter.setNewData(null);
                }
            }else if(action==HeadLineConstants.Actions.ACTION_POPULARNEWS_PRAISE||action==HeadLineConstants.Actions.ACTION_POPULARNEWS_UNPRAISE){
                PopularNewsNewsListBean bean = (PopularNewsNewsListBean) obj;
                if(bean==null){
                    return;
                }
                // The returned item's praise state is flipped and the row with the same id is
                // redrawn; an item no longer in the list is skipped.
                bean.togglePraise();
                int index = indexOfBean(bean);
                if(index>-1){
                    adapter.notifyItemChanged(index);
                }
            }
        }else if(state==3||state==4){
            // A failed reload (spinner still on) turns load-more back on if there is a next page.
            if(refreshLayout.isRefreshing()&&nextPageUrl!=null&&!nextPageUrl.isEmpty()){
                adapter.setEnableLoadMore(true);
            }
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            // The failure object is shown as text by concatenation, which gives "null" when it is
            // null.
            AndroidUtil.showToast(this, "" + obj);
        }
    }

    /**
     * Builds a share message from the item's share URL, its title, the app's share description and
     * the current user's avatar, then opens the share UI; a null item does nothing.
     */
    private void shareBean(PopularNewsNewsListBean bean) {
        if(bean==null){
            return;
        }
        String shareUrl=bean.getShareUrl();
        ShareUtil.ShareUi(this,
                ShareUtil.ShareMessage(this, shareUrl, bean.getTitle(), getString(R.string.base_share_description),
                        SpUtils.getUserInfo(this).getAvatar()), shareUrl).open();
    }

    /**
     * Linear scan that returns the first row whose id equals the item's id, or -1 for a null item
     * or no match; for example, rows with ids 7, 9 and 12 and an item with id 9 give 1.
     */
    private int indexOfBean(PopularNewsNewsListBean bean) {
        if(bean==null){
            return -1;
        }
        int index = -1;
        for(int i=0;i<adapter.getData().size();i++){
            PopularNewsNewsListBean item = adapter.getItem(i);
            if(bean.getId()==item.getId()){
                index = i;
                break;
            }
        }
        return index;
    }

}
