/*
 * Shows one of the user's own job posts and offers edit, take-down or re-enable, refresh, set-top
 * and share. The job arrives as the "data" extra; initData binds it at once and then asks for the
 * fresh detail and the job config. Each reply comes back through onReceiverNotify, which rebinds
 * the views. Every change made here sets RESULT_OK so the caller can reload. The dialog and
 * progressDialog fields are reused across actions and closed in removeListener, and requester is
 * created on first use by whichever path needs it.
 */
package com.selraria.nongxin.cn.job.ui.activity.company;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.utils.TimeUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.dorlero.commonlib.widgets.RowLayout;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMWeb;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.ShareUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.base.widget.toprightmenu.MenuItem;
import com.selraria.nongxin.cn.base.widget.toprightmenu.TopRightMenu;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.entity.JobConfig;
import com.selraria.nongxin.cn.job.entity.JobEntity;
import com.selraria.nongxin.route.MapRouteUtil;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.job.JobActions;
import app.job.logic.JobLogic;

import java.util.List;

public class ATMyJobDetail extends BaseActivity {
    public TextView subtitleView;
    public TextView addressView;
    public TextView qualificationsView;
    public RowLayout welfareLayout;
    public TextView titleView;
    public TextView salaryView;
    public TextView descriptionView;
    public View topLayout;
    public View refreshLayout;
    public TextView refreshDateView;
    public TextView topDateView;
    public TextView statusButton;
    public JobLogic requester;
    /**
     * The job being shown. Detail replies and edit results replace it, and most handlers return
     * early while it is null.
     */
    public JobEntity job;
    public BaseDialog dialog;
    public LoadingDialog progressDialog;
    public TopRightMenu moreMenu;

    /**
     * The three launchers all put the job under "data"; only the fragment and activity variants
     * ask for a result.
     */
    public static void startFromContext(Context context, JobEntity job){
        Intent intent = new Intent(context, ATMyJobDetail.class);
        intent.putExtra("data", job);
        context.startActivity(intent);
    }

