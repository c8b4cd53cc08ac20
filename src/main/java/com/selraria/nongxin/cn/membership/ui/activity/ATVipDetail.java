/*
 * Shows the signed-in user's VIP summary (name, level, end date, quarter, payment, dividend,
 * invitation code) with two tabs whose fragments depend on whether the membership is personal or
 * company. loadData fires a user-info request and a my-VIP request together, and both replies
 * arrive through onReceiverNotify in either order. Each successful reply calls refreshViews, which
 * draws nothing until vipBean holds current user info and reads the rest of the user record from
 * SpUtils. Every refresh rebuilds the pager through setupViewPager. The buy button opens a
 * purchase screen for result, and a successful result triggers loadData again.
 */
package com.selraria.nongxin.cn.membership.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.utils.TimeUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.base.constants.Actions;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.ClipboardUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.membership.R;
import com.selraria.nongxin.cn.membership.constants.MemberActions;
import com.selraria.nongxin.cn.membership.entity.VipBean;
import com.selraria.nongxin.cn.membership.ui.fragment.FBonusCompany;
import com.selraria.nongxin.cn.membership.ui.fragment.FBonusPersonal;
import com.selraria.nongxin.cn.membership.ui.fragment.FTeamCompany;
import com.selraria.nongxin.cn.membership.ui.fragment.FTeamPersonal;
import com.selraria.nongxin.route.UserRouteUtil;

import app.net.logic.UserInfoCallback;
import app.membership.labor.LaborAgencyRequest;
import app.config.event.EventCenter;

public class ATVipDetail extends BaseActivity {

    /**
     * Static accessor the inner adapter uses to read the fragments array at call time, so after
     * setupViewPager swaps in a new array the adapter sees the new one.
     */
    public static Fragment[] getFragments(ATVipDetail detail) {
        return detail.fragments;
    }
    public View avatarLayout;
    public TextImageView avatarImage;
    public TextView nameText;
    public ImageView levelIcon;
    public TextView endDateText;
    public Button buyButton;

    public TextView quarterText;
    public TextView payMoneyText;
    public AppCompatTextView allMoneyText;

    public AppCompatTextView payDateText;
    public TextView personCountText;
    public TextView bonusText;
    public TextView invitationCodeText;
    public TextView copyButton;

    public TabLayout tabLayout;
    public ViewPager viewPager;

    public LaborAgencyRequest presenter;
    public UserInfoCallback userInfoRequest;

    public Fragment[] fragments;
    public VipBean vipBean;
    /**
     * Bumped by every setupViewPager call and mixed into the adapter's item ids, so each rebuild
     * gets ids no earlier rebuild used.
     */
    private long pageGeneration;

