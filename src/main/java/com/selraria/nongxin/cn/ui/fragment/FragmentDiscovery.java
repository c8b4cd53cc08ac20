/*
 * Builds the Discovery screen: a vertical list of feature entries, each carrying its own click
 * action, plus a member button outside the list. It also handles the result of the QR scanner that
 * the scan entry launches. initView must run before initData, because initData posts its work on
 * recyclerView. A scan result comes back through onActivityResult, which sorts the decoded text
 * into contact, web page or plain-text cases. Any result dialog is kept in dialog, so a newer
 * dialog or removeListener can close it.
 */
package com.selraria.nongxin.cn.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.IntentUtils;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.zxing.CaptureActivity;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.ClipboardUtil;
import com.selraria.nongxin.cn.entity.MineItemBean;
import com.selraria.nongxin.cn.membership.ui.activity.ATChooseVipType;
import com.selraria.nongxin.cn.ui.activity.ATHeartRate;
import com.selraria.nongxin.cn.ui.activity.ATX5WebView;
import com.selraria.nongxin.cn.ui.activity.friends.ActivityContactDetail;
import com.selraria.nongxin.cn.ui.activity.health.ATHealthIndex;
import com.selraria.nongxin.route.CircleRouteUtil;
import com.selraria.nongxin.route.constants.BaseActions;

import app.circle.message.MessageCache;
import app.discovery.NearbyUserErrorConsumer;
import app.discovery.NearbyUserSuccessConsumer;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 *  发现
 */
public class FragmentDiscovery extends BaseFragment {

    public RecyclerView recyclerView;
    public BaseDialog dialog;
    public DiscoveryAdapter adapter;

    public static FragmentDiscovery newInstance() {
        return new FragmentDiscovery();
    }

    @Override
    public void addListener() {

    }

    @Override
    public void initData() {
        // After 300 ms on the main thread, calls notifyUnreadChanged on a new MessageCache for
        // this activity.
        recyclerView.postDelayed(() -> {
            MessageCache messageCache = new MessageCache(baseActivity);
            messageCache.notifyUnreadChanged();
        }, 300);
    }