    public static void startFromFragment(BaseFragment fragment, JobEntity job, int requestCode){
        Intent intent = new Intent(fragment.baseActivity, ATMyJobDetail.class);
        intent.putExtra("data", job);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startFromActivity(Activity context, JobEntity job, int requestCode){
        Intent intent = new Intent(context, ATMyJobDetail.class);
        intent.putExtra("data", job);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initArgs(Bundle extras) {}

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void removeListener() {
        // Open dialogs are closed along with unregistering, so none outlives the screen's
        // listeners.
        BaseDialog.closeDialog(dialog);
        LoadingDialog.closeDialog(progressDialog);
        EventCenter.getInstance().unregister(getAction(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share SDK so that share flows started from this screen can
        // finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // After an edit, the caller gets RESULT_OK, and the edited job from the "data" extra
        // replaces the current one and is rebound.
        if(resultCode == Activity.RESULT_OK && requestCode == BaseActions.Request.REQUEST_COMMON_EDIT && data !=null){
            setResult(Activity.RESULT_OK);

            JobEntity editedJob = data.getParcelableExtra("data");
            if(job != null) {
                job = editedJob;
                bindJob();
            }
        }else if(requestCode == BaseActions.Request.REQUEST_COMMON_CHOOSE && Activity.RESULT_OK == resultCode){
            setResult(Activity.RESULT_OK);
            requestJobDetail();
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        job = intent.getParcelableExtra("data");
        // Without a job there is nothing to show or request, so the screen closes.
        if(job == null){finish(); return;}

        bindJob();
        requestJobDetail();
    }

    private void requestJobDetail(){
        // Both requests need job.id or the current context, so this does nothing until a job is
        // set.
        if(job == null){return;}

        if(requester == null){
            requester = new JobLogic(this);
        }

        // The detail reply arrives under ACTION_JOB_DETAIL; the job config is
        // requested alongside.
        requester.loadJobDetail(makeAction(JobActions.ACTION_JOB_DETAIL),job.id);
        requester.loadJobConfig(makeAction(JobActions.ACTION_JOB_CONFIG));
    }

    @Override
    public void initView() {
        ActionBar bar = findViewById(R.id.actionbar);
        bar.showBack(this);
        bar.addAction(new ActionBar.AbstractAction(R.drawable.base_icon_share) {
            @Override
            public void performAction(View view) {
                // Opens the menu of share, refresh and set-top, which nothing else opened.
                showMoreMenu(view);
            }

            @Override
            public boolean getEnabled() {
                return true;
            }
        });

        subtitleView = findViewById(R.id.tvnamesub);
        addressView = findViewById(R.id.tvaddress);
        qualificationsView = findViewById(R.id.tvqualifications);
        welfareLayout = findViewById(R.id.welfarelayout);
        welfareLayout.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.dip_10));
        welfareLayout.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.dip_10));
        titleView = findViewById(R.id.tvname);
        salaryView = findViewById(R.id.tvmoney);
        descriptionView = findViewById(R.id.tvdescription);
        refreshLayout = findViewById(R.id.refreshLayout);
        topLayout = findViewById(R.id.topLayout);
        refreshDateView = findViewById(R.id.refreshdate);
        topDateView = findViewById(R.id.topdate);
        // Edit opens the publish screen with the current job; its result is handled in
        // onActivityResult under REQUEST_COMMON_EDIT.
        findViewById(R.id.btnEdit).setOnClickListener((view) -> {
                Intent intent = ATComPublishJob.createIntent(this , job);
                startActivityForResult(intent, BaseActions.Request.REQUEST_COMMON_EDIT);
        });
        statusButton = findViewById(R.id.btnStatus);
        statusButton.setOnClickListener(view -> onStatusClick());
        // Opens a map at the job's stored coordinates and address.
        addressView.setOnClickListener((view -> {if (job== null){return;}MapRouteUtil.showLocation(this,  job.latitude, job.longitude, job.address);}));
    }

    private void onStatusClick(){
        if(job == null){
            return;
        }

        // A job in STATUS_ING goes through the take-down confirm dialog, while any other status is
        // re-enabled at once without confirmation. Both requests use ACTION_SEND_RESUME, so a
        // single reply branch handles both.
        if(JobEntity.STATUS_ING.equals(job.status)){
            takeDown();
        }else{
            // The loading dialog stays open until the reply closes it in onReceiverNotify.
            progressDialog = LoadingDialog.createLoadingDialog(ATMyJobDetail.this);

            if(requester == null){
                requester = new JobLogic(this);
            }

            requester.enableJob(makeAction(JobActions.ACTION_SEND_RESUME), job.id);
        }
    }

    private void bindJob(){
        titleView.setText(job.title);
        subtitleView.setText(StringUtil.formatStr("  /  ", job.experience_name,job.education_name));
        addressView.setText(job.address);

        qualificationsView.setText(job.qualifications);
        salaryView.setText(job.salary_name);
        descriptionView.setText(job.description);
        // A value of 1000 or less counts as unset, so the refresh and top rows stay in their
        // layout state. Set values are multiplied to milliseconds, for example 1000000 becomes
        // 1000000000.
        long refreshedTime = StringUtil.parseLong(job.refreshed_at, 0);
        long topExpiredTime = StringUtil.parseLong(job.top_expired_at, 0);
        // timestamps are in seconds
        if(refreshedTime > 1000){
            refreshLayout.setVisibility(View.VISIBLE);
            refreshDateView.setText(TimeUtil.formatTime(refreshedTime * 1000, "yyyy-MM-dd HH:mm"));
        }

        if(topExpiredTime > 1000){
            topLayout.setVisibility(View.VISIBLE);
            topDateView.setText(TimeUtil.formatTime(topExpiredTime * 1000, "yyyy-MM-dd HH:mm"));
        }

        // The button label offers the opposite of the current status, matching the branch taken in
        // onStatusClick.
        if(JobEntity.STATUS_ING.equals(job.status)){
            statusButton.setText("下架");
        }else{
            statusButton.setText("上架");
        }

        final List<String> welfareList = job.getWelfareList();
        final int horWelfareSpace = getResources().getDimensionPixelSize(R.dimen.dip_8);
        final int verWelfareSpace = getResources().getDimensionPixelSize(R.dimen.dip_5);
        // Old tags are removed first, because bindJob runs again after every detail reply and
        // status change.
        welfareLayout.removeAllViews();
        int color = ContextCompat.getColor(this, R.color.colorAccent);
        for(int i = 0; i < welfareList.size(); ++i){
            final TextView textView = new TextView(this);
            textView.setText(welfareList.get(i));
            textView.setPadding(horWelfareSpace, verWelfareSpace,horWelfareSpace, verWelfareSpace);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
            textView.setTextColor(color);
            textView.setBackgroundResource(R.drawable.base_btn_inner_white_green_selector);
            welfareLayout.addView(textView);
        }
    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        // 0: success, 3 / 4: request failed
        if(status == 0){
            if(action == JobActions.ACTION_SEND_RESUME){
                // After an enable or disable reply, the status is flipped locally and rebound so
                // the button label updates at once, while the detail is also fetched again.
                job.toggleStatus();
                setResult(Activity.RESULT_OK);
                requestJobDetail();
                bindJob();
                BaseDialog.closeDialog(progressDialog);
                SnackbarUtil.showToast(statusButton, String.valueOf(data)).show();
            }else if(action == JobActions.ACTION_JOB_DETAIL){
                JobEntity job = (JobEntity) data;
                if(job != null){
                    this.job = job;
                    bindJob();
                }
            }else if(action == JobActions.ACTION_MY_JOB_REFRESH || action == JobActions.ACTION_JOB_SET_TOP){
                LoadingDialog.closeDialog(progressDialog);
                setResult(Activity.RESULT_OK);
                requestJobDetail();
                SnackbarUtil.showToast(titleView, String.valueOf(data)).show();
            }
        }else if(status == 3 || status == 4){
            // The loading dialog is closed for any failed action, and the error text is shown.
            BaseDialog.closeDialog(progressDialog);
            SnackbarUtil.showError(statusButton, String.valueOf(data)).show();
        }
    }

    /**
     * Static entry point that shares the given activity's job.
     */
    public static void onShareClick(ATMyJobDetail activity) {
        activity.share();
    }

    private void showMoreMenu(View view){
        // The menu is built on first open and then reused; positions 0, 1 and 2 follow the order
        // the items are added: share, refresh and set-top.
        if(moreMenu == null){
            moreMenu = new TopRightMenu(this);
            moreMenu.setWidth(getResources().getDimensionPixelSize(R.dimen.dip_100))
                    .showIcon(false)
                    .dimBackground(true)
                    .needAnimationStyle(true)
                    .setAnimationStyle(R.style.TRM_ANIM_STYLE);
            moreMenu.addMenuItem(new MenuItem("分享"))
                    .addMenuItem(new MenuItem("刷新"))
                    .addMenuItem(new MenuItem("置顶"))
                    .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {

                        @Override
                        public void onMenuItemClick(int position) {
                            if(position == 0){
                                share();
                            }else if(position == 1){
                                refresh();
                            }else if(position == 2){
                                setTop();
                            }
                        }
                    });
        }
        moreMenu.showAsDropDown(view, -5, 5);
    }

