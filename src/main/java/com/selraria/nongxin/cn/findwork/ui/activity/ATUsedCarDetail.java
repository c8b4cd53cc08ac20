/*
 * Shows one used-car listing and lets the user chat with, call, locate or share it. initData takes
 * a UsedCarBean from the launching intent's "data" extra, renders it at once, and asks
 * SecondHandCarRequest for the full record. The reply arrives through EventCenter under
 * ACTION_SECOND_CAR_DETAIL, and onReceiverNotify replaces car and renders again. bindData writes
 * into views that initView looks up, so those views must exist before initData runs. The static
 * helpers build the launch intent, optionally with shared-element transitions.
 */
package com.selraria.nongxin.cn.findwork.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.luck.picture.lib.tools.IntentUtils;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.umeng.socialize.UMShareAPI;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.LoadImageUitl;
import com.selraria.nongxin.cn.base.utils.ShareUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.findwork.R;
import com.selraria.nongxin.cn.findwork.constants.WorkActions;
import com.selraria.nongxin.cn.findwork.entity.UsedCarBean;
import com.selraria.nongxin.route.MapRouteUtil;
import com.selraria.nongxin.route.NimRouteUtil;

import app.config.event.EventCenter;
import app.vehicle.SecondHandCarRequest;

import java.util.ArrayList;
import java.util.List;

public class ATUsedCarDetail extends BaseActivity implements View.OnClickListener {
    public BGABanner banner;
    public TextView nameView;
    public TextView priceView;
    public TextView qualityView;
    public TextView addressView;
    public TextView descriptionView;
    public LoadingDialog shareLoadingDialog;
    public View chatView;

    public SecondHandCarRequest presenter;
    /**
     * The listing on screen. It starts as the caller's bean, which may carry only an id (see
     * createIntent(String)), and is swapped for the fetched detail when that arrives.
     */
    public UsedCarBean car;

    @Override
    public void initArgs(Bundle arguments) {

    }

    @Override
    public boolean translucentStatusEnable() {
        return false;
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().registerListener(WorkActions.ACTION_SECOND_CAR_DETAIL, this);
    }

    @Override
    public void initData() {
        // A null extra ends the activity before any presenter or request is created, so later code
        // can assume car starts non-null.
        car = getIntent().getParcelableExtra("data");
        if (car == null) {
            exitActivity();
            return;
        }
        presenter = new SecondHandCarRequest(this);
        // The request is asynchronous, so bindData next shows whatever the passed bean already
        // holds until the detail reply re-binds the views.
        requestDetail();
        bindData();
    }

