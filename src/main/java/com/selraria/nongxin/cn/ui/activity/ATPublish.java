/*
 * Shows a bottom-anchored publish menu as a dialog fragment that opens and closes with a circular
 * reveal centred on the view that launched it. showFrom measures the launching view, packs the
 * reveal centre and end radius into the arguments, and shows the dialog. initData reads those
 * arguments back into the fields the animations use. initView fills a four-column grid of entries,
 * each holding a navigation action. Tapping an entry or the close button goes through
 * dismissWithAction, which plays the closing animation first and only then runs the entry's action
 * and dismisses the dialog.
 */
package com.selraria.nongxin.cn.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.utils.AppUtil;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseDialogFragment;
import com.selraria.nongxin.cn.base.ui.ShowDetailActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.widget.CardView;
import com.selraria.nongxin.cn.entity.HomeMenuBean;
import com.selraria.nongxin.cn.findwork.ui.activity.ATPublishFindwork;
import com.selraria.nongxin.cn.findwork.ui.activity.ATPublishUsedCar;
import com.selraria.nongxin.cn.findwork.ui.activity.ATPublishVehicle;
import com.selraria.nongxin.cn.house.ui.activity.ATPublishHouse;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer.PublishEmployerFragment;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.LabourPublishCooperationActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.PublishFragment;
import com.selraria.nongxin.route.CircleRouteUtil;
import com.selraria.nongxin.route.HeadlineNewsRouteUtils;
import com.selraria.nongxin.route.JobRouteUtil;
import com.selraria.nongxin.route.constants.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class ATPublish extends BaseDialogFragment {
    /**
     * Container the reveal animates; the anonymous animation listeners reach it through
     * getRootLayout.
     */
    public ViewGroup mRootLayout;
    /**
     * Reveal centre in pixels, taken from the arguments; both stay 0 when no arguments were set.
     */
    public int mCenterX = 0;
    public int mCenterY = 0;
    /**
     * mStartRadius is the collapsed radius and mEndRadius the expanded one; opening grows from the
     * first to the second and closing runs the reverse.
     */
    public int mStartRadius;
    public float mEndRadius;
    public RecyclerView recyclerView;
    public View closeButton;
    /**
     * Set on the first dismissWithAction call and never cleared, so another tap during the closing
     * animation is ignored instead of starting a second animation and running a second action.
     */
    private boolean mDismissing;

    /**
     * Static accessor the anonymous animation listeners use to reach the root layout.
     */
    public static ViewGroup getRootLayout(ATPublish instance) {
        return instance.mRootLayout;
    }

    @Override
    public void initData() {
        // Missing keys fall back to defaults: 0 for the centre and the start radius, and half the
        // screen width (integer division) for the end radius.
        if (getArguments() != null) {
            mCenterX = getArguments().getInt("x", 0);
            mCenterY = getArguments().getInt("y", 0);
            mStartRadius = getArguments().getInt("start_radus", 0);
            mEndRadius = getArguments().getFloat("end_radius", AppUtil.getScreenWidth(activity) / 2);
        }
    }

    @Override
    public void initView(View v, Bundle savedInstanceState) {
        recyclerView = v.findViewById(R.id.listView);
        mRootLayout = v.findViewById(R.id.rootlayout);
        // Posted so the reveal starts only after the root layout is attached and laid out, which
        // createCircularReveal needs.
        mRootLayout.post(() -> startEnterAnimation());
        closeButton = v.findViewById(R.id.btnClose);
        // Passing null plays the closing animation but runs no menu action.
        closeButton.setOnClickListener(view -> ATPublish.this.dismissWithAction(null));
        // Four columns; with 13 entries, or 14 when the labour flag is on, the grid takes four
        // rows either way.
        GridLayoutManager manager = new GridLayoutManager(activity, 4);
        recyclerView.setLayoutManager(manager);
        List<HomeMenuBean> menuBeanList = new ArrayList<>();
        // Each entry's listener ignores its view argument and uses only the host activity, which
        // is what lets dismissWithAction call it with a null view.
        menuBeanList.add(new HomeMenuBean("招工信息", R.drawable.icon_worker_publish)
                .setOnClickListener(view -> ATPublishFindwork.startFindWorker(activity)));
        menuBeanList.add(new HomeMenuBean("找活信息", R.drawable.icon_work_publish)
                .setOnClickListener(view -> ATPublishFindwork.startFindWork(activity)));
        menuBeanList.add(new HomeMenuBean("企业招聘", R.drawable.icon_job_publish)
                .setOnClickListener(view ->  JobRouteUtil.publishJob(activity)));
        menuBeanList.add(new HomeMenuBean("求职简历", R.drawable.icon_vitae_publish)
                .setOnClickListener(view -> JobRouteUtil.publishVitae(activity)));
        menuBeanList.add(new HomeMenuBean("伙伴圈", R.drawable.icon_circle_publish)
                .setOnClickListener(view -> CircleRouteUtil.publishCircle(activity)));
        menuBeanList.add(new HomeMenuBean("伙伴头条", R.drawable.icon_news_publish)
                .setOnClickListener(view -> HeadlineNewsRouteUtils.publishNews(activity)));
        menuBeanList.add(new HomeMenuBean("头条视频", R.drawable.icon_publish_news)
                .setOnClickListener(view -> HeadlineNewsRouteUtils.publishNewsSelectVideo(activity)));
        menuBeanList.add(new HomeMenuBean("拍小视频", R.drawable.icon_publish_news)
                .setOnClickListener(view -> HeadlineNewsRouteUtils.publishNewsTakeVideo(activity)));
        menuBeanList.add(new HomeMenuBean("农机车", R.drawable.icon_machine_publish)
                .setOnClickListener(view -> startActivity(new Intent(activity, ATPublishVehicle.class))));
        menuBeanList.add(new HomeMenuBean("二手车", R.drawable.icon_usedcar_publish)
                .setOnClickListener(view -> startActivity(new Intent(activity, ATPublishUsedCar.class))));
        menuBeanList.add(new HomeMenuBean("零活（劳务）", R.drawable.labour_em_publish).setOnClickListener(view -> {
            ShowDetailActivity.startDetail(activity, PublishEmployerFragment.class, null, null);
        }));
        menuBeanList.add(new HomeMenuBean("简历（劳务）", R.drawable.labour_resume_publish).setOnClickListener(view -> {
            ShowDetailActivity.startDetail(activity, PublishFragment.class, null, null);
        }));
        // The cooperation entry appears only when the labour tab flag is on.
        if (AppConfig.SHOW_TAB_LABOUR) {
            menuBeanList.add(new HomeMenuBean("找合作（劳务）", R.drawable.labour_cooperation_publish).setOnClickListener(view -> startActivity(new Intent(activity, LabourPublishCooperationActivity.class))));
        }

        menuBeanList.add(new HomeMenuBean("出售房产", R.drawable.labour_cooperation_publish).setOnClickListener(view -> startActivity(new Intent(activity, ATPublishHouse.class))));

        BaseQuickAdapter<HomeMenuBean, BaseViewHolder> adapter = new BaseQuickAdapter<HomeMenuBean, BaseViewHolder>(R.layout.item_menu_layout) {
            @Override
            public void convert(BaseViewHolder helper, HomeMenuBean item) {
                CardView cardView = helper.getView(R.id.cardView);
                cardView.setTitle(item.title);
                cardView.setIcon(item.icon);
            }
        };
        // A tap does not navigate directly: the item is handed to dismissWithAction, so its action
        // runs only after the closing animation ends.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            HomeMenuBean item = adapter.getItem(position);
            dismissWithAction(item);
        });
        adapter.setNewData(menuBeanList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done in onCreate because the style must be set before the dialog is created; with no
        // frame, the layout draws its own background.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.BottomDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog()!=null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
        // Pins the dialog to the bottom edge at full width, with a transparent background and no
        // decor padding, so only the menu's own layout shows.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public void addListener() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish;
    }

    @Override
    public void onReceiverNotify(int action, Object data, int errorcode) {

    }

    @Override
    public void removeListener() {

    }

    /**
     * Fast repeat clicks are dropped. Otherwise the reveal geometry is computed from the launching
     * view v, and the dialog is shown in the fragment's child fragment manager.
     */
    public static void showFrom(Fragment fragment, View v) {
        if (AndroidUtil.isFastDoubleClick()) {
            return;
        }
        ATPublish dialog = new ATPublish();

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Centre of v in screen coordinates.
        int centerX = location[0] + v.getWidth() / 2;
        int centerY = location[1] + v.getHeight() / 2;
        int screenWidth = AppUtil.getScreenWidth(fragment.getContext());
        int screenHeight = AppUtil.getScreenHeight(fragment.getContext());
        // The end radius is the distance from the centre to the farthest screen corner, so the
        // full circle covers the screen. Example: centre (540, 1800) on a 1080 x 1920 screen gives
        // maxW 540 and maxH 1800, so endRadius = sqrt(540*540 + 1800*1800), about 1879.3.
        int maxW = Math.max(centerX, screenWidth - centerX);
        int maxH = Math.max(centerY, screenHeight - centerY);

        float endRadius = (float) Math.sqrt(maxW * maxW + maxH * maxH);

        Bundle bundle = new Bundle();
        bundle.putInt("x", centerX);
        bundle.putInt("y", centerY);
        bundle.putInt("start_radius", 0);
        bundle.putFloat("end_radius", endRadius);
        dialog.setArguments(bundle);
        dialog.show(fragment.getChildFragmentManager(), ATPublish.class.getSimpleName());
    }

    /**
     * Opens the menu. On Lollipop and later it runs a circular reveal from mStartRadius to
     * mEndRadius around the stored centre; on older versions it slides in from the bottom.
     */
    private void startEnterAnimation() {
        mRootLayout.setVisibility(View.VISIBLE);
        // 揭露效果
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator anim = ViewAnimationUtils.createCircularReveal(mRootLayout, mCenterX, mCenterY, mStartRadius, mEndRadius);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The listener removes itself on its first start callback, so it fires only
                    // once.
                    getRootLayout(ATPublish.this).setVisibility(View.VISIBLE);
                    anim.removeListener(this);
                }
            });
            anim.start();
        } else {
            Animation animation = AnimationUtils.makeInChildBottomAnimation(activity);
            mRootLayout.setVisibility(View.VISIBLE);
            mRootLayout.startAnimation(animation);
        }
    }

    /**
     * Closes the menu, then runs menuBean's action if menuBean is non-null. Both branches hide the
     * root layout when the exit animation ends, call the stored listener with a null view, and
     * dismiss with state loss allowed, because the end callback can arrive after the host has
     * saved its state.
     */
    public void dismissWithAction(final HomeMenuBean menuBean) {
        if (mDismissing) {
            return;
        }
        mDismissing = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The radii are swapped relative to the opening, so the circle shrinks back to its
            // centre.
            final Animator anim = ViewAnimationUtils.createCircularReveal(mRootLayout, mCenterX, mCenterY, mEndRadius, mStartRadius);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    getRootLayout(ATPublish.this).setVisibility(View.GONE);
                    anim.removeListener(this);
                    if (menuBean != null) {
                        menuBean.mListener.onClick(null);
                    }
                    dismissAllowingStateLoss();
                }
            });
            anim.start();
        } else {
            // The pre-Lollipop branch plays a bottom exit animation and ends with the same steps
            // as the reveal branch.
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.base_bottom_dialog_exit);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    getRootLayout(ATPublish.this).setVisibility(View.GONE);
                    if (menuBean != null) {
                        menuBean.mListener.onClick(null);
                    }
                    dismissAllowingStateLoss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mRootLayout.startAnimation(animation);
        }

    }
}
