/*
 * Shows a paged list of second-hand car posts in one of two modes set by the arguments. Editable
 * mode lists the owner's own cars, which can be deleted by long press or a child tap; read-only
 * mode lists cars filtered by the given city. Pull-to-refresh, load-more, refresh events and
 * location changes all go through loadPage. Its result returns to onReceiverNotify under
 * ACTION_SECOND_CAR_GET, where it is set or appended by the server's page number. Deletion works
 * by position: a press sets selectedPosition, which is read when the reused confirm dialog fires
 * and again when the delete succeeds.
 */
package com.selraria.nongxin.cn.findwork.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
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
import com.selraria.nongxin.cn.findwork.entity.UsedCarBean;
import com.selraria.nongxin.cn.findwork.ui.activity.ATUsedCarDetail;
import com.selraria.nongxin.cn.findwork.ui.adapter.UsedCarAdapter;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.vehicle.SecondHandCarRequest;

import java.util.List;

public class FragmentMyUsedCar extends BaseFragment {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private UsedCarAdapter adapter;
    private int page = 1;
    /**
     * Filter for the read-only list; loadPage sends its id, or null when there is no city.
     */
    CityBean city;
    private int pageSize = 10;
    /**
     * True while the request in flight is a later page; the failure handler uses it to choose
     * between the footer and the spinner.
     */
    private boolean loadingMore = false;
    private SecondHandCarRequest request;

