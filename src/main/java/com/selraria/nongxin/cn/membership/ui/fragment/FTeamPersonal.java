/*
 * Personal team management page: a member list with an optional leader header row, filled from the
 * parcelable "data" argument. initData chooses the leader-style or plain row adapter from the
 * is_leader flag, adds the leader header when leader user data is present, binds the adapter and
 * loads the members. initView must run before initData, because initData uses memberListView.
 * After the first layout pass, the root and list heights are set from the screen size minus the
 * bars. The add button gets a listener that does nothing.
 */
package com.selraria.nongxin.cn.membership.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.utils.AppUtil;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.widget.WrapLinearLayoutManager;
import com.selraria.nongxin.cn.membership.R;
import com.selraria.nongxin.cn.membership.entity.VipBean;
import com.selraria.nongxin.cn.membership.ui.adapter.MemberAdapter;
import com.selraria.nongxin.cn.membership.ui.adapter.MemberLeaderAdapter;
import com.selraria.nongxin.route.UserRouteUtil;

/***
 * 个人-团队管理
 */
public class FTeamPersonal extends BaseFragment {
    /**
     * Set in initView. Read by initData and, through getListView, by the layout listener.
     */
    public RecyclerView memberListView;
    /**
     * MemberLeaderAdapter or MemberAdapter, chosen in initData. It remains null when no team data
     * arrives.
     */
    public BaseQuickAdapter<VipBean.TeamMemberBean, BaseViewHolder> memberAdapter;
    /**
     * Inflated once and kept. Repeat initData calls rebind its text and avatar and re-add it as a
     * header.
     */
    public View leaderView;
    public TextImageView leaderAvatar;
    public TextView leaderName;

    /**
     * Static accessor the anonymous layout listener uses to reach the list of the outer instance.
     */
    public static RecyclerView getListView(FTeamPersonal fragment) {
        return fragment.memberListView;
    }

    public VipBean vipBean;

    @Override
    public int getLayoutId() {
        return R.layout.member_fragment_team;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        memberListView = view.findViewById(R.id.listView);
        memberListView.setNestedScrollingEnabled(true);
        // The click handler is empty, so tapping add has no effect on this page.
        view.findViewById(R.id.btnadd).setOnClickListener(v -> {

        });

        final FrameLayout rootLayout = view.findViewById(R.id.rootlayout);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call so the height is applied once. Otherwise each
                // setLayoutParams would trigger another layout pass and run this again. It is
                // removed from the window's observer, which holds it even when the page was
                // detached (a second pager setup) before this first call.
                baseActivity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Example: a 1920 px screen minus a 144 px action bar, 96 px navigation bar, 72 px
                // status bar and 105 px dip_35 gives 1503 px, applied to both root and list.
                int height = AppUtil.getScreenHeight(baseActivity)
                        - getResources().getDimensionPixelSize(R.dimen.actionbar_height)
                        - AppUtil.getNavigationBarHeight(baseActivity)
                        - AppUtil.getStatusHeight(baseActivity)
                        -getResources().getDimensionPixelSize(R.dimen.dip_35);
                ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
                layoutParams.height = height;
                rootLayout.setLayoutParams(layoutParams);
                // The list receives the same height as the root so it fills the page.
                ViewGroup.LayoutParams params = getListView(FTeamPersonal.this).getLayoutParams();
                params.height = height;
                getListView(FTeamPersonal.this).setLayoutParams(params);
            }
        });

    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            vipBean = bundle.getParcelable("data");
        }

        // With no arguments or a null "data" parcelable, initData stops early: no adapter is
        // created and the list stays empty.
        if (vipBean == null) {
            return;
        }
        // Both branches install a vertical WrapLinearLayoutManager and a common_line divider. Only
        // the row adapter differs.
        if (vipBean.isIs_leader()) {
            WrapLinearLayoutManager wrapLinearLayoutManager = new WrapLinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false);
            memberListView.setLayoutManager(wrapLinearLayoutManager);
            memberListView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(baseActivity, getResources().getDimensionPixelOffset(R.dimen.common_line)));
            memberAdapter = new MemberLeaderAdapter();
        } else {
            WrapLinearLayoutManager wrapLinearLayoutManager = new WrapLinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false);
            memberListView.setLayoutManager(wrapLinearLayoutManager);
            memberListView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(baseActivity, getResources().getDimensionPixelOffset(R.dimen.common_line)));
            memberAdapter = new MemberAdapter();
        }

        // The header is shown only when the leader and its user object both exist, since the name
        // and avatar are read from that user.
        if (vipBean.getLeader() != null && vipBean.getLeader().getUser() != null) {
            if (leaderView == null) {
                leaderView = LayoutInflater.from(baseActivity).inflate(R.layout.member_layout_leader, memberListView, false);
                leaderAvatar = leaderView.findViewById(R.id.iv_avatar);
                leaderName = leaderView.findViewById(R.id.tvname);
                leaderView.setOnClickListener(v -> {
                    // vipBean is read at tap time, so the uid follows the last bound team data.
                    UserRouteUtil.showUserDetail(baseActivity, leaderAvatar, vipBean.getLeader().getUid());
                });
            }
            leaderName.setText(vipBean.getLeader().getUser().getDisplayName());
            leaderAvatar.loadImage(vipBean.getLeader().getUser().getAvatar(), vipBean.getLeader().getUser().getDisplayName());
            // ViewGroup.addView throws if the view already has a parent. The reused header is
            // detached first, before it joins the new adapter's header area.
            ViewParent parent = leaderView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(leaderView);
            }
            memberAdapter.addHeaderView(leaderView);
        }

        // The header is added before binding so it is part of the adapter when it attaches.
        memberAdapter.bindToRecyclerView(memberListView);
        memberAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The tapped row's avatar view and the member's uid are handed to the user detail
            // route.
            UserRouteUtil.showUserDetail(baseActivity, view.findViewById(R.id.iv_avatar), memberAdapter.getItem(position).getUid());
        });

        // The member list is set last, once the header and the click listener are ready.
        memberAdapter.setNewData(vipBean.getTeam_member());
    }

    /**
     * Empty listener hooks: the page renders its argument data and registers for no events.
     */
    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onReceiverNotify(int action, Object obj, int flag) {

    }
}
