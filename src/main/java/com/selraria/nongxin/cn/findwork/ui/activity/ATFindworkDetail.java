/*
 * Shows one work posting and lets the viewer share it, call or chat with the poster, open the
 * poster's profile and, for type "1" postings only, see the address on a map. The posting arrives
 * as a FindWorkEntity under the "data" extra, which createIntent, createIntentById and
 * startWithTransition all write. initView reads that extra, and initData draws it at once and asks
 * FindWorkRequest for a fresh copy by id. The reply comes back through EventCenter to
 * onReceiverNotify, which swaps in the fetched entity and redraws through refreshViews. Every
 * click handler reads the shared workEntity field.
 */
package com.selraria.nongxin.cn.findwork.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.umeng.socialize.UMShareAPI;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.LoadImageUitl;
import com.selraria.nongxin.cn.base.utils.ShareUtil;
import com.selraria.nongxin.cn.findwork.R;
import com.selraria.nongxin.cn.findwork.constants.WorkActions;
import com.selraria.nongxin.cn.findwork.entity.FindWorkEntity;
import com.selraria.nongxin.route.MapRouteUtil;
import com.selraria.nongxin.route.NimRouteUtil;
import com.selraria.nongxin.route.UserRouteUtil;

import app.config.event.EventCenter;
import app.vehicle.FindWorkRequest;

public class ATFindworkDetail extends BaseActivity implements View.OnClickListener {

    public ImageButton shareButton;
    public TextView nameView;
    public TextView contactsView;
    public TextView dateView;
    public TextView worktypeView;
    public TextView addressView;
    public TextView remarkView;

    public ImageView iconView;

    public FindWorkRequest presenter;
    /**
     * The posting on screen: set from the intent in initView and replaced by the fetched copy in
     * onReceiverNotify. Each action null-checks it before use.
     */
    public FindWorkEntity workEntity;

    /**
     * Only the id is set here. Every other field stays as a new FindWorkEntity leaves it until the
     * detail reply arrives, so the first refreshViews draws whatever those defaults are.
     */
    public static Intent createIntentById(Context context, String id) {
        FindWorkEntity workEntity = new FindWorkEntity();
        workEntity.id = id;
        return createIntent(context, workEntity);
    }

    @Override
    public void addListener() {
        // Registering under the detail action is what routes the reply to requestWorkDetail into
        // onReceiverNotify. removeListener drops this registration again.
        EventCenter.getInstance().register(WorkActions.ACTION_FIND_WORK_DETAIL, this);
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initData() {
        // initView already calls finish when the extra is missing. This guard keeps the request
        // below from reading the id of a null entity.
        if (workEntity == null) {
            finish();
            return;
        }
        presenter = new FindWorkRequest(this);
        // The request goes out before the first draw, so the launching entity's fields show while
        // the reply is pending and are overwritten when it lands.
        presenter.requestWorkDetail(WorkActions.ACTION_FIND_WORK_DETAIL, workEntity.id);
        refreshViews();
    }

    @Override
    public void initView() {
        // "data" is the key that every launcher in this class writes the entity under.
        workEntity = getIntent().getParcelableExtra("data");
        if (workEntity == null) {
            finish();
            return;

        }
        shareButton = findViewById(R.id.share);
        nameView = findViewById(R.id.name);
        contactsView = findViewById(R.id.mobile);
        dateView = findViewById(R.id.dateView);
        worktypeView = findViewById(R.id.worktype);
        addressView = findViewById(R.id.address);
        remarkView = findViewById(R.id.description);
        iconView = findViewById(R.id.iv_icon);
        findViewById(R.id.iv_icon).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.chatview).setOnClickListener(this);
        findViewById(R.id.callview).setOnClickListener(this);

        // The share message uses share_url as its link. Its title is the poster's name followed by
        // the work type in brackets, and its text is a fixed string resource.
        shareButton.setOnClickListener(v -> {
            if (workEntity == null) {
                return;
            }
            String url = workEntity.share_url;
            ShareUtil.ShareUi(ATFindworkDetail.this, ShareUtil.ShareMessage(ATFindworkDetail.this, url,
                    workEntity.name + "发布了一条信息:[" + workEntity.work_type + "]",
                    getString(R.string.base_share_description), ""), url)
                    .open();
        });
    }