    /**
     * The same code starts both purchase screens, and onActivityResult matches on it.
     */
    public final int requestCode=200;
    @Override
    public void addListener() {
        // Listens for the user-info broadcast and for this activity's own action. removeListener
        // must unregister exactly these two.
        EventCenter.getInstance().register(Actions.ACTION_GET_USERINFO,this);
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(Actions.ACTION_GET_USERINFO,this);
        EventCenter.getInstance().unregister(getAction(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only after a purchase screen returns RESULT_OK. Cancelled or other results leave
        // the page as it was.
        if (requestCode==this.requestCode&&resultCode==RESULT_OK){
            loadData();
        }
    }

    @Override
    public void initArgs(Bundle bundle) {
    }

    @Override
    public void initData() {
        loadData();
    }

    /**
     * Adapter over the activity's current fragments array. It always serves two pages, because
     * setupViewPager always builds two.
     */
    public class VipDetailPagerAdapter extends FragmentPagerAdapter{

        public VipDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return getFragments(ATVipDetail.this).length;
        }

        @Override
        public Fragment getItem(int position) {
            return getFragments(ATVipDetail.this)[position];
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter finds fragments in the FragmentManager by a tag built from this
            // id, and reuses a match instead of calling getItem. With two pages, generation 1
            // gives ids 2 and 3 and generation 2 gives 4 and 5, so a rebuild shows its new
            // fragments rather than the ones from the previous rebuild.
            return pageGeneration*2+position;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is the bonus tab. Every other position gets the team title.
            if (position==0){
                return "提高分红";
            }else {
                return "我的团队";
            }
        }
    }

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        avatarLayout=findViewById(R.id.layoutavatar);
        avatarImage = findViewById(R.id.iv_avatar);
        nameText = findViewById(R.id.tvname);
        levelIcon = findViewById(R.id.ivlevel);
        endDateText = findViewById(R.id.tvenddate);
        buyButton = findViewById(R.id.btnbuy);
        quarterText = findViewById(R.id.tvquarter);
        payMoneyText = findViewById(R.id.tvpaymoney);
        allMoneyText = findViewById(R.id.tvallmoney);
        payDateText =  findViewById(R.id.tvpaydate);
        personCountText = findViewById(R.id.tvcountperson);
        bonusText = findViewById(R.id.tvbonus);
        invitationCodeText = findViewById(R.id.tvinvitationcode);
        copyButton = findViewById(R.id.btncopy);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        // Copies the invitation code from the stored user record, not from the text shown on
        // screen.
        copyButton.setOnClickListener(v -> {
            UserInfoBean userInfoBean=SpUtils.getUserInfo(this);
            ClipboardUtil.clipboardCopyText(this,userInfoBean.getInvitation_code());
            AndroidUtil.showToast(this,"复制成功");
        });

        findViewById(R.id.btnrefresh).setOnClickListener(v -> loadData());

        // Does nothing unless the stored user is a job VIP and a VIP reply has arrived. The level
        // comes from vipBean's current user info, or from the stored job_vip when that info is
        // null.
        buyButton.setOnClickListener(v -> {
            UserInfoBean userInfo =SpUtils.getUserInfo(this);
            if (userInfo.isJobVip()){
                if (vipBean!=null) {
                    boolean isPersonalVip;
                    if (vipBean==null||vipBean.getCurrent_user_info()==null) {
                        isPersonalVip=isPersonalVip(userInfo.getJob_vip().getVip_level());
                    }else {
                        isPersonalVip=isPersonalVip(vipBean.getCurrent_user_info().getVip_level());
                    }

                    // Level "1" opens the personal purchase screen. Any other level opens the
                    // company one.
                    if (isPersonalVip) {//个人vip
                        Intent intent = new Intent(this, ATBuyVipPersonal.class);
                        startActivityForResult(intent,requestCode);
                    } else {//企业vip
                        Intent intent = new Intent(this, ATBuyVipCompany.class);
                        startActivityForResult(intent,requestCode);
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.member_activity_vip_detail;
    }

    /**
     * True only for exactly "1". Because equals is called on the literal, a null level gives
     * false.
     */
    private boolean isPersonalVip(String vipLevel){
        if ("1".equals(vipLevel)){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Shows the loading dialog and creates each requester once, on first use. Whichever reply
     * comes back first closes the dialog in onReceiverNotify.
     */
    private void loadData() {
        showLoadingDialog();
        if (presenter==null) {
            presenter = new LaborAgencyRequest(this);
        }

        if (userInfoRequest==null) {
            userInfoRequest = new UserInfoCallback(this);
        }
        userInfoRequest.requestUserInfo();
        presenter.getMyVip(makeAction(MemberActions.ACTION_GET_MY_VIP));
    }

    private void refreshViews(){
        // A user-info reply can arrive before any VIP reply, so nothing is drawn until vipBean has
        // been set with its current user info.
        if (vipBean==null||vipBean.getCurrent_user_info()==null) return;

        UserInfoBean userInfoBean =SpUtils.getUserInfo(this);

        // Both branches load the avatar and link it to the current uid's detail page. Only the
        // company branch adds the suffix to the name. The pager is rebuilt with the matching
        // fragment pair on every refresh.
        if (isPersonalVip(vipBean.getCurrent_user_info().getVip_level())){//个人vip
            avatarImage.loadImage(userInfoBean.getAvatar(),userInfoBean.getDisplayName());
            nameText.setText(userInfoBean.getDisplayName());
            setupViewPager(true);
            avatarLayout.setOnClickListener(v -> UserRouteUtil.showUserDetail(this, avatarImage,vipBean.getCurrent_user_info().getUid()));
        }else {//企业vip
            avatarImage.loadImage(userInfoBean.getAvatar(),userInfoBean.getDisplayName());
            String name = userInfoBean.getDisplayName()+"(企业会员)";
            nameText.setText(name);
            avatarLayout.setOnClickListener(v -> UserRouteUtil.showUserDetail(this, avatarImage,vipBean.getCurrent_user_info().getUid()));
            setupViewPager(false);
        }

        // quarter_end is treated as seconds. Multiplying by 1000L does the math in long, so a
        // value such as 1,700,000,000 becomes milliseconds without int overflow.
        endDateText.setText(TimeUtil.formatTime(userInfoBean.getJob_vip().getQuarter_end()*1000L, "yyyy/MM/dd"));
        quarterText.setText("第" + vipBean.getCurrent_user_info().getQuarter() + "季度");
        payMoneyText.setText(vipBean.getCurrent_user_info().getPayment());
        allMoneyText.setText(vipBean.getScocket_bonus());
        payDateText.setText(vipBean.getDate_of_pay());
        personCountText.setText(vipBean.getDividend_members() + "人");
        // Only a nonzero dividend is formatted with formatMoney. A dividend that parses to 0, or
        // fails to parse and defaults to 0.0, is shown as the raw string.
        String bonus =vipBean.getCurrent_user_info().getDividend();
        double bonusValue= StringUtil.parseDouble(bonus,0.0);
        if (bonusValue!=0)
            bonus= StringUtil.formatMoney(bonusValue);
        bonusText.setText(bonus + "元");

        invitationCodeText.setText(userInfoBean.getInvitation_code());
    }

    @Override
    public void onReceiverNotify(int action, Object object, int status) {
        // Statuses 3 and 4 are failures. The personal tabs are still built so the pager is not
        // left empty, and the error text is shown in a snackbar anchored to allMoneyText.
        if (status==3||status==4){
            closeLoadingDialog();
            setupViewPager(true);
            SnackbarUtil.showError(allMoneyText,String.valueOf(object)).show();
        }else if (status==0){
            closeLoadingDialog();
            if (action==MemberActions.ACTION_GET_MY_VIP){
                VipBean vipBean= (VipBean) object;
                // A null VIP reply keeps the previous vipBean and skips the redraw.
                if (vipBean!=null) {
                    this.vipBean = vipBean;
                    refreshViews();
                }
            }else if (action==Actions.ACTION_GET_USERINFO){
                refreshViews();
            }
        }
    }

    private void setupViewPager(boolean isPersonal) {
        // Bumps the generation before the new adapter is attached, because getItemId reads it.
        // Only the team fragment receives vipBean, under the key "data". The bonus fragment gets
        // no arguments.
        pageGeneration++;
        fragments=new Fragment[2];
        if (isPersonal) {
            fragments[0] = new FBonusPersonal();
            fragments[1] = new FTeamPersonal();
        }else {
            fragments[0] = new FBonusCompany();
            fragments[1] = new FTeamCompany();
        }

        Bundle bundle=new Bundle();
        bundle.putParcelable("data",vipBean);
        fragments[1].setArguments(bundle);

        // A fresh adapter is set on every rebuild, and setupWithViewPager rebinds the tabs and
        // their titles to it.
        viewPager.setAdapter(new VipDetailPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }
}
