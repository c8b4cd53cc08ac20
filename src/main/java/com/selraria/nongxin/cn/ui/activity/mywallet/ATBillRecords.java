/*
 * Lists balance change records one page at a time. initData creates the WithdrawalRequest
 * presenter and asks for the first page with a null URL. Responses arrive through EventCenter in
 * onReceiverNotify, which works because addListener registered this screen for its own action.
 * Each response stores next_page_url and hands its items to the adapter through
 * DataListResponse.setAdapter. Scrolling to the end triggers the load-more listener, which
 * requests nextPageUrl if one is set.
 */
package com.selraria.nongxin.cn.ui.activity.mywallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.entity.BalanceRecord;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;

import app.constants.ActionCodes.UserActions;
import app.config.event.EventCenter;
import app.logic.WithdrawalRequest;

public class ATBillRecords extends BaseActivity {
    private WithdrawalRequest presenter;
    /**
     * The next page's URL from the last response. Null before the first response arrives.
     */
    private String nextPageUrl;
    private BalanceRecordAdapter recordAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bill_records;
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initView() {
        ((ActionBar) findViewById(R.id.actionBar)).showBack(this);
        RecyclerView listView = findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        listView.setHasFixedSize(true);
        int spacing = getResources().getDimensionPixelOffset(R.dimen.dip_8);
        listView.addItemDecoration(SpaceItemDecorationUtils.createSpacedDecoration(spacing, spacing,
                getResources().getDimensionPixelSize(R.dimen.common_line),
                R.color.common_line));
        recordAdapter = new BalanceRecordAdapter();
        recordAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        recordAdapter.bindToRecyclerView(listView);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.base_empty_list, listView, false);
        TextView emptyMessage = emptyView.findViewById(R.id.emptyText);
        emptyMessage.setText("暂无记录");
        recordAdapter.setEmptyView(emptyView);
        // The empty view is attached but switched off here.
        recordAdapter.isUseEmpty(false);
        recordAdapter.setOnLoadMoreListener(() -> {
            // An empty or null URL means there is nothing further to request, so no call is made.
            if (!TextUtils.isEmpty(nextPageUrl)) {
                presenter.getBalanceRecords(makeAction(UserActions.actionBalanceRecordList), nextPageUrl);
            }
        }, listView);
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().addListener(getAction(), this);
    }

    @Override
    public void initData() {
        presenter = new WithdrawalRequest(this);
        presenter.getBalanceRecords(makeAction(UserActions.actionBalanceRecordList), null);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().removeListener(getAction(), this);
    }

    @Override
    public void onReceiverNotify(int type, Object data, int status) {
        // A nonzero status ends handling. Statuses 3 and 4 show data as a toast message, and any
        // other nonzero status is dropped silently.
        if (status != 0) {
            if (status == 3 || status == 4) {
                AndroidUtil.showToast(this, String.valueOf(data));
            }
            return;
        }
        closeLoadingDialog();
        if (type == UserActions.actionBalanceRecordList) {
            // Unchecked cast; relies on this action type always carrying a DataListResponse of
            // BalanceRecord.
            DataListResponse<BalanceRecord> dataListResponse = (DataListResponse<BalanceRecord>) data;
            if (dataListResponse != null) {
                nextPageUrl = dataListResponse.next_page_url;
                dataListResponse.setAdapter(recordAdapter);
            }
        }
    }

    /**
     * Binds one record per row: type name, creation time, quantity, and the balance before the
     * change with the prefix "变动前余额:".
     */
    public static class BalanceRecordAdapter extends BaseQuickAdapter<BalanceRecord, BaseViewHolder> {

        public BalanceRecordAdapter() {
            super(R.layout.item_balance_record_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, BalanceRecord item) {
            helper.setText(R.id.tvType, item.getType_name());
            helper.setText(R.id.tvtime, item.getCreated_at_name());
            helper.setText(R.id.tvmoney, item.getQuantity());
            helper.setText(R.id.tvbefore, "变动前余额:" + item.getBefore_changed_quantity());
        }
    }
}