    @Override
    public int getLayoutId() {
        // Besides naming the layout, this sets up the window before it is inflated. On Lollipop
        // and later the status bar becomes transparent and content is laid out behind it. On
        // KitKat only the translucent-status flag is set.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        return R.layout.find_activity_farmwork_detail;
    }

    @Override
    public boolean translucentStatusEnable() {
        return false;
    }

    @Override
    public void removeListener() {
        // The share API is released here because onActivityResult feeds share results into it for
        // as long as the screen lives.
        UMShareAPI.get(ATFindworkDetail.this).release();
        EventCenter.getInstance().unregister(WorkActions.ACTION_FIND_WORK_DETAIL, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The map action also needs type "1". This matches refreshViews, which attaches the
        // address listener only for that type, so the address branch never runs for other types.
        if (v.getId() == R.id.callview) {
            if (workEntity == null) {
                return;
            }
            AndroidUtil.showDial(this, workEntity.contacts);

        } else if (v.getId() == R.id.chatview) {
            if (workEntity == null) {
                return;
            }
            NimRouteUtil.chatTo(this, workEntity.uid);

        } else if (v.getId() == R.id.iv_icon) {
            if (workEntity == null) {
                return;
            }
            UserRouteUtil.showUserDetail(this, v, workEntity.uid);

        } else if (v.getId() == R.id.back) {
            exitActivity();
        } else if (v.getId() == R.id.address) {
            if (workEntity == null || !"1".equals(workEntity.type)) {
                return;
            }
            MapRouteUtil.showLocation(this, workEntity.latitude, workEntity.longitude,
                    workEntity.address);
        }
    }

    @Override
    public void onReceiverNotify(int event, Object object, int resultCode) {
        // 0: 返回数据; 3, 4: 返回错误信息
        if (resultCode == 0) {
            // The fetched entity takes the uid of the one it replaces, because the chat and avatar
            // clicks use uid. A null reply keeps the old entity and just redraws it.
            if (event == WorkActions.ACTION_FIND_WORK_DETAIL) {
                FindWorkEntity entity = (FindWorkEntity) object;
                if (entity != null) {
                    entity.uid = workEntity.uid;
                    workEntity = entity;
                }
                refreshViews();
            }

        } else if (resultCode == 3 || resultCode == 4) {
            AndroidUtil.showToast(this, "" + object);
        }
    }

    public void refreshViews() {
        if (workEntity == null) {
            return;
        }
        nameView.setText(workEntity.name);
        contactsView.setText(workEntity.contacts);
        // The date line comes from the publish_date format string with updated_at as its single
        // argument.
        dateView.setText(String.format(getResources().getString(R.string.publish_date), workEntity.updated_at));
        worktypeView.setText(workEntity.work_type);
        addressView.setText(workEntity.address);
        remarkView.setText(workEntity.remark);
        LoadImageUitl.loadAvator(workEntity.avatar, iconView);

        // Only type "1" posts get the arrow and the map click. Nothing here removes them if a
        // later refresh brings another type, but the click then does nothing.
        if ("1".equals(workEntity.type)) {
            addressView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.base_arrow, 0);
            addressView.setOnClickListener(this);
        }
    }

    public static Intent createIntent(Context context, FindWorkEntity workEntity) {
        Intent intent = new Intent(context, ATFindworkDetail.class);
        intent.putExtra("data", workEntity);
        return intent;
    }

    /**
     * With no view there is a plain start. Otherwise the view gets the image library's transition
     * name and is used as the shared element of a scene transition. Both paths put the entity
     * under "data", as initView expects.
     */
    public static void startWithTransition(Activity activity, View view, FindWorkEntity workEntity) {
        if (view == null) {
            Intent intent = new Intent(activity, ATFindworkDetail.class);
            intent.putExtra("data", workEntity);
            activity.startActivity(intent);
            return;
        }
        ViewCompat.setTransitionName(view,
                view.getContext().getString(com.luck.picture.lib.R.string.image_transitionName));
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat
                .makeSceneTransitionAnimation(activity, view, ViewCompat.getTransitionName(view));
        Intent intent = new Intent(activity, ATFindworkDetail.class);
        intent.putExtra("data", workEntity);
        ContextCompat.startActivity(activity, intent, optionsCompat.toBundle());
    }

}
