/*
 * Shows one paged list of the user's own vehicle posts and lets each be deleted. The "type"
 * argument does double duty: loadPage uses it to pick which VehicleLogic call to make, and each
 * call is tagged with that same value, so page results come back to onReceiverNotify under action
 * == listType. Pull-to-refresh and load-more both go through loadPage, and the page counter
 * follows what the server reports. Deletion runs from a long press or the delete button to a
 * confirm dialog, then requestDelete, then removal of the remembered item once ACTION_DEL_VEHICLE
 * succeeds.
 */
package com.selraria.nongxin.cn.findwork.ui.fragment;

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
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.findwork.R;
import com.selraria.nongxin.cn.findwork.constants.WorkActions;
import com.selraria.nongxin.cn.findwork.entity.VehicleBean;
import com.selraria.nongxin.cn.findwork.ui.activity.ATVehicleDetail;
import com.selraria.nongxin.cn.findwork.ui.adapter.VehicleAdapter;

import app.config.event.EventCenter;
import app.vehicle.VehicleLogic;

import java.util.List;

/**
 * 各种我发出的车源列表
 */
public class FragmentMyPublishVehicle extends BaseFragment {

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    VehicleAdapter adapter;
    /**
     * Serves both as the list kind that loadPage dispatches on and as the event action that page
     * results arrive under; set from the "type" argument in onCreate.
     */
    private int listType;
    /**
     * Last page number reported by the server, not the one requested; load-more asks for page + 1.
     */
    private int page = 1;
    private VehicleLogic request;
    /**
     * True while the request in flight is for a page after the first, so a failure can go to the
     * load-more footer instead of the refresh spinner.
     */
    private boolean loadingMore = false;


