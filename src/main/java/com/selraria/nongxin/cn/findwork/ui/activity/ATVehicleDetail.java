/*
 * Shows one vehicle listing and lets the user act on it. The activity receives a VehicleBean as
 * the "data" extra, which may be a full bean or one holding only an id. initData fills the views
 * from that bean, then asks VehicleLogic for the full detail under ACTION_VEHICLE_DETAIL. The
 * result arrives in onReceiverNotify, which swaps the bean in and fills the views again. Clicks
 * open the poster's profile, a map, a chat or the dialer, or start sharing. Sharing downloads the
 * first picture and opens the share panel; UMShareAPI receives activity results and is released in
 * removeListener.
 */
package com.selraria.nongxin.cn.findwork.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.luck.picture.lib.tools.IntentUtils;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.umeng.socialize.UMShareAPI;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.LoadImageUitl;
import com.selraria.nongxin.cn.base.utils.ShareUtil;
import com.selraria.nongxin.cn.findwork.R;
import com.selraria.nongxin.cn.findwork.constants.WorkActions;
import com.selraria.nongxin.cn.findwork.entity.VehicleBean;
import com.selraria.nongxin.route.MapRouteUtil;
import com.selraria.nongxin.route.NimRouteUtil;
import com.selraria.nongxin.route.UserRouteUtil;

import app.config.event.EventCenter;
import app.vehicle.VehicleLogic;

import java.util.List;

public class ATVehicleDetail extends BaseActivity implements View.OnClickListener
{
    /**
     * All view fields are looked up in initView; fillViews and onClick assume initView has already
     * run.
     */
    public BGABanner banner;
    public Dialog shareLoadingDialog;
    public ImageView shareView,avatarView;
    public TextView nameView,mobileView,transTypeView,itineraryView,taskView,areaView,addressView,remarkView,publishTimeView;
    public View taskLayout,areaLayout,transPathLayout,transTypeLayout,addressLayout;
    /**
     * Starts as the bean from the intent and is replaced by the loaded detail when
     * onReceiverNotify gets code 0.
     */
    public VehicleBean vehicle;
    /**
     * Created lazily by requestDetail the first time a detail load is needed.
     */
    public VehicleLogic presenter;

    /**
     * Only the id is set on the bean, so apart from the id the screen depends on the detail
     * request to fill it in.
     */
    public static Intent newIntentById(Context context, String id) {
        VehicleBean vehicle = new VehicleBean();
        vehicle.id = id;
        return newIntent(context, vehicle);
    }

    /**
     * The "data" key must match the key initData reads back with getParcelableExtra.
     */
    public static Intent newIntent(Context context, VehicleBean vehicle) {
        Intent intent = new Intent(context, ATVehicleDetail.class);
        intent.putExtra("data", vehicle);
        return intent;
    }

