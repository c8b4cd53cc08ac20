/*
 * Shows users near the device, fetched a page at a time from UserLogic by latitude and longitude.
 * loadNearbyUsers gets coordinates from one of three places: the held location, a saved location
 * under "location" if it is under two minutes old, or a new fix from requestLocation.
 * requestLocation tries up to three times before it falls back to the saved value. Replies come
 * back through the event center, so addListener must register before any request is made.
 * onReceiverNotify then uses the shared loadingMore flag and pageNumber to either append or
 * replace rows. While the "nearby_show_tip" preference is true, a welcome panel hides the list.
 */
package com.selraria.nongxin.cn.ui.activity.friends;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.app.App;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.entity.NearByUser;
import com.selraria.nongxin.cn.map.entity.LocationEntity;
import com.selraria.nongxin.cn.map.utils.LocationUtils;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.route.UserRouteUtil;

import app.config.event.EventCenter;
import app.constants.ActionCodes;
import app.logic.UserLogic;

import java.util.List;

/**
 * Screen listing nearby users by the device location, paged by pull-to-refresh and load-more.
 * Results arrive through onReceiverNotify for action actionNearbyUsers.
 */
public class ATNearbyUser extends BaseActivity {
    /**
     * Bound to listView in initView; reply and location-failure handlers call it, so initView must
     * run before any request completes.
     */
    public NearbyUserAdapter adapter;
    /**
     * Last page shown. Load-more asks for pageNumber + 1, and the value only advances when that
     * page arrives, so a failed page is asked for again.
     */
    public int pageNumber = 1;
    /**
     * Set by loadNearbyUsers from the requested index and read when a reply or location failure
     * arrives. Only one flag exists, so it reflects the latest request.
     */
    public boolean loadingMore = false;
    /**
     * A reply shorter than this is treated as the last page: 7 users closes load-more, while 10
     * keeps it open.
     */
    public int pageSize = 10;
    /**
     * Remaining location attempts. It is reset to 3 before a fresh fix, and each requestLocation
     * call spends one.
     */
    public int retryCount = 3;
    /**
     * Once set, every later page reuses these coordinates with no age check.
     */
    public LocationEntity location;
    public LocationUtils locationUtils;
    public BaseDialog locationErrorDialog;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView listView;
    public View welcomeView;
    /**
     * Built on the first menu tap and reused afterwards.
     */
    public BottomSheetDialog bottomSheetDialog;

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(ActionCodes.UserActions.actionNearbyUsers, this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_nearby_layout;
    }


    @Override
    public void initData() {
        // The panel shows while the flag is true, including when it was never saved. Otherwise
        // page 1 loads at once with the spinner on.
        if (SpUtils.getBoolean("nearby_show_tip", true)) {
            showWelcomeView();
        } else {
            refreshLayout.setRefreshing(true);
            loadNearbyUsers(1);
        }
    }

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.setTitle("附近的邻居");
        actionBar.showBack(this);
        actionBar.addAction(new ActionBar.AbstractAction(R.drawable.title_more) {
            @Override
            public void performAction(View v) {
                showClearDialog();
            }

            @Override
            public boolean getEnabled() {
                return true;
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        listView = findViewById(R.id.listView);
        welcomeView = findViewById(R.id.welcomeView);
        // Saving false here makes later visits skip the panel; hideWelcomeView then starts the
        // first load.
        findViewById(R.id.close).setOnClickListener(v -> {
            SpUtils.putBoolean(ATNearbyUser.this, "nearby_show_tip", false);
            hideWelcomeView();
        });

        ViewUtils.initRefresh(refreshLayout);
        // Refresh always reloads page 1 and turns load-more off until a reply turns it back on, so
        // the two never overlap.
        refreshLayout.setOnRefreshListener(() -> {
            loadNearbyUsers(1);
            adapter.setEnableLoadMore(false);
        });
        adapter = new NearbyUserAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        listView.addItemDecoration(SpaceItemDecorationUtils.createHeightDecoration(getResources().getDimensionPixelSize(R.dimen.common_line)));
        adapter.bindToRecyclerView(listView);
        adapter.setOnLoadMoreListener(() -> loadNearbyUsers(pageNumber + 1), listView);
        adapter.setEmptyView(R.layout.base_empty_list, listView);
        adapter.setPreLoadNumber(6);
        // Empty view stays off until the first successful reply, so it never shows during the
        // initial load.
        adapter.isUseEmpty(false);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Opens the detail of the tapped user by id, passing the row's avatar view along.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            NearByUser user = (NearByUser) adapter.getItem(position);
            UserRouteUtil.showUserDetail(ATNearbyUser.this, view.findViewById(R.id.iv_avatar), user.getId());
        });
    }

