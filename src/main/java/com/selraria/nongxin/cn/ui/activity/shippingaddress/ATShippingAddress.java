/*
 * Shows a paged list of the user's shipping addresses, either for browsing or, when the "type"
 * extra is true, for picking one to return. Pages are requested through ShippingAddressLogic and
 * arrive through EventCenter as ACTION_MY_ADDRESS; deletions arrive as ACTION_DEL_ADDRESS. Both
 * land in onReceiverNotify, which updates the adapter and the refresh and load-more states. The
 * manage button switches the adapter into edit mode, where an item's checkbox deletes it instead
 * of picking it. Adding and editing open ATAddOrEditAddress, and an OK result reloads the first
 * page.
 */
package com.selraria.nongxin.cn.ui.activity.shippingaddress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.entity.AddressBean;
import com.selraria.nongxin.cn.ui.adapter.AddressAdapter;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.logic.ShippingAddressLogic;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ATShippingAddress extends BaseActivity implements View.OnClickListener {
    public RecyclerView recyclerView;
    public AddressAdapter addressAdapter;

    public SwipeRefreshLayout refreshLayout;
    public Button manageButton;
    /**
     * Mirrors the adapter's edit mode; the manage button and onBackPressed keep the two in step.
     */
    public AtomicBoolean manageMode = new AtomicBoolean(false);
    public ShippingAddressLogic presenter;
    /**
     * When true, tapping an item returns it to the caller instead of opening the editor.
     */
    public boolean pickMode = false;
    /**
     * Compared with the size of each returned list: 10 or more items keeps load-more enabled,
     * fewer ends it.
     */
    public int pageSize = 10;
    /**
     * Last page loaded successfully; it changes only when a result arrives, not when a request is
     * sent.
     */
    public int pageIndex = 1;
    /**
     * Set by loadPage for any index above 1. It decides whether results are appended or replace
     * the list, and whether a failure marks load-more as failed.
     */
    public boolean loadingMore = false;

    public String selectedId;
    /**
     * Held so the dialog opened for a deletion can be closed when the reply arrives.
     */
    public LoadingDialog loadingDialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, ATShippingAddress.class);
        // false opens browse mode; startPick passes true instead.
        intent.putExtra("type", false);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shipping_address;
    }

    @Override
    public void initArgs(Bundle bundle) {
        this.selectedId = getIntent().getStringExtra("data");
        pickMode = getIntent().getBooleanExtra("type", false);
    }

    @Override
    public void initView() {
        ActionBar actionbar = findViewById(R.id.actionbar);
        actionbar.setTitle("收货地址");
        actionbar.showBack(this);
        manageButton = actionbar.getRightBtn();
        manageButton.setText("管理");
        manageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and the adapter together, then sets the button text from the
                // adapter's actual state.
                manageMode.set(!manageMode.get());
                addressAdapter.setEditMode(manageMode.get());
                if (addressAdapter.getEditMode()) {
                    manageButton.setText("取消");
                } else {
                    manageButton.setText("管理");
                }
            }
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        ViewUtils.initRefresh(refreshLayout);

        recyclerView = findViewById(R.id.listView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives pickMode at construction, so the mode is fixed for the life of the
        // screen.
        addressAdapter = new AddressAdapter(pickMode);
        addressAdapter.bindToRecyclerView(recyclerView);
        addressAdapter.setEmptyView(R.layout.base_empty_list);

        findViewById(R.id.btnAdd).setOnClickListener(this);
        addressAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Pick mode returns the tapped address; browse mode opens it in the editor.
                if (pickMode) {
                    finishWithAddress(addressAdapter.getItem(position));
                } else {
                    startActivityForResult(ATAddOrEditAddress.createIntent(ATShippingAddress.this, addressAdapter.getItem(position)), BaseActions.Request.REQUEST_COMMON_EDIT);
                }
            }
        });
        addressAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // In edit mode the checkbox deletes the item; in pick mode it returns the item; in
                // plain browse mode it does nothing.
                if (view.getId() == R.id.checkbox) {
                    if (addressAdapter.getEditMode()) {
                        deleteAddress(addressAdapter.getItem(position));
                    }else if(pickMode){
                        finishWithAddress(addressAdapter.getItem(position));
                    }
                } else if (view.getId() == R.id.btnEdit) {
                    startActivityForResult(ATAddOrEditAddress.createIntent(ATShippingAddress.this, addressAdapter.getItem(position)), BaseActions.Request.REQUEST_COMMON_EDIT);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is turned off while a refresh is running; onReceiverNotify turns it
                // back on.
                loadPage(1);
                addressAdapter.setEnableLoadMore(false);
            }
        });

        addressAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Refresh is disabled while the next page loads so both cannot run at once. Either
                // result branch enables it again.
                loadPage(pageIndex + 1);
                refreshLayout.setEnabled(false);
            }
        }, recyclerView);
    }

    @Override
    public void initData() {
        // Passed to the adapter before the first load, so the preselected item can be marked when
        // rows appear.
        addressAdapter.selectedId = this.selectedId;
        presenter = new ShippingAddressLogic(this);
        refreshLayout.setRefreshing(true);
        loadPage(1);
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(BaseActions.Store.ACTION_MY_ADDRESS, this);
        EventCenter.getInstance().register(BaseActions.Store.ACTION_DEL_ADDRESS, this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(BaseActions.Store.ACTION_MY_ADDRESS, this);
        EventCenter.getInstance().unregister(BaseActions.Store.ACTION_DEL_ADDRESS, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Add and edit share this request code, and an OK result from either reloads page 1.
        if (requestCode == BaseActions.Request.REQUEST_COMMON_EDIT
                && resultCode == RESULT_OK) {
            refreshLayout.setRefreshing(true);
            loadPage(1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode, and only a second press leaves the screen.
        if (addressAdapter != null && addressAdapter.getEditMode()) {
            manageMode.set(false);
            addressAdapter.setEditMode(false);
            manageButton.setText("管理");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnAdd) {
            startActivityForResult(new Intent(this, ATAddOrEditAddress.class), BaseActions.Request.REQUEST_COMMON_EDIT);
        }
    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        switch (status) {
            case 0: {
                if (action == BaseActions.Store.ACTION_MY_ADDRESS) {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                    addressAdapter.isUseEmpty(true);
                    List<AddressBean> list = (List<AddressBean>) data;
                    // Example: with pageIndex 1, loading more requests page 2. On success
                    // pageIndex becomes 2 and the items are appended. A refresh resets it to 1 and
                    // replaces the list. A null list leaves the shown data as it was.
                    if (loadingMore) {
                        pageIndex++;
                        if (list != null) {
                            addressAdapter.addData(list);
                        }
                    } else {
                        pageIndex = 1;
                        if (list != null) {
                            addressAdapter.setNewData(list);
                        }
                    }
                    // A full page keeps load-more available; a short or null page ends it.
                    if (list != null && list.size() >= pageSize) {
                        addressAdapter.loadMoreComplete();
                        addressAdapter.setEnableLoadMore(true);
                    } else {
                        addressAdapter.loadMoreEnd(true);
                    }
                    addressAdapter.disableLoadMoreIfNotFullPage();
                } else if (action == BaseActions.Store.ACTION_DEL_ADDRESS) {
                    // Only the first item with a matching id is removed. An empty id skips removal
                    // but still closes the dialog.
                    String id = (String) data;
                    if (!TextUtils.isEmpty(id)) {
                        List<AddressBean> addressBeans = addressAdapter.getData();
                        for (int i = 0; i < addressBeans.size(); i++) {
                            if (id.equals(addressBeans.get(i).id)) {
                                addressAdapter.remove(i);
                                break;
                            }
                        }
                    }
                    LoadingDialog.closeDialog(loadingDialog);
                }
            }
            break;
            case 3:
            case 4: {
                // Any failed request closes the delete dialog, stops the refresh spinner and
                // re-enables both refresh and load-more.
                LoadingDialog.closeDialog(loadingDialog);
                if (action == BaseActions.Store.ACTION_MY_ADDRESS && loadingMore) {
                    addressAdapter.loadMoreFail();
                }
                refreshLayout.setRefreshing(false);
                addressAdapter.setEnableLoadMore(true);
                refreshLayout.setEnabled(true);
                AndroidUtil.showToast(this, data + "");
            }
            break;
            default:
                break;
        }
    }


    private void loadPage(int index) {
        // Index 1 counts as a refresh, and any higher index counts as loading more.
        this.loadingMore = index > 1;
        presenter.getAddressList(BaseActions.Store.ACTION_MY_ADDRESS, String.valueOf(index));
    }

    private void finishWithAddress(AddressBean address) {
        Intent intent = new Intent();
        // The chosen bean is returned under the same "data" key that
        // ATAddOrEditAddress.createIntent uses.
        intent.putExtra("data", address);
        setResult(Activity.RESULT_OK, intent);
        exitActivity();
    }

    private void deleteAddress(final AddressBean addressBean) {
        // The previous dialog is closed before a new one is created, so only one dialog is ever
        // referenced by the field.
        if (addressBean == null) return;
        LoadingDialog.closeDialog(loadingDialog);
        loadingDialog = LoadingDialog.createLoadingDialog(this);
        presenter.deleteAddress(BaseActions.Store.ACTION_DEL_ADDRESS, addressBean.id);
    }

    /**
     * Opens pick mode for a result. The id is stored as selectedId so the matching address can be
     * shown as selected.
     */
    public static void startPick(Activity context, String id, int requestCode) {
        Intent intent = new Intent(context, ATShippingAddress.class);
        intent.putExtra("data", id);
        intent.putExtra("type", true);
        context.startActivityForResult(intent, requestCode);
    }

}
