/*
 * Shows the accounts the NIM friend service reports as blacklisted and lets the user take each one
 * off the list. initView builds the list and routes taps on a row's remove button to
 * removeFromBlackList, and initData then fills the adapter with a copy of the service's list. A
 * removal shows a loading dialog and asks the service, and only on success drops the account from
 * the adapter. Both failure paths close the dialog and show the same toast, leaving the list
 * unchanged.
 */
package nimchat.contact.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.ActionBar;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts the current user has blacklisted, each with a button that takes it off the list.
 */
public class BlackListActivity extends BaseActivity {

    public ActionBar actionBar;
    public RecyclerView recyclerView;
    public BlackListAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_black_list;
    }

    @Override
    public void initArgs(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionBar);
        actionBar.setTitle("黑名单");
        actionBar.showBack(this);
        recyclerView = findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BlackListAdapter();
        // The adapter is bound before setEmptyView, which takes the RecyclerView as the parent of
        // the empty layout shown while no accounts are listed.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.base_empty_list, recyclerView);
        // Only clicks on btnRemove reach this listener, because convert registers that child view
        // on every row; clicks on other child views are ignored.
        adapter.setOnItemChildClickListener((a, view, position) -> {
            if (view.getId() == R.id.btnRemove) {
                removeFromBlackList(adapter.getItem(position));
            }
        });
    }

    @Override
    public void initData() {
        List<String> accounts = NIMClient.getService(FriendService.class).getBlackList();
        // A fresh ArrayList is handed over so the adapter owns a mutable list that remove can
        // shrink; a null from the service becomes an empty list, which shows the empty view.
        adapter.setNewData(accounts == null ? new ArrayList<>() : new ArrayList<>(accounts));
    }

    private void removeFromBlackList(final String account) {
        if (account == null) return;
        showLoadingDialog();
        NIMClient.getService(FriendService.class).removeFromBlackList(account).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                closeLoadingDialog();
                // The row is found again by account instead of reusing the clicked position, since
                // rows may have moved while the request was pending; -1 means the account is no
                // longer listed and nothing is removed.
                int position = adapter.getData().indexOf(account);
                if (position >= 0) {
                    adapter.remove(position);
                }
            }

            @Override
            public void onFailed(int code) {
                closeLoadingDialog();
                AndroidUtil.showToast(BlackListActivity.this, "移出黑名单失败");
            }

            @Override
            public void onException(Throwable exception) {
                closeLoadingDialog();
                AndroidUtil.showToast(BlackListActivity.this, "移出黑名单失败");
            }
        });
    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onReceiverNotify(int action, Object data, int errorcode) {

    }

    public static class BlackListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public BlackListAdapter() {
            super(R.layout.item_black_list);
        }

        @Override
        public void convert(BaseViewHolder helper, String account) {
            HeadImageView avatar = helper.getView(R.id.avatar);
            avatar.loadBuddyAvatar(account);
            helper.setText(R.id.name, UserInfoHelper.getUserDisplayName(account));
            helper.addOnClickListener(R.id.btnRemove);
        }
    }
}
