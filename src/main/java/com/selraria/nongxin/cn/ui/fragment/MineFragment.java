/*
 * Builds the profile tab as a RecyclerView. Its header shows the user's avatar, a blurred copy of
 * it as background, the name, the id and a real-name button, and a fixed list of menu rows
 * follows, each opening a screen. The stored user info from SpUtils is shown at once and read
 * again when a user-info event succeeds or any started activity returns. The action bar's new-icon
 * flag and the unread count on the moments row are refreshed at start and on either unread event.
 * initView must run before initData, which uses the views and items it creates.
 */
package com.selraria.nongxin.cn.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.appthemeengine.changecolor.ATChangeTheme;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.app.App;
import com.selraria.nongxin.cn.base.constants.Actions;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.entity.MineItemBean;
import com.selraria.nongxin.cn.ui.activity.ATFeedback;
import com.selraria.nongxin.cn.ui.activity.NotificationActivity;
import com.selraria.nongxin.cn.ui.activity.home.ATAuthentication;
import com.selraria.nongxin.cn.ui.activity.mycard.ATMyQRCode;
import com.selraria.nongxin.cn.ui.activity.mywallet.ATMyCoin;
import com.selraria.nongxin.cn.ui.activity.mywallet.AddBankCardActivity;
import com.selraria.nongxin.cn.ui.activity.mywallet.MyWalletActivity;
import com.selraria.nongxin.cn.ui.activity.personinfo.ATMyPublish;
import com.selraria.nongxin.cn.ui.activity.personinfo.ATTeQuan;
import com.selraria.nongxin.cn.ui.activity.personinfo.PersonInfoActivity;
import com.selraria.nongxin.cn.ui.activity.setting.SettingActivity;
import com.selraria.nongxin.cn.ui.activity.shippingaddress.ATShippingAddress;
import com.selraria.nongxin.cn.ui.adapter.MineJianhuaAdapter;
import com.selraria.nongxin.route.CircleRouteUtil;
import com.selraria.nongxin.route.constants.BaseActions;

import app.circle.message.MessageCache;
import app.config.event.EventCenter;
import app.constants.ActionCodes;
import app.logic.UserLogic;