    @Override
    public void initView() {
        banner = findViewById(R.id.banner);

        banner.setAutoPlayAble(true);
        banner.startAutoPlay();
        nameView = findViewById(R.id.tvname);
        priceView = findViewById(R.id.tvmoney);
        qualityView = findViewById(R.id.tvquality);
        addressView = findViewById(R.id.tvaddress);
        descriptionView = findViewById(R.id.tvdescription);
        chatView = findViewById(R.id.chatview);

        findViewById(R.id.back).setOnClickListener(this);
        chatView.setOnClickListener(this);
        findViewById(R.id.callview).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.addesslayout).setOnClickListener(this);
        addressView.setOnClickListener(this);

    }

    @Override
    public int getLayoutId() {
        // Besides returning the layout, this sets up the window. On API 21+ it clears the
        // translucent flags, lets content draw under a transparent status bar, and keeps a stable
        // layout. On API 19–20 it falls back to a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        return R.layout.find_activity_flea_market_detail;
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregisterListener(WorkActions.ACTION_SECOND_CAR_DETAIL, this);
        // The share SDK instance is released together with the event listener, when the screen
        // tears down its listeners.
        UMShareAPI.get(this).release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to UMShareAPI so share callbacks learn the outcome after a
        // third-party sharing app returns.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            exitActivity();
        } else if (id == R.id.chatview) {
            if (car == null) {
                return;
            }
            NimRouteUtil.chatTo(this, car.uid);
        } else if (id == R.id.callview) {
            // Without a contact number a snackbar message appears instead of the dialer.
            if (StringUtil.isEmpty(car.contacts)) {
                SnackbarUtil.showToast(v, "该用户没有预留手机号").show();
                return;
            }
            AndroidUtil.showDial(this, car.contacts);
        } else if (id == R.id.share) {
            share();
        } else if (id == R.id.tvaddress || id == R.id.addesslayout) {
            if (car == null) {
                return;
            }
            MapRouteUtil.showLocation(this, car.latitude, car.longitude, car.location);
        }
    }

    @Override
    public void onReceiverNotify(int action, Object object, int resultMode) {
        // Mode 0 carries the detail bean. Modes 3 and 4 carry a message object that is shown as
        // toast text. Other modes are ignored.
        switch (resultMode) {
            case 0 :
                if (action == WorkActions.ACTION_SECOND_CAR_DETAIL) {
                    UsedCarBean data = (UsedCarBean) object;
                    // A null payload keeps the current data on screen rather than blanking it.
                    if (data != null) {
                        car = data;
                        bindData();
                    }
                }
                break;
            case 3 :
            case 4 :
                AndroidUtil.showToast(this, "" + object);
                break;
        }
    }

    private void bindData() {
        nameView.setText(car.title);
        priceView.setText("¥ " + car.expected_price);
        qualityView.setText(car.quality);
        addressView.setText(car.address);
        descriptionView.setText(car.remark);
        ArrayList<String> photo = car.photo;
        // A new adapter is installed on every bind, and each page loads its URL with the default
        // drawable as a placeholder.
        banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner bgaBanner, ImageView imageView, String s, int i) {
                LoadImageUitl.loadImage(s, imageView, R.drawable.image_default);
            }
        });

        // The click handler reads car.photo when the click happens, so after a re-bind it opens
        // the fetched photo list.
        banner.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner bgaBanner, View view, Object o, int i) {
                // 多张图片查看
                IntentUtils.showImage(ATUsedCarDetail.this, view, i, car.photo);
            }
        });
        banner.setData(photo, null);
        // The chat button is disabled when the listing's uid equals the logged-in user's id. A
        // null uid leaves chat enabled.
        if (car.uid != null && car.uid.equals(SpUtils.getUserInfo(this).getId())) {
            chatView.setEnabled(false);
        }
    }

    private void requestDetail () {
        presenter.requestCarDetail(WorkActions.ACTION_SECOND_CAR_DETAIL, car.id);
    }

    private void share() {
        if (car == null) {
            return;
        }
        List<String> photo = car.photo;
        // With no photos, sharing starts at once with no image and no loading dialog.
        if (photo == null || photo.isEmpty()) {
            shareWithBitmap(null);
            return;
        }
        shareLoadingDialog = LoadingDialog.createLoadingDialog(this);
        // The first picture is downloaded for the share card. A failed download is passed on as
        // success with a null bitmap, so the dialog still closes and sharing goes ahead without an
        // image.
        LoadImageUitl.downloadBitmap(this, car.getFirstPic(), new LoadImageUitl.OnDownload<Bitmap>() {
            @Override
            public void onDownloadSucceed(Bitmap bitmap) {
                LoadingDialog.closeDialog(shareLoadingDialog);
                shareWithBitmap(bitmap);
            }

            @Override
            public void onDownloadFailed() {
                onDownloadSucceed(null);
            }
        });
    }

    private void shareWithBitmap(Bitmap bitmap) {
        // The share title is "出售" followed by quality and title, and car.share_url is both the
        // link and the URL given to the share UI.
        ShareUtil.ShareUi(this, ShareUtil.ShareMessage(this, car.share_url, "出售" + car.quality + car.title,
                                getString(R.string.base_share_description), bitmap), car.share_url).open();
    }

    public static void startWithTransition (Activity act, View name, View photo, View price, View quality, View address,
                                            UsedCarBean car) {
                                            // Shared-element transitions are used only when all
                                            // five source views are given. The names "name",
                                            // "photo", "price", "quality" and "address" must match
                                            // the transition names in the detail layout for the
                                            // animation to connect. Otherwise a plain start is
                                            // used.
                                            if (name != null && photo != null && price != null && quality != null && address != null) {
                                                ActivityOptionsCompat activityOptionsCompat =
                                                            ActivityOptionsCompat.makeSceneTransitionAnimation(act,
                                                                        Pair.create(name, "name"),
                                                                        Pair.create(photo, "photo"),
                                                                        Pair.create(price, "price"),
                                                                        Pair.create(quality, "quality"),
                                                                        Pair.create(address, "address"));
                                                Intent intent = new Intent(act, ATUsedCarDetail.class);
                                                intent.putExtra("data", car);
                                                ContextCompat.startActivity(act, intent, activityOptionsCompat.toBundle());
                                                return;
                                            }
                                            Intent intent = new Intent(act, ATUsedCarDetail.class);
                                            intent.putExtra("data", car);
                                            act.startActivity(intent);
        }

        public static Intent createIntent (Context context, UsedCarBean data) {
            Intent intent = new Intent(context, ATUsedCarDetail.class);
            intent.putExtra("data", data);
            return intent;
        }

        /**
         * Builds a bean holding only the id. The detail screen then shows empty fields until
         * requestDetail's reply fills them.
         */
        public static Intent createIntent (Context context, String carId) {
            UsedCarBean car = new UsedCarBean();
            car.id = carId;
            return createIntent(context, car);
        }
    }