    private void hideWelcomeView() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.nearby_push_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                listView.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(true);
                loadNearbyUsers(1);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                welcomeView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        welcomeView.startAnimation(animation);
    }

    private void showWelcomeView() {
        welcomeView.setBackgroundResource(R.drawable.neighborsguide);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.nearby_push_in);
        BounceInterpolator interpolator = new BounceInterpolator();
        animation.setInterpolator(interpolator);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // List stays hidden from here until hideWelcomeView makes it visible again.
                welcomeView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        welcomeView.startAnimation(animation);
    }

    private void showClearDialog() {
        // The first call creates the sheet and wires its buttons once; later calls only show it
        // again.
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new BottomSheetDialog(this);
            bottomSheetDialog.setContentView(R.layout.layout_clear_location_dialog);
            bottomSheetDialog.show();
            bottomSheetDialog.findViewById(R.id.clear).setOnClickListener(v -> {
                LoadingDialog.closeDialog(bottomSheetDialog);
                dismissTipAndFinish();
            });
            bottomSheetDialog.findViewById(R.id.cancel).setOnClickListener(v -> {
                LoadingDialog.closeDialog(bottomSheetDialog);
            });
        } else {
            bottomSheetDialog.show();
        }
    }

    /**
     * Stores true under the key initData checks for the panel, then leaves the screen.
     */
    private void dismissTipAndFinish() {
        SpUtils.putObject(ATNearbyUser.this, "nearby_show_tip", true);
        finish();
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(ActionCodes.UserActions.actionNearbyUsers, this);
    }

    @Override
    public void onReceiverNotify(int action, Object object, int code) {
        // Zero means success. Among non-zero codes only 3 and 4 are handled; any other code
        // changes nothing.
        if (code != 0) {
            if (code == 3 || code == 4) {
                if (action == ActionCodes.UserActions.actionNearbyUsers) {
                    // A failed load-more marks the footer as failed so it can be retried; a failed
                    // refresh just stops the spinner.
                    if (loadingMore) {
                        adapter.loadMoreFail();
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                }
                // These steps run for code 3 or 4 whatever the action, and the toast shows the
                // reply object as text.
                refreshLayout.setEnabled(true);
                adapter.setEnableLoadMore(true);
                AndroidUtil.showToast(this, "" + object);
            }
        } else {
            if (action == ActionCodes.UserActions.actionNearbyUsers) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                adapter.isUseEmpty(true);
                // The payload is cast unchecked; a null list counts as a short page.
                List<NearByUser> users = (List<NearByUser>) object;
                if (users != null && users.size() >= pageSize) {
                    adapter.loadMoreComplete();
                    adapter.setEnableLoadMore(true);
                } else {
                    adapter.loadMoreEnd(false);
                    adapter.setEnableLoadMore(false);
                }
                // On load-more, pageNumber grows by one and rows are appended: from 2, a page-3
                // reply makes it 3. Otherwise it resets to 1 and the list is replaced.
                if (loadingMore) {
                    pageNumber++;
                    adapter.addData(users);
                } else {
                    pageNumber = 1;
                    adapter.setNewData(users);
                }
            }
        }
    }

    private void requestLocation(int pageNumber) {
        // Starting from 3, the first two failures leave 2 and 1 and retry; the third leaves 0 and
        // falls back.
        retryCount--;
        locationUtils = new LocationUtils(ATNearbyUser.this, true, new LocationUtils.LocationListener() {
            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                // The fix is saved for later visits and used for the wanted page. The helper is
                // destroyed on both outcomes, and each retry builds a new one.
                location = new LocationEntity(aMapLocation);
                SpUtils.putObject(ATNearbyUser.this, "location", location);
                loadNearbyUsers(pageNumber);
                locationUtils.destroy();
            }

            @Override
            public void onLocationFailed(AMapLocation aMapLocation) {
                locationUtils.destroy();
                if (retryCount > 0) {
                    // Retries with the same page index.
                    requestLocation(pageNumber);
                } else {
                    //获得手机中存的上一次的地址
                    location = SpUtils.getObject(ATNearbyUser.this, "location", LocationEntity.class);
                    if (location == null) {
                        //无法获取到地址显示错误信息
                        showLocationError(aMapLocation);
                    }else {
                        initData();
                    }
                }
                // Runs on every failure, retries included, so the spinner or footer resets even
                // while another attempt is pending.
                if (loadingMore) {
                    adapter.loadMoreFail();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        locationUtils.startLocation();
    }

    private void loadNearbyUsers(int pageIndex) {
        // Any index above 1 counts as load-more.
        loadingMore = pageIndex > 1;
        if (location == null) {
            location = SpUtils.getObject(this, "location", LocationEntity.class);
            // A saved location younger than 120000 ms is used as is. One saved 90 seconds ago is
            // sent; one 3 minutes old triggers a new fix.
            if (location != null && (System.currentTimeMillis() - location.getEdittime() < 120000)) {
                UserLogic.getInstance(this).getNearbyUsers(ActionCodes.UserActions.actionNearbyUsers, location.getLatitude() + "", location.getLongitude() + "", String.valueOf(pageIndex));
            } else {
                //记录的地址非常老，需要重新定位
                location = null;
                // Gives each new fix a full three attempts.
                retryCount = 3;
                requestLocation(pageIndex);
            }
        } else {
            UserLogic.getInstance(this).getNearbyUsers(ActionCodes.UserActions.actionNearbyUsers, location.getLatitude() + "", location.getLongitude() + "", String.valueOf(pageIndex));
        }
    }

    private void showLocationError(AMapLocation aMapLocation) {
        // Only error codes 12 and 13 get the dialog with a settings shortcut; any other code, or a
        // null location, gets a toast.
        if (aMapLocation != null && (aMapLocation.getErrorCode() == 12 || aMapLocation.getErrorCode() == 13)) {
            locationErrorDialog = new BaseDialog(this);
            locationErrorDialog.show();
            locationErrorDialog.setTitleText("位置服务未开启");
            locationErrorDialog.setMsgText("位置服务未开启,无法获取您的当前位置!");
            TextView cancelButton = new TextView(this);
            cancelButton.setText("取消");
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoadingDialog.closeDialog(locationErrorDialog);
                }
            });
            TextView openButton = new TextView(this);
            openButton.setText("去开启");

            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoadingDialog.closeDialog(locationErrorDialog);
                    // If launching the settings screen throws, a toast asks the user to open it by
                    // hand.
                    try {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        AndroidUtil.showToast(App.getAppContext(), "无法打开设置界面,请您手动进入设置界面开启位置服务");
                    }

                }
            });
            // Buttons are plain TextViews, passed in cancel-then-open order.
            locationErrorDialog.setChooseDialog(new TextView[]{cancelButton, openButton});
            return;
        }
        AndroidUtil.showToast(this, "无法获取当前位置");
    }


    /**
     * Static, so rows hold no reference to the activity. Each row shows name, distance and avatar,
     * and loadImage also receives the display name.
     */
    public static class NearbyUserAdapter extends BaseQuickAdapter<NearByUser, BaseViewHolder> {
        public NearbyUserAdapter() {
            super(R.layout.item_nearby_user_list);
        }

        @Override
        public void convert(BaseViewHolder helper, NearByUser item) {
            helper.setText(R.id.tvname, item.getDisplayName());
            helper.setText(R.id.tvdistance, item.getDistance());
            TextImageView imageView = helper.getView(R.id.iv_avatar);
            imageView.loadImage(item.getAvatar(), item.getDisplayName());
        }
    }

}