    @Override
    public void addListener() {
        // editable defaults to true and takes the "data" argument only here; initView and loadPage
        // both read it, so this must run before them for read-only mode to apply.
        Bundle bundle = getArguments();
        if (bundle != null) {
            editable = bundle.getBoolean("data", true);
            city = bundle.getParcelable("base_city");
        }
        EventCenter.getInstance().register(getAction(), this);
        EventCenter.getInstance().register(BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH,this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_layout_recycler_swipe;
    }

    private boolean editable = true;

    @Override
    public void initData() {
        if (getArguments() != null) {
            // City is read from the arguments again just before the first request, so the
            // read-only filter is in place for page 1.
            city = getArguments().getParcelable("base_city");
        }
        request = new SecondHandCarRequest(baseActivity);
        swipeRefreshLayout.setRefreshing(true);
        loadPage(1);
    }

    View rootView;

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        // rootView must be stored before findViewInRoot is used on the next lines.
        this.rootView = rootView;
        swipeRefreshLayout = findViewInRoot(R.id.refreshLayout);
        recyclerView = findViewInRoot(R.id.listView);
        ViewUtils.initRefresh(swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(1);
                adapter.setEnableLoadMore(false);
            }
        });
        LinearLayoutManager layout = new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layout);
        recyclerView.setHasFixedSize(true);
        int px = getResources().getDimensionPixelOffset(R.dimen.dip_6);
        recyclerView.setPadding(0, px, 0, px);
        // The padding together with clipToPadding false lets rows scroll through the 6dp top and
        // bottom gap instead of being cut off at it.
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        recyclerView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(baseActivity, px));
        // The adapter is built with editable, and the same flag below decides whether the
        // long-press and child-click delete handlers are attached at all.
        adapter = new UsedCarAdapter(baseActivity, editable);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.base_empty_list, recyclerView);
        // The empty view stays hidden until the first result turns it on, so it does not flash
        // during the first load.
        adapter.isUseEmpty(false);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one received and locks pull-to-refresh until
                // the result or a failure unlocks it.
                loadPage(page + 1);
                swipeRefreshLayout.setEnabled(false);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                // Passes the row's title, imageView, tvmoney, tvquality and tvaddress views to the
                // detail screen's transition, together with the item.
                ATUsedCarDetail.startWithTransition(baseActivity,
                        view.findViewById(R.id.title),
                        view.findViewById(R.id.imageView),
                        view.findViewById(R.id.tvmoney),
                        view.findViewById(R.id.tvquality),
                        view.findViewById(R.id.tvaddress),
                        adapter.getItem(position));
            }
        });
        if (editable) {
            adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter1, View view, int position) {
                    selectedPosition = position;
                    showMenuDialog();
                    // Returning true consumes the long press.
                    return true;
                }
            });
            // Any child tap, whatever its id, opens delete confirmation; a fast repeat tap is
            // dropped first.
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter1, View view, int position) {
                    if (AndroidUtil.isFastDoubleClick()){
                        return;
                    }
                    selectedPosition = position;
                    showConfirmDialog();
                }
            });
        }

    }

    BaseDialog menuDialog, confirmDialog;

    /**
     * Built once and reused. It holds no item, and requestDelete reads selectedPosition only when
     * delete is pressed, so reuse targets the latest press.
     */
    private void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new BaseDialog(baseActivity);
            confirmDialog.show();
            confirmDialog.setTitleVisible(false);
            confirmDialog.setMsgText("确定要删除该记录吗!");
            TextView cancelView = new TextView(baseActivity);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseDialog.closeDialog(confirmDialog);
                }
            });
            cancelView.setText("取消");
            TextView deleteView = new TextView(baseActivity);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseDialog.closeDialog(confirmDialog);
                    requestDelete();
                }
            });
            deleteView.setText("删除");
            confirmDialog.setChooseDialog(new TextView[]{cancelView, deleteView});
        } else {
            confirmDialog.show();
        }
    }

    LoadingDialog loadingDialog;

    private void requestDelete() {
        // Skips the request when nothing is selected (-1) or the position lies at or past the
        // adapter's count.
        if (selectedPosition >= 0 && selectedPosition < adapter.getItemCount()) {
            LoadingDialog.closeDialog(loadingDialog);
            loadingDialog = LoadingDialog.createLoadingDialog(baseActivity);
            request.deleteCar(makeAction(WorkActions.ACTION_DEL_SECOND_CAR), adapter.getItem(selectedPosition).id);
        }
    }

    /**
     * Built once like the confirm dialog; its delete entry closes the menu and opens the
     * confirmation.
     */
    private void showMenuDialog() {
        if (menuDialog == null) {
            menuDialog = new BaseDialog(baseActivity);
            menuDialog.show();
            menuDialog.setTitleVisible(false);
            TextView textView = new TextView(baseActivity);
            textView.setText("删除");
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuDialog.dismiss();
                    showConfirmDialog();
                }
            });
            menuDialog.setListDialog(new TextView[]{textView});
        } else {
            menuDialog.show();
        }
    }

    /**
     * -1 means no row has been chosen yet.
     */
    private int selectedPosition = -1;

    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        // status 0 carries the result, 3 and 4 report a failure
        switch (status) {
            case 0:
                // Refresh and location events reload page 1 only when no refresh is showing, which
                // avoids a second request while one runs. A location change stores the new city
                // first, so loadPage filters by it.
                if (action == BaseActions.Home.ACTION_REFRESH_DATA || action == BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH) {
                    if (action == BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH) {
                        city = (CityBean) data;
                    }
                    if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(true);
                        adapter.setEnableLoadMore(false);
                        loadPage(1);
                    }
                } else if (action == WorkActions.ACTION_SECOND_CAR_GET) {
                    // Page results follow the same rules as the other list: current_page becomes
                    // the counter, a first page replaces the list, later pages append and the last
                    // page ends the footer.
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(true);
                    adapter.isUseEmpty(true);
                    DataListResponse response = (DataListResponse) data;
                    if (response != null) {
                        List<UsedCarBean> cars = (List<UsedCarBean>) response.data;
                        page = response.current_page;
                        if (response.isFirstPage()) {
                            adapter.setNewData(cars);
                        } else if (cars != null) {
                            adapter.addData(cars);
                        }

                        if (response.isLastPage()) {
                            adapter.loadMoreEnd(true);
                        } else {
                            adapter.loadMoreComplete();
                            adapter.setEnableLoadMore(true);
                        }
                        adapter.disableLoadMoreIfNotFullPage();
                    }

                } else if (action == WorkActions.ACTION_DEL_SECOND_CAR) {
                    LoadingDialog.closeDialog(loadingDialog);
                    // Removal is by the stored index, so the row removed is whichever one sits at
                    // that position when the result arrives.
                    adapter.remove(selectedPosition);
                }
                break;

            case 3:
            case 4:
                // A failed later page marks load-more failed. A failed first page clears the
                // spinner and turns load-more back on.
                if (loadingMore) {
                    adapter.loadMoreFail();
                }else {
                    swipeRefreshLayout.setRefreshing(false);
                    if (action == WorkActions.ACTION_SECOND_CAR_GET) {
                        adapter.setEnableLoadMore(true);
                    }
                }
                // Whichever branch ran, the loading dialog closes, pull-to-refresh is enabled, the
                // spinner clears and the failure data is shown as text.
                LoadingDialog.closeDialog(loadingDialog);
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setRefreshing(false);
                AndroidUtil.showToast(baseActivity, "" + data);
                break;
        }
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
        EventCenter.getInstance().unregister(BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH,this);

    }

    public static Fragment newInstance(boolean editable, CityBean city) {
        Fragment carFragment = new FragmentMyUsedCar();
        Bundle bundle = new Bundle();
        bundle.putBoolean("data", editable);
        bundle.putParcelable("base_city", city);
        carFragment.setArguments(bundle);
        return carFragment;
    }

    private void loadPage(int page) {
        loadingMore = page > 1;
        // Editable mode asks for the owner's cars. Read-only mode asks for the general list with
        // null as the third argument and city.id, or null when there is no city.
        if (editable) {
            request.requestOwnerCarList(makeAction(WorkActions.ACTION_SECOND_CAR_GET), page + "");
        } else {
            request.requestCarList(makeAction(WorkActions.ACTION_SECOND_CAR_GET), page + "", null, city == null ? null : city.id);
        }
    }


    /**
     * Unchecked cast to whatever view type the caller assigns it to; a mismatched type fails with
     * ClassCastException at the call site, and rootView must be set first.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewInRoot(@IdRes int id) {
        return (T) rootView.findViewById(id);
    }

    @Override
    public void onActivityCallBack(Object data) {

    }
}