import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.BlurTransformation;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends BaseFragment {

    public ActionBar actionBar;
    public RecyclerView recyclerView;
    public View headerView;
    public ImageView headImage;
    public TextView nameText;
    public TextView idText;
    public TextView authButton;
    public TextImageView avatarImage;
    public List<MineItemBean> items;
    public MineJianhuaAdapter adapter;
    /**
     * The last user info read from SpUtils; every refresh reads it again before calling
     * refreshUserInfo.
     */
    public UserInfoBean userInfo;

    // 我的动态
    public MineItemBean dynamicItem;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void addListener() {
        // These three codes must match the ones removed in removeListener, or the fragment stays
        // registered after its view is destroyed.
        EventCenter.getInstance().register(ActionCodes.MomentActions.actionUnreadMessageChanged, this);
        EventCenter.getInstance().register(BaseActions.Common.ACTION_FRIENDS_CIRCLE_UNREAD_CHANGED,this);
        EventCenter.getInstance().register(Actions.ACTION_GET_USERINFO, this);
    }

    @Override
    public void initData() {
        // The header first shows the stored copy read next; onReceiverNotify reads it again when
        // ACTION_GET_USERINFO succeeds.
        UserLogic.getInstance(baseActivity).requestUserInfo();
        userInfo = SpUtils.getUserInfo(baseActivity);
        refreshUserInfo();
        refreshMsgBadge();
    }

    /**
     * 刷新消息红点之类
     */
    private void refreshMsgBadge() {
        // The action bar dot follows the stored show_mine_msg flag, which is false when absent.
        actionBar.setNewIconVisibility(SpUtils.getBoolean(baseActivity, "show_mine_msg", false));
        App.getExecutor().execute(() -> {
            // The count is read off the main thread and then posted to the RecyclerView's thread,
            // because msgCount and the adapter are only touched there.
            int count = new MessageCache(baseActivity).getUnreadCount();
            recyclerView.post(() -> {
                dynamicItem.msgCount = count;
                adapter.notifyDataSetChanged();
            });
        });
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // The small avatar and the blurred header both load from getPrc; the display name also
        // goes to loadImage.
        avatarImage.loadImage(userInfo.getPrc(), userInfo.getDisplayName());
        // The real-name button shows only while the user is not verified.
        authButton.setVisibility(userInfo.isRealNameVerified() ? View.GONE : View.VISIBLE);

        // Glide shows image_default while loading, on error and when the URL is null, and blurs
        // the result with radius 25 and sampling 3.
        com.bumptech.glide.Glide.with(headImage)
                .load(userInfo.getPrc())
                .apply(new RequestOptions().placeholder(R.drawable.image_default)
                                .error(R.drawable.image_default)
                                .fallback(R.drawable.image_default)
                                .transform(new BlurTransformation(25, 3)))
                .into(headImage);
        nameText.setText(userInfo.getDisplayName());
        idText.setText(userInfo.getId());
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        actionBar = view.findViewById(R.id.mine_actionbar);
        // 应用主题
        e.a.a.a.a(actionBar.getTitleView(), null);
        recyclerView = view.findViewById(R.id.mine_RecyclerView);
        items = new ArrayList<>();


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 设置布局管理器
        recyclerView.setLayoutManager(linearLayoutManager);

        // 添加头部视图
        headerView = LayoutInflater.from(baseActivity)
                .inflate(R.layout.item_mine_top, recyclerView, false);
        headImage = headerView.findViewById(R.id.head_image);
        nameText = headerView.findViewById(R.id.tv_person);
        idText = headerView.findViewById(R.id.tv_nongxin);
        avatarImage = headerView.findViewById(R.id.iv_icon);
        authButton = headerView.findViewById(R.id.torenzheng);
        // The result comes back through onActivityResult, which reads the user info again whatever
        // the request and result codes are.
        authButton.setOnClickListener(v ->
                startActivityForResult(new Intent(baseActivity, ATAuthentication.class),
                        BaseActions.Request.REQUEST_COMMON_EDIT)
        );

        actionBar.setTitle("我");
        actionBar.addAction(new ActionBar.AbstractAction(R.mipmap.ewm) {
            @Override
            public void performAction(View view) {
                openActivity(ATMyQRCode.class);
            }

            @Override
            public boolean getEnabled() {
                return true;
            }
        });

        // 消息列表
        actionBar.setBackIcon(R.drawable.icon_msg);
        actionBar.setBackAction(v -> openActivity(NotificationActivity.class));
        // Returning false leaves long presses on the back button unhandled.
        actionBar.mBackBtn.setOnLongClickListener(v -> false);


        // 打开个人信息
        avatarImage.setOnClickListener(v -> startActivityForResult(new Intent(getActivity(), PersonInfoActivity.class), 2));

        // The pixel size of R.dimen.dip_10 is passed as the extra constructor argument to four
        // rows: moments, privileges, theme and settings.
        int margin10 = getResources().getDimensionPixelOffset(R.dimen.dip_10);

        // setOnClickListener returns the bean itself, and that bean is what gets added; rows
        // appear below the header in the order they are added.
        items.add(new MineItemBean("", "我的钱包", R.drawable.my_03m).setOnClickListener(v -> openActivity(MyWalletActivity.class)));
        items.add(new MineItemBean("", "我的伙伴币", R.drawable.icon_coin).setOnClickListener(v -> openActivity(ATMyCoin.class)));
        items.add(new MineItemBean("", "我的银行卡", R.drawable.icon_bankcard).setOnClickListener(v -> AddBankCardActivity.start(baseActivity)));
        // 动态
        dynamicItem = new MineItemBean("", "我的动态", R.mipmap.my_dt, margin10).setOnClickListener(v ->
                CircleRouteUtil.showFriendsCircleList(baseActivity, SpUtils.getUserInfo(baseActivity).getId(), "我"));
        // Kept in a field so refreshMsgBadge can set its msgCount later.
        items.add(dynamicItem);
        items.add(new MineItemBean("", "我的发布", R.drawable.myfb).setOnClickListener(v -> openActivity(ATMyPublish.class)));
        items.add(new MineItemBean("", "我的特权", R.drawable.icon_vip, margin10).setOnClickListener(v -> openActivity(ATTeQuan.class)));
        items.add(new MineItemBean("", "我的收货地址", R.drawable.shdz).setOnClickListener(v -> ATShippingAddress.start(baseActivity)));
        items.add(new MineItemBean("", "个性换肤", R.drawable.icon_theme, margin10).setOnClickListener(v -> openActivity(ATChangeTheme.class)));
        items.add(new MineItemBean("", "设置", R.drawable.my_07set, margin10).setOnClickListener(v -> openActivity(SettingActivity.class)));
        items.add(new MineItemBean("", "意见反馈", R.drawable.my_06help).setOnClickListener(v -> openActivity(ATFeedback.class)));

        adapter = new MineJianhuaAdapter(baseActivity, items);
        adapter.addHeaderView(headerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN); // 动画加载
        adapter.bindToRecyclerView(recyclerView);
        // Each row runs the listener stored on its own bean, so adding a row needs no change here.
        adapter.setOnItemClickListener((adapter1, v, position) -> adapter.getItem(position).onClick(v));
    }

    public void openActivity(Class clazz) {
        Intent intent = new Intent(baseActivity, clazz);
        // A plain start with no request code, so these screens do not trigger onActivityResult.
        startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request code, including the authentication and profile screens started
        // above, and whatever the result code is.
        userInfo = SpUtils.getUserInfo(baseActivity);
        refreshUserInfo();
    }

    @Override
    public void onReceiverNotify(int action, Object object, int errCode) {
        // User info is read again only on success; a failed fetch leaves the header as it was.
        if (action == Actions.ACTION_GET_USERINFO && errCode == 0) {
            userInfo = SpUtils.getUserInfo(baseActivity);
            refreshUserInfo();
        }
        // 检查是否需要显示消息红点
        else if (action == ActionCodes.MomentActions.actionUnreadMessageChanged ||
                action == BaseActions.Common.ACTION_FRIENDS_CIRCLE_UNREAD_CHANGED) {
            // 刷新消息红点
            if (errCode == 0) {
                // Either unread event refreshes both the action bar dot and the moments count, but
                // only when errCode is 0.
                refreshMsgBadge();
            }
        }
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(ActionCodes.MomentActions.actionUnreadMessageChanged, this);
        EventCenter.getInstance().unregister(BaseActions.Common.ACTION_FRIENDS_CIRCLE_UNREAD_CHANGED,this);
        EventCenter.getInstance().unregister(Actions.ACTION_GET_USERINFO, this);
    }
}
