/*
 * Shows the phone's address-book contacts that match accounts, and lets the user send a friend
 * request to any of them. After READ_CONTACTS is granted, loadData reads the local numbers off the
 * main thread and passes them to ContactLogic.checkPhoneBook. The matched contacts come back as an
 * EventCenter event to onReceiverNotify, which refills the shared contacts list that
 * PhoneBookAdapter draws from. addListener and removeListener register and unregister that event.
 * Tapping a row's add button sends a friend request through the NIM FriendService.
 */
package com.selraria.nongxin.cn.ui.activity.friends;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.LoadImageUitl;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.entity.ContactBean;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.logic.ContactLogic;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@Route(path = "/app/phonebook")
public class ActivityPhoneBook extends BaseActivity {

    public RecyclerView contactListView;
    public PhoneBookAdapter adapter;
    /**
     * onReceiverNotify clears and refills this same list and then notifies the adapter, so it
     * stays one instance from initData on.
     */
    public List<ContactBean> contacts;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Kept so showPermissionDialog can close a dialog from an earlier denial before it opens a new
     * one.
     */
    public BaseDialog permissionDialog;

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_friends;
    }

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.setTitle(R.string.chat_phone_contact);
        actionBar.showBack(this);
        contactListView = findViewById(R.id.listView);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout = findViewById(R.id.refreshLayout);

        ViewUtils.initRefresh(refreshLayout);

        // The pull gesture shows the spinner itself; loadData's empty and error branches or
        // onReceiverNotify stop it.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    @Override
    public void initData() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        contactListView.setHasFixedSize(true);
        contactListView.setLayoutManager(layoutManager);
        contactListView.addItemDecoration(SpaceItemDecorationUtils.create());

        contacts = new ArrayList<>();
        // The adapter is given the contacts list, so later changes to that list reach the rows
        // after a notify call.
        adapter = new PhoneBookAdapter(contacts);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the add button, registered in convert with addOnClickListener, sends a
                // request; rows already marked as friends are ignored.
                if (view.getId() == R.id.tv_add) {
                    if (ActivityPhoneBook.this.adapter.getItem(position).isFriend()) {
                        return;
                    }
                    // The adapter position is turned into a data index by subtracting the header
                    // view count before the contact is looked up.
                    ContactBean bean = ActivityPhoneBook.this.adapter.getItem(position - ActivityPhoneBook.this.adapter.getHeaderLayoutCount());
                    sendFriendRequest(bean);
                }
            }
        });
        adapter.bindToRecyclerView(contactListView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap anywhere else on the row opens the contact detail screen for that row's
                // id.
                startActivity(ActivityContactDetail.getStartIntent(ActivityPhoneBook.this, ActivityPhoneBook.this.adapter.getItem(position).getId()));
            }
        });
        // Loading starts only once READ_CONTACTS is granted, and the spinner is turned on by hand
        // because no pull gesture started it. A denial shows a dialog whose only button closes
        // this screen.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.READ_CONTACTS).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    refreshLayout.setRefreshing(true);
                    loadData();
                } else {
                    showPermissionDialog();
                }
            }
        });
    }

    /**
     * Reports back through onReceiverNotify under ACTION_CHECK_PHONE_BOOK. Only that path, the
     * empty branch or the error consumer below stops the refresh spinner.
     */
    private void loadData() {
        // The address book is read on an io thread. The result is handled on the main thread
        // because it touches refreshLayout and starts the server check.
        Flowable.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                return ContactLogic.getInstance(ActivityPhoneBook.this).getLocalContacts();
            }
        }).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<List<String>>() {
            @Override
            public void accept(List<String> phoneNumbers) throws Exception {
                // With no numbers there is nothing to check, so the spinner stops here and the
                // list keeps its current rows.
                if (phoneNumbers == null || phoneNumbers.isEmpty()) {
                    refreshLayout.setRefreshing(false);
                } else {
                    ContactLogic.getInstance(ActivityPhoneBook.this).checkPhoneBook(BaseActions.ContactsAction.ACTION_CHECK_PHONE_BOOK, phoneNumbers);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void showPermissionDialog() {
        // Closes any dialog left over from an earlier denial, so repeated denials don't stack
        // dialogs.
        LoadingDialog.closeDialog(permissionDialog);
        permissionDialog = new BaseDialog(ActivityPhoneBook.this);
        permissionDialog.show();
        permissionDialog.setTitleText(getString(R.string.permission_title));
        permissionDialog.setMsgText("找伙伴无法读取您的手机通讯录,请去设置中授予通讯录权限!");
        TextView confirmButton = new TextView(this);
        confirmButton.setText("确定");
        // Confirming dismisses the dialog and finishes the activity, since the list can't be
        // filled without the permission.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                finish();
            }
        });
        permissionDialog.setChooseDialog(new TextView[]{confirmButton});
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(BaseActions.ContactsAction.ACTION_CHECK_PHONE_BOOK, this);
    }

    @Override
    public void addListener() {
        // This registration is what delivers checkPhoneBook results to onReceiverNotify;
        // removeListener undoes it.
        EventCenter.getInstance().register(BaseActions.ContactsAction.ACTION_CHECK_PHONE_BOOK, this);
    }

    @Override
    public void onReceiverNotify(int action, Object object, int resCode) {
        // For the phone-book action the spinner stops under every result code, including codes the
        // switch below doesn't handle.
        if (action == BaseActions.ContactsAction.ACTION_CHECK_PHONE_BOOK) {
            refreshLayout.setRefreshing(false);
        }

        switch (resCode) {
            case 0:
                closeLoadingDialog();
                if (action == BaseActions.ContactsAction.ACTION_CHECK_PHONE_BOOK) {
                    // The empty view is attached only once a successful result arrives, so no
                    // placeholder shows while the first load runs.
                    adapter.setEmptyView(R.layout.base_empty_list);
                    List<ContactBean> contactBeans = (List<ContactBean>) object;
                    // Rows are replaced, not appended, so a refresh with fewer matches drops stale
                    // rows, and a null payload leaves the list empty.
                    contacts.clear();
                    if (contactBeans != null) {
                        contacts.addAll(contactBeans);
                    }

                    adapter.notifyDataSetChanged();
                }
                break;
            // Codes 3 and 4 show the payload's text as a toast; any other code does nothing beyond
            // the spinner step above.
            case 3:
            case 4:
                AndroidUtil.showToast(this, object + "");
                closeLoadingDialog();
                break;
        }
    }

    /**
     * Sends a VERIFY_REQUEST friend request with a null message to the contact's id. Each of the
     * three callbacks closes the loading dialog opened here.
     */
    private void sendFriendRequest(ContactBean contactBean) {
        VerifyType type = VerifyType.VERIFY_REQUEST;
        String msg = null;
        showLoadingDialog();
        NIMClient.getService(FriendService.class).
                addFriend(new AddFriendData(contactBean.getId(), type, msg))
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        closeLoadingDialog();
                        SnackbarUtil.showToast(contactListView, "添加好友请求发送成功").show();
                    }

                    @Override
                    public void onFailed(int code) {
                        closeLoadingDialog();
                        // Failure code 408 shows the network-unavailable warning; every other code
                        // shows the general failure warning.
                        if (code == 408) {
                            SnackbarUtil.showWarning(contactListView, getString(R.string.network_is_not_available)).show();
                        } else {
                            SnackbarUtil.showWarning(contactListView, "好友请求发送失败!").show();
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        // An exception only closes the dialog and shows no message.
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * Binds each ContactBean to an item_new_friend_list row; the activity passes in its contacts
     * list.
     */
    public static class PhoneBookAdapter extends BaseQuickAdapter<ContactBean, BaseViewHolder> {

        public PhoneBookAdapter(@Nullable List<ContactBean> data) {
            super(R.layout.item_new_friend_list, data);
        }

        @Override
        public void convert(BaseViewHolder helper, ContactBean item) {

            ImageView iv = helper.getView(R.id.iv_icon);
            LoadImageUitl.loadAvator(item.getAvatar(), iv);

            helper.setText(R.id.tv_person, item.getDisplayName());
            helper.setText(R.id.tv_description, "账号:" + item.getId());
            // Registering the add button as a child click target is what routes its taps to
            // onItemChildClick.
            helper.addOnClickListener(R.id.tv_add);
            TextView textView = helper.getView(R.id.tv_add);
            // Both branches set the text, background and color, because a recycled row would
            // otherwise keep the previous contact's button style.
            if (item.isFriend()) {
                textView.setText("已添加");
                textView.setBackgroundResource(android.R.color.transparent);
                textView.setTextColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.gray_normal));
            } else {
                textView.setText("添加");
                textView.setBackgroundResource(R.drawable.base_btn_red_selector);
                textView.setTextColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.white));
            }
        }
    }
}