    /**
     * A null view means a plain start; otherwise the view becomes the shared element of a scene
     * transition into this screen.
     */
    public static void start(Activity activity, View view, VehicleBean vehicle) {
        if(view == null)
        {
            Intent intent = new Intent(activity,ATVehicleDetail.class);
            intent.putExtra("data",vehicle);
            activity.startActivity(intent);
            return;
        }
        // The transition name must be set on the view first, because the options are built from
        // getTransitionName on that same view.
        ViewCompat.setTransitionName(view, view.getContext().getString(com.luck.picture.lib.R.string.image_transitionName));
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                view, ViewCompat.getTransitionName(view));
        Intent intent = new Intent(activity, ATVehicleDetail.class);
        intent.putExtra("data", vehicle);
        ContextCompat.startActivity(activity, intent, optionsCompat.toBundle());
    }

    @Override
    public boolean translucentStatusEnable(){
        return false;
    }

    // Draws the content behind a transparent status bar
    private void setupTransparentStatusBar(){
        // On Lollipop and later the translucent flags are cleared and the layout is extended under
        // a status bar drawn in transparent color; KitKat only supports the translucent-status
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        // The window flags are applied here, as a side effect of supplying the layout id.
        setupTransparentStatusBar();
        return R.layout.find_activity_machine_detail;
    }

    @Override
    public void initData() {
        // A missing bean ends the activity at once, because fillViews and requestDetail both read
        // from it, and requestDetail reads vehicle.id.
        vehicle = getIntent().getParcelableExtra("data");
        if(vehicle == null)
        {
            finish();
            return;
        }
        // The views are filled first with whatever the intent carried, and the network detail then
        // refines them.
        fillViews();
        requestDetail();
    }

    /**
     * Runs once with the intent's bean and again after each successful detail load, so the
     * banner's adapter, delegate and data are set again each time.
     */
    private void fillViews(){
        if(vehicle == null)
        {
            return;
        }
        banner.setAutoPlayAble(true);
        banner.startAutoPlay();
        List<String> photos = vehicle.photo;
        // With no photos the banner keeps whatever an earlier fill gave it.
        if(photos != null && !photos.isEmpty())
        {
            banner.setAdapter(new BGABanner.Adapter<ImageView, String>(){

                @Override
                public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                    LoadImageUitl.loadImage(model,itemView, R.drawable.image_default);
                }
            });
            banner.setDelegate(new BGABanner.Delegate() {
                @Override
                public void onBannerItemClick(BGABanner bgaBanner, View itemView, Object model, int position) {
                    // Opens the image viewer on the photo list from this fill, starting at the
                    // clicked index.
                    IntentUtils.showImage(ATVehicleDetail.this,itemView,position,photos);
                }
            });
            banner.setData(photos, null);
        }

        LoadImageUitl.loadAvator(vehicle.avatar,avatarView);
        nameView.setText(vehicle.truename);
        mobileView.setText(vehicle.contacts);
        remarkView.setText(vehicle.remark);
        publishTimeView.setText(String.format(getResources().getString(R.string.publish_date),
                vehicle.updated_at));
        // The address row is hidden for every kind of vehicle.
        addressView.setVisibility(View.GONE);
        addressLayout.setVisibility(View.GONE);
        // Machines show the task and area rows and trucks show the transport-type and route rows;
        // any other kind takes neither branch, so those rows stay as the layout or an earlier fill
        // left them.
        if(vehicle.isMachine())
        {
            taskLayout.setVisibility(View.VISIBLE);
            taskView.setVisibility(View.VISIBLE);
            taskView.setText(vehicle.jobs_type);
            areaLayout.setVisibility(View.VISIBLE);
            areaView.setVisibility(View.VISIBLE);
            areaView.setText(vehicle.jobs_area);
        }
        else if(vehicle.isTruck()){
            transTypeLayout.setVisibility(View.VISIBLE);
            transTypeView.setVisibility(View.VISIBLE);
            transPathLayout.setVisibility(View.VISIBLE);
            itineraryView.setVisibility(View.VISIBLE);
            transTypeView.setText(vehicle.transport);
            itineraryView.setText(vehicle.itinerary);
        }
    }

    private void requestDetail(){
        if(presenter == null)
        {
            presenter = new VehicleLogic(this);
        }
        // The result is delivered to onReceiverNotify only because addListener registered this
        // activity under the same action.
        presenter.loadVehicleDetail(WorkActions.ACTION_VEHICLE_DETAIL,vehicle.id);
    }


    @Override
    public void initView() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.tvaddress).setOnClickListener(this);
        findViewById(R.id.iv_avatar).setOnClickListener(this);
        findViewById(R.id.btntalk).setOnClickListener(this);
        findViewById(R.id.btnCall).setOnClickListener(this);
        banner = findViewById(R.id.banner);
        shareView = findViewById(R.id.share);
        shareView.setOnClickListener(this);
        taskLayout = findViewById(R.id.tasklayout);
        areaLayout = findViewById(R.id.area_layout);
        transPathLayout = findViewById(R.id.transpath_layout);
        transTypeLayout = findViewById(R.id.transtype_layout);
        addressLayout = findViewById(R.id.addresslayout);
        areaView = findViewById(R.id.tvArea);
        avatarView = findViewById(R.id.iv_avatar);
        nameView = findViewById(R.id.tvname);
        mobileView = findViewById(R.id.tv_mobile);
        itineraryView = findViewById(R.id.tvtranspath);
        transTypeView = findViewById(R.id.tvtranstype);
        taskView = findViewById(R.id.task);
        addressView = findViewById(R.id.tvaddress);
        remarkView = findViewById(R.id.tvdescription);
        publishTimeView = findViewById(R.id.publishtime);
    }

    @Override
    public void removeListener() {
        // Undoes addListener and also tears down the share state: it closes any open share dialog
        // and releases the share API.
        BaseDialog.closeDialog(shareLoadingDialog);
        UMShareAPI.get(this).release();
        EventCenter.getInstance().unregister(WorkActions.ACTION_VEHICLE_DETAIL,this);
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(WorkActions.ACTION_VEHICLE_DETAIL,this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so that share flows started from the share panel receive their
        // callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btnBack)
        {
            exitActivity();
        }
        else if(id == R.id.iv_avatar)
        {
            // Opens the poster's profile by uid.
            UserRouteUtil.showUserDetail(this,vehicle.uid);
        }
        else if(id == R.id.tvaddress)
        {
            if(vehicle != null)
            {
                // Passes the bean's coordinates and location text to the map screen.
                MapRouteUtil.showLocation(this,vehicle.latitude,vehicle.longitude,vehicle.location);
            }
        }
        else if(id == R.id.btntalk)
        {
            if(vehicle != null)
            {
                NimRouteUtil.chatTo(this,vehicle.uid);
            }
        }
        else if(id == R.id.btnCall)
        {
            if(vehicle != null)
            {
                AndroidUtil.showDial(this,vehicle.contacts);
            }
        }
        else if(id == R.id.share)
        {
            if(vehicle == null)
            {
                return;
            }
            // Failure is routed into the success path with a null bitmap, so the share panel still
            // opens, without a picture.
            shareLoadingDialog = LoadingDialog.createLoadingDialog(this);
            LoadImageUitl.downloadBitmap(this, vehicle.getFirstPic(), new LoadImageUitl.OnDownload<Bitmap>() {
                @Override
                public void onDownloadFailed() {
                    onDownloadSucceed(null);
                }

                @Override
                public void onDownloadSucceed(Bitmap resource) {
                    LoadingDialog.closeDialog(shareLoadingDialog);
                    // Worked example: a machine with jobs_type "A" and remark "B" gives name +
                    // "发布了一条信息:[A,B]"; with an empty remark it gives "[A]". A truck appends
                    // "[transport,itinerary]". Any other kind appends the remark in brackets only
                    // when the remark is non-empty.
                    String title = vehicle.truename + "发布了一条信息:";
                    if (vehicle.isMachine()) {
                        title = title + "[" + vehicle.jobs_type +
                                (TextUtils.isEmpty(vehicle.remark) ? "" : ("," + vehicle.remark)) + "]";
                    } else if (vehicle.isTruck()) {
                        title = title + "[" + vehicle.transport + "," + vehicle.itinerary + "]";
                    } else {
                        if (!TextUtils.isEmpty(vehicle.remark)) {
                            title = title + "[" + vehicle.remark + "]";
                        }
                    }
                    // The same share_url is passed both into the message and to the share panel.
                    String url = vehicle.share_url;
                    ShareUtil.ShareUi(ATVehicleDetail.this, ShareUtil.ShareMessage(ATVehicleDetail.this, url, title,
                            getString(R.string.base_share_description), resource), url).open();
                }
            });

        }
    }

    @Override
    public void onReceiverNotify(int action, final Object obj, int code) {
        // Code 0 is a success: only ACTION_VEHICLE_DETAIL is handled, and a null result leaves the
        // current bean and views as they are.
        switch (code) {
            case 0:
                if(WorkActions.ACTION_VEHICLE_DETAIL == action)
                {
                    VehicleBean vehicle = (VehicleBean) obj;
                    if(vehicle != null)
                    {
                        this.vehicle = vehicle;
                        fillViews();
                    }
                }
                break;
            // Codes 3 and 4 close the share dialog and show obj as a toast; obj + "" turns a null
            // into the text "null".
            case 3:
            case 4:
                BaseDialog.closeDialog(shareLoadingDialog);
                AndroidUtil.showToast(ATVehicleDetail.this, obj + "");
                break;
        }
    }
}