    @Override
    public void addListener() {
        // Registering under listType means this instance only hears results for its own list kind,
        // so listType must already hold the argument value when this runs.
        EventCenter.getInstance().register(listType, this);
        EventCenter.getInstance().register(WorkActions.ACTION_DEL_VEHICLE, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_layout_recycler_swipe;
    }

    @Override
    public void initData() {
        request = new VehicleLogic(baseActivity);
        // The spinner is shown by hand for the first load, since no pull gesture started it; the
        // page result or a failure turns it off.
        swipeRefreshLayout.setRefreshing(true);
        loadPage(1);
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        swipeRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.listView);
        ViewUtils.initRefresh(swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(1);
                // Bottom loading is blocked while page 1 reloads. It is switched back on when a
                // page that is not the last arrives, or when the reload fails.
                adapter.setEnableLoadMore(false);
            }
        });
        adapter = new VehicleAdapter(baseActivity, true);
        LinearLayoutManager layout = new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layout);
        int px = getResources().getDimensionPixelOffset(R.dimen.dip_6);
        recyclerView.setPadding(0,px,0,px);
        recyclerView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(baseActivity,px));
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.base_empty_list, recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one received, e.g. page 2 when current_page was
                // 1, and locks pull-to-refresh so a page 1 reload cannot run alongside it; the
                // result and failure paths both unlock it.
                loadPage(page + 1);
                swipeRefreshLayout.setEnabled(false);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                VehicleBean item = adapter.getItem(position);
                startActivity(ATVehicleDetail.newIntent(baseActivity, item));
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter1, View view, int position) {
                int id = view.getId();
                // Only the delete child leads to the confirmation; taps on the refresh or settop
                // children do nothing here.
                if (id != R.id.refresh && id != R.id.settop && id == R.id.delete) {
                    showConfirmDelete(adapter.getItem(position));
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter1, View view, int position) {
                // The item goes straight to the menu; its delete entry still asks for confirmation
                // before any request is sent.
                showActionMenu(adapter.getItem(position));
                return true;
            }
        });

    }

    /**
     * Holds the long-press menu, whose only entry is delete; any previous one is closed before a
     * new one is built.
     */
    BaseDialog deleteDialog;

    private void showActionMenu(VehicleBean item) {
        if (deleteDialog != null) {
            BaseDialog.closeDialog(deleteDialog);
        }
        deleteDialog = new BaseDialog(baseActivity);
        deleteDialog.show();
        deleteDialog.setTitleVisible(false);
        deleteDialog.addItem("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                showConfirmDelete(item);
            }
        });
        deleteDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            listType = bundle.getInt("type");
        }
    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        // status 0 carries the result, 3 and 4 report a failure
        switch (status) {
            case 0:
                LoadingDialog.closeDialog(loadingDialog);
                if (action == listType) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(true);
                    adapter.isUseEmpty(true);
                    DataListResponse response = (DataListResponse) data;
                    if (response != null) {
                        List<VehicleBean> vehicles = (List<VehicleBean>) response.data;
                        // The counter takes the server's current_page, so a later load-more
                        // continues from what actually arrived.
                        page = response.current_page;
                        // A first page replaces the list, which also covers pull-to-refresh; later
                        // pages append, and a null list on a later page adds nothing.
                        if (response.isFirstPage()) {
                            adapter.setNewData(vehicles);
                        } else if (vehicles != null) {
                            adapter.addData(vehicles);
                        }

                        // On the last page loadMoreEnd(true) ends the footer without showing an
                        // end row; otherwise load-more is marked done and enabled again after the
                        // refresh switched it off.
                        if (response.isLastPage()) {
                            adapter.loadMoreEnd(true);
                        } else {
                            adapter.loadMoreComplete();
                            adapter.setEnableLoadMore(true);
                        }
                        // Switches load-more off when the loaded rows do not fill the screen, so a
                        // short list does not set off a request at once.
                        adapter.disableLoadMoreIfNotFullPage();
                    }

                } else if (action == WorkActions.ACTION_DEL_VEHICLE) {
                    AndroidUtil.showToast(baseActivity, "删除成功");
                    // Removes the remembered item from the adapter's backing list by equals; that
                    // bypasses the adapter's own remove, so notifyDataSetChanged redraws the list
                    // afterwards.
                    if (selectedVehicle != null) {
                        List<VehicleBean> vehicles = adapter.getData();
                        if (vehicles != null) {
                            vehicles.remove(selectedVehicle);
                        }
                    }
                    selectedVehicle = null;

                    adapter.notifyDataSetChanged();
                }

                break;
            case 3:
            case 4:
                // Only a failed later page marks load-more failed. A failed first page stops the
                // spinner and turns load-more back on.
                if (action == listType && loadingMore) {
                    adapter.loadMoreFail();
                } else if (action == listType) {
                    adapter.setEnableLoadMore(true);
                }
                // On any failure, whatever the action, the spinner stops, pull-to-refresh is
                // enabled and the reported data is shown; data + "" turns null into the text
                // "null".
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(true);
                LoadingDialog.closeDialog(loadingDialog);
                AndroidUtil.showToast(getContext(), data + "");
                break;
        }
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(listType, this);
        EventCenter.getInstance().unregister(WorkActions.ACTION_DEL_VEHICLE, this);

    }

    public static FragmentMyPublishVehicle newInstance(int type) {
        FragmentMyPublishVehicle fragment = new FragmentMyPublishVehicle();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The parameter shadows the page field, which only changes when a result arrives. A listType
     * matching none of the four constants sends no request.
     */
    private void loadPage(int page) {
        loadingMore = page > 1;

        if (this.listType == WorkActions.ACTION_MY_PUBLISH_MACHINE) {
            request.loadMyMachines(WorkActions.ACTION_MY_PUBLISH_MACHINE, page + "");
        } else if (this.listType == WorkActions.ACTION_MY_PUBLISH_TRUCK) {
            request.loadMyTrucks(WorkActions.ACTION_MY_PUBLISH_TRUCK, page + "");
        } else if (this.listType == WorkActions.ACTION_MY_PUBLISH_CAR) {
            request.loadMyCars(WorkActions.ACTION_MY_PUBLISH_CAR, page + "");
        } else if (this.listType == WorkActions.ACTION_MY_PUBLISH_VEHICLE) {
            request.loadMyVehicles(this.listType, page + "");
        }


    }

    VehicleBean selectedVehicle;

    /**
     * Only one item is remembered for the delete result; starting another delete before the first
     * returns replaces it.
     */
    private void requestDelete(VehicleBean item) {
        LoadingDialog.closeDialog(loadingDialog);
        loadingDialog = LoadingDialog.createLoadingDialog(baseActivity);
        this.selectedVehicle = item;
        request.deleteVehicle(WorkActions.ACTION_DEL_VEHICLE, item.id);
    }

    LoadingDialog loadingDialog;

    BaseDialog confirmDialog;

    /**
     * Builds a fresh confirmation around the given item each time, closing any earlier one; only
     * the delete choice sends the request.
     */
    private void showConfirmDelete(VehicleBean item) {

        if (confirmDialog != null) {
            BaseDialog.closeDialog(confirmDialog);
        }
        confirmDialog = new BaseDialog(baseActivity);
        confirmDialog.show();
        confirmDialog.setTitleVisible(false);
        confirmDialog.setMsgText("确定要删除该记录吗!");
        confirmDialog.addChoose("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialog.closeDialog(confirmDialog);
            }
        });
        confirmDialog.addChoose("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialog.closeDialog(confirmDialog);
                requestDelete(item);
            }
        });
        confirmDialog.show();
    }

}
