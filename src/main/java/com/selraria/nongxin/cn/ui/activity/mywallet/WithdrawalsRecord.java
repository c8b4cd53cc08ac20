/*
 * Shows a paged list of withdrawal records. initData asks WithdrawalRequest for the first page
 * with an empty page argument, and pull-to-refresh does the same. Load-more passes the
 * next_page_url kept from the latest response. Replies come in through onReceiverNotify, which
 * handles only actionWithdrawList successes: it stores the next page URL and passes the adapter to
 * the response. Tapping a row opens DetailsPresentation with that record's id, using the row's
 * amount view as the shared element.
 */
package com.selraria.nongxin.cn.ui.activity.mywallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.entity.WithdrawalsRecodrdBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;

import app.config.event.EventCenter;
import app.constants.ActionCodes;
import app.logic.WithdrawalRequest;

/**
 * <pre>
 *     desc   : 提现记录
 * </pre>
 */
public class WithdrawalsRecord extends BaseActivity {

    private RecyclerView       recyclerView;
    private ActionBar          actionBar;
    /**
     * Holds next_page_url from the latest successful response; an empty or null value means no
     * request is made on load-more.
     */
    private String             nextPageUrl;
    private SwipeRefreshLayout refreshLayout;
    private WithdrawalRequest  presenter;
    private ListAdapter        adapter;

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_presentation_details;
    }

    @Override
    public void initData() {
        presenter = new WithdrawalRequest(this);
        // An empty argument asks for the first page.
        loadRecords("");
    }

    private void loadRecords(String nextPage) {
        presenter.getWithdrawRecords(makeAction(ActionCodes.UserActions.actionWithdrawList), nextPage);
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(WithdrawalsRecord.this);
        recyclerView = findViewById(R.id
                .listView);
        refreshLayout = findViewById(R.id.refreshLayout);
        ViewUtils.initRefresh(refreshLayout);
        // A refresh always starts again from the first page.
        refreshLayout.setOnRefreshListener(() -> loadRecords(""));
        adapter = new ListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        int padding = getResources().getDimensionPixelOffset(R.dimen.dip_8);
        recyclerView.addItemDecoration(SpaceItemDecorationUtils.createPaddedColorDecoration(padding, padding, getResources().getDimensionPixelSize(R.dimen.common_line), R.color.common_line));
        recyclerView.setHasFixedSize(true);
        adapter.bindToRecyclerView(recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.setOnLoadMoreListener(() -> {
            // The request is made only when a next page URL is known.
            if(!TextUtils.isEmpty(nextPageUrl)){
                loadRecords(nextPageUrl);
            }
            // Refresh is turned off while paging and turned back on in onReceiverNotify when a
            // reply or an error arrives.
            refreshLayout.setEnabled(false);
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item comes from this screen's adapter field, and its id is turned into a
                // string by appending "".
                WithdrawalsRecodrdBean data = WithdrawalsRecord.this.adapter.getItem(position);
                // The row's tvmoney view is the shared element for the detail screen's transition.
                DetailsPresentation.start(WithdrawalsRecord.this,view.findViewById(R.id.tvmoney),data.getId()+"");
            }
        });
        adapter.setEmptyView(R.layout.base_empty_list, recyclerView);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }

    @Override
    public void onReceiverNotify(int action, Object body, int state) {
        // 0：成功；3、4：出错
        switch (state) {
            case 0:
                if(action == ActionCodes.UserActions.actionWithdrawList) {
                    closeLoadingDialog();
                    // Turns on the empty view now that a reply has arrived.
                    adapter.isUseEmpty(true);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                    DataListResponse<WithdrawalsRecodrdBean> data = (DataListResponse<WithdrawalsRecodrdBean>) body;
                    if(data != null) {
                        // nextPageUrl is updated before the page is handed over, so the next
                        // load-more uses this response's URL.
                        nextPageUrl = data.next_page_url;
                        data.setAdapter(adapter);
                    }else{
                        // A null body clears the list, so the empty view shows.
                        adapter.setNewData(null);
                    }
                }
                break;
            case 3:
            case 4:
                closeLoadingDialog();
                // Errors stop the spinner, turn refresh back on and show the body as a toast; the
                // list is left as it was.
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                AndroidUtil.showToast(this, body + "");

                break;
        }

    }

    /**
     * Each row shows a fixed "账户提现" type label, the amount with a "- " prefix (100 becomes "-
     * 100") and the created_at time.
     */
    public class ListAdapter extends BaseQuickAdapter<WithdrawalsRecodrdBean, BaseViewHolder> {


        public ListAdapter() {
            super(R.layout.item_withdraw_list);
        }

        @Override
        public void convert(BaseViewHolder helper, WithdrawalsRecodrdBean item) {
            helper.setText(R.id.tvType,"账户提现");
            helper.setText(R.id.tvmoney,"- "+item.getAmount());
            helper.setText(R.id.tvtime,item.getCreated_at());
        }
    }
}