    private void refresh(){
        if(job == null){
            return;
        }

        // Any earlier dialog is closed before a new one is stored in the same field, so only one
        // is tracked at a time.
        BaseDialog.closeDialog(dialog);
        dialog = new BaseDialog(this);
        dialog.addChoose("取消", view -> BaseDialog.closeDialog(dialog));
        dialog.addChoose("刷新", view -> {
            BaseDialog.closeDialog(dialog);
            progressDialog = LoadingDialog.createLoadingDialog(ATMyJobDetail.this);

            if(requester == null){
                requester = new JobLogic(this);
            }

            // The reply under ACTION_MY_JOB_REFRESH closes the loading dialog and fetches the
            // detail again.
            requester.refreshJob(makeAction(JobActions.ACTION_MY_JOB_REFRESH), job.id);
        });
        dialog.show();
        JobConfig.getConfig(this);
        dialog.setMsgText(getString(R.string.job_refresh));
        dialog.show();
    }

    private void setTop(){
        if(job == null){
            return;
        }
        // Pinning happens in the set-top screen, and its OK result reloads the detail in
        // onActivityResult.
        ATJobSetTop.start(this, job, BaseActions.Request.REQUEST_COMMON_CHOOSE);
    }

    /**
     * 分享
     */
    private void share(){
        if(job == null){return;}

        final String shareUrl = job.shareUrl;
        // The share title is built from the company name, or an empty string when the job has no
        // company, together with the job title; the user's avatar is used as the image.
        UMWeb web = ShareUtil.ShareMessage(this, shareUrl, this.getString(R.string.job_share, job.company == null ? "": job.company.name, job.title),
                this.getString(R.string.base_share_description),
                SpUtils.getUserInfo(this).getAvatar());
        ShareUtil.ShareUi(this, web, shareUrl).open();
    }

    /**
     * takeDown does not check job itself; its only caller, onStatusClick, returns early when job
     * is null.
     */
    private void takeDown(){
        BaseDialog.closeDialog(dialog);
        dialog = new BaseDialog(this);
        dialog.addChoose("取消", view -> BaseDialog.closeDialog(dialog));
        dialog.addChoose("下架", view -> {
            BaseDialog.closeDialog(dialog);
            progressDialog = LoadingDialog.createLoadingDialog(ATMyJobDetail.this);

            if(requester == null){
                requester = new JobLogic(this);
            }

            // Disable goes out under the same action as enable, so the reply toggles the status in
            // either direction.
            requester.disableJob(makeAction(JobActions.ACTION_SEND_RESUME), job.id);
        });
        dialog.show();
        dialog.setMsgText("确认要将该职位下架吗?");
        dialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.job_activity_myjob_detail;
    }

}