    @Override
    public void initView(View convertView, Bundle savedInstanceState) {
        ActionBar actionBar = convertView.findViewById(R.id.actionBar);
        e.a.a.a.a(actionBar.getTitleView(), null);

        recyclerView = convertView.findViewById(R.id.listView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // dip_10 in pixels. It is doubled as bottom padding, with clipToPadding off so rows can
        // scroll into that padding, and it is passed to some entries as spacing.
        int offset = getResources().getDimensionPixelOffset(R.dimen.dip_10);
        recyclerView.setPadding(0, 0, 0, offset * 2);
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);

        List<MineItemBean> itemList = new ArrayList<>(8);
        itemList.add(new MineItemBean("", getString(R.string.title_group), R.drawable.friend)
                .setOnClickListener(v -> CircleRouteUtil.startMainList(baseActivity)));

        itemList.add(new MineItemBean("", "扫一扫", R.drawable.sao, offset)
                .setOnClickListener(v -> {
                    // Launched for a result under REQUEST_QR_CODE, which onActivityResult checks
                    // before it reads the decoded text.
                    startActivityForResultNoAnim(new Intent(baseActivity, CaptureActivity.class), BaseActions.Request.REQUEST_QR_CODE);
                }));

        itemList.add(new MineItemBean("", "健康档案", R.drawable.myzwyy, offset)
                .setOnClickListener(v -> {
                    startActivity(new Intent(baseActivity, ATHealthIndex.class));
                }));

        itemList.add(new MineItemBean("", "心率检测", R.drawable.healthy)
                .setOnClickListener(v -> new RxPermissions(baseActivity).request(Manifest.permission.CAMERA).subscribe((Consumer<Boolean>) granted -> {
                    if (granted) {
                        startActivity(new Intent(baseActivity, ATHeartRate.class));
                    } else {
                        AndroidUtil.showToast(baseActivity, "您拒绝了权限请求，无法启动相机");
                    }
                })));

        itemList.add(new MineItemBean("", "附近的邻居", R.drawable.near, offset)
                .setOnClickListener(v -> new RxPermissions(baseActivity)
                        .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                        .subscribe(new NearbyUserSuccessConsumer(this), new NearbyUserErrorConsumer(this))));

        itemList.add(new MineItemBean("", "找伙伴泊车", R.drawable.htc)
                .setOnClickListener(v -> {
                    // Tries to launch another installed app by its package name, and opens a
                    // shareable web page when that fails.
                    if (!IntentUtils.startApp(baseActivity, "com.htc86.haotingche")) {
                        startActivity(ATX5WebView.createIntentWithShare(baseActivity, "http://www.partner.example/html/share/index.html", "http://www.partner.example/html/share/index.html", true));
                    }
                }));

        // The member button sits outside the list and opens the membership type chooser.
        convertView.findViewById(R.id.member).setOnClickListener(v -> ATChooseVipType.start(baseActivity));

        adapter = new DiscoveryAdapter(itemList);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.bindToRecyclerView(recyclerView);
        // Each entry runs its own click handler, so the list needs no logic tied to positions.
        adapter.setOnItemClickListener((adapter1, view, position) -> adapter.getItem(position).onClick(view));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan with this request code and non-null data is handled; anything
        // else is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == BaseActions.Request.REQUEST_QR_CODE) {
            if (data != null) {
                String codedContent = data.getStringExtra("codedContent");
                if (TextUtils.isEmpty(codedContent)) {
                    AndroidUtil.showToast(baseActivity, "无法识别二维码");
                } else if (codedContent.contains("InvitationICode/create")) {
                    // Expects exactly two parts separated by '&', each with '='; the user id is
                    // the text after the first '=' in the first part. Example:
                    // "a/InvitationICode/create?uid=42&c=9" splits into
                    // "a/InvitationICode/create?uid=42" and "c=9", so userid is "42".
                    String[] params = codedContent.split("&");

                    if (params != null && params.length == 2) {

                        String userid = null;

                        int equalIndex0 = params[0].indexOf("=");
                        int equalIndex1 = params[1].indexOf("=");

                        // Any exception while building the contact intent is printed, and the scan
                        // is dropped without a message.
                        if (equalIndex0 >= 0 && equalIndex1 >= 0) {
                            try {
                                userid = params[0].substring(equalIndex0 + 1, params[0].length());

                                params[1].substring(equalIndex1 + 1, params[1].length());

                                startActivityNoAnim(ActivityContactDetail.getStartIntent(baseActivity, userid));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (codedContent.startsWith("http")) {
                    startActivityNoAnim(ATX5WebView.createIntentWithBack(baseActivity, codedContent, true));
                } else if (codedContent.contains("AddFriend#")) {
                    // The user id is everything after the first '#': "AddFriend#1001" gives
                    // "1001".
                    int pos = codedContent.indexOf("#");
                    String userid = codedContent.substring(pos + 1);
                    startActivityNoAnim(ActivityContactDetail.getStartIntent(baseActivity, userid));
                } else {
                    // Any other text is shown in a dialog with a copy action; an older dialog is
                    // closed first so only one is open.
                    BaseDialog.closeDialog(dialog);
                    dialog = new BaseDialog(baseActivity);
                    dialog.addChoose("复制", v -> {
                        ClipboardUtil.clipboardCopyText(baseActivity, codedContent);
                        AndroidUtil.showToast(baseActivity, "已复制");
                        dialog.dismiss();
                    });
                    dialog.show();
                    dialog.setTitleText("扫描结果");
                    dialog.setMsgText(codedContent);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discovery_layout;
    }

    @Override
    public void onReceiverNotify(int action, Object data, int msg) {

    }

    @Override
    public void removeListener() {
        // Closing here keeps a scan-result dialog from staying open after listeners are removed.
        BaseDialog.closeDialog(dialog);
    }

    /**
     * Binds each MineItemBean to a row. Its topMargin becomes the row's top margin, an imageSrc of
     * 0 hides the icon, and the count badge shows only for a msgCount above 0.
     */
    public static class DiscoveryAdapter extends BaseQuickAdapter<MineItemBean, BaseViewHolder> {

        public DiscoveryAdapter(@Nullable List<MineItemBean> data) {
            super(R.layout.layout_discover_recyclerview_item, data);
        }

        @Override
        public void convert(BaseViewHolder helper, MineItemBean item) {
            ((RecyclerView.LayoutParams) helper.itemView.getLayoutParams()).topMargin = item.topMargin;
            helper.setText(R.id.tv_person, item.title);
            if (item.imageSrc == 0) {
                helper.getView(R.id.iv_icon).setVisibility(View.GONE);
            } else {
                helper.setImageResource(R.id.iv_icon, item.imageSrc);
            }
            int count = item.msgCount;
            if (count > 0) {
                helper.setText(R.id.msgcount, String.valueOf(count));
                helper.setGone(R.id.msgcount, true);
            } else {
                helper.setGone(R.id.msgcount, false);
            }
        }
    }

}
