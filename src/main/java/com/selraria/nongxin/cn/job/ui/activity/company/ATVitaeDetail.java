/*
 * Shows one VitaeBean passed in the launching intent, asks JobLogic for its full detail, and
 * renders it into header fields, a collect toggle, buy and chat buttons, and three row sections
 * for work, education and projects. Presenter requests are answered asynchronously through
 * EventCenter into onReceiverNotify, keyed by action id; most successful replies replace or change
 * the shared vitae field and call refreshView again. Buying, chatting, collecting, marking
 * improper and requesting an interview each check local state or company membership first, then
 * send a request whose reply comes back through the same callback. initData dereferences actionBar
 * and refreshView uses every bound view, so initView must have run before either.
 */
package com.selraria.nongxin.cn.job.ui.activity.company;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;

import com.luck.picture.lib.tools.IntentUtils;
import com.dorlero.commonlib.utils.FileHelper;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.TextImageView;
import com.umeng.socialize.UMShareAPI;
import com.selraria.nongxin.cn.base.entity.PopularNewsNewsListBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.ShareUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.entity.EducationBean;
import com.selraria.nongxin.cn.job.entity.ExperienceBean;
import com.selraria.nongxin.cn.job.entity.JobConfig;
import com.selraria.nongxin.cn.job.entity.ProjectBean;
import com.selraria.nongxin.cn.job.entity.VitaeBean;
import com.selraria.nongxin.route.HeadlineNewsRouteUtils;
import com.selraria.nongxin.route.NimRouteUtil;

import app.config.event.EventCenter;
import app.http.ResponseCallback;
import app.job.JobActions;
import app.job.logic.AttachmentLogic;
import app.job.logic.JobLogic;

import java.io.File;
import java.util.List;

/**
 * 简历详情
 */
public class ATVitaeDetail extends BaseActivity {
    /**
     * Plain launch with no transition and no result; the vitae travels under the "data" key that
     * initArgs reads back.
     */
    public static void start(Context context, VitaeBean vitae) {
        Intent intent = new Intent(context, ATVitaeDetail.class);
        intent.putExtra("data", vitae);
        context.startActivity(intent);
    }

    /**
     * The fragment's baseActivity is the context. When a view is given it gets the shared image
     * transition name so it animates into this screen; with no view a scene transition without a
     * shared element is used.
     */
    public static void startFromFragment(BaseFragment fragment, View view, VitaeBean vitae) {
        Intent intent = new Intent(fragment.baseActivity, ATVitaeDetail.class);
        intent.putExtra("data", vitae);
        ActivityOptionsCompat optionsCompat;
        if (view != null) {
            ViewCompat.setTransitionName(view, fragment.getString(R.string.image_transitionName));
            optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(fragment.baseActivity, view,
                    ViewCompat.getTransitionName(view));
        } else {
            optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(fragment.baseActivity);
        }
        fragment.startActivity(intent, optionsCompat.toBundle());
    }

    /**
     * Same launch as startFromFragment, but driven by an Activity instead of a fragment.
     */
    public static void startWithTransition(Activity activity, View view, VitaeBean vitae) {
        Intent intent = new Intent(activity, ATVitaeDetail.class);
        intent.putExtra("data", vitae);
        ActivityOptionsCompat optionsCompat;
        if (view != null) {
            ViewCompat.setTransitionName(view, activity.getString(R.string.image_transitionName));
            optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view,
                    ViewCompat.getTransitionName(view));
        } else {
            optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity);
        }
        activity.startActivity(intent, optionsCompat.toBundle());
    }

    /**
     * A caller using this entry receives RESULT_OK when the vitae is un-collected or marked
     * improper, the only two places this screen sets a result.
     */
    public static void startForResult(Activity activity, VitaeBean vitae, int requestCode) {
        Intent intent = new Intent(activity, ATVitaeDetail.class);
        intent.putExtra("data", vitae);
        activity.startActivityForResult(intent, requestCode);
    }

    public ActionBar actionBar;

    public ImageButton collectButton;
    public TextImageView avatarView;
    public TextView nameView;
    public TextView mobileView;
    public TextView educationView, cityView, salaryView, experienceView, positionView;
    public LinearLayout detailLayout;
    public ScrollView scrollView;
    public LinearLayout workLayout, educationLayout, projectLayout;
    /**
     * Current vitae. It is replaced wholesale by each non-null ACTION_VITAE_DETAIL reply and read
     * at click time by every handler, so handlers always see the latest copy.
     */
    public VitaeBean vitae;
    /**
     * Rebuilt on every showBuyDialog call; the field only holds the most recent dialog so its
     * choice callbacks can close it.
     */
    public BaseDialog buyDialog;
    public View attachView;
    /**
     * Stays null until an ACTION_VIDEO_NEWS_DETAIL reply arrives; openVideo does nothing while it
     * is null.
     */
    public PopularNewsNewsListBean newsBean;
    public View videoLayout;
    public View videoLine;
    public TextView buyButton, chatButton;

    /**
     * Created lazily in initData, and again in the delayed run if it is still unset.
     */
    public JobLogic presenter;

    @Override
    public void initArgs(Bundle bundle) {
        // Null when the launcher put no Parcelable under "data"; initData then finishes the
        // screen.
        vitae = getIntent().getParcelableExtra("data");
    }

    @Override
    public void initData() {
        // Without a vitae there is nothing to show or request, so the screen closes before any
        // presenter exists or any request is sent.
        if (vitae == null) {
            finish();
            return;
        }

        if (presenter == null) {
            presenter = new JobLogic(this);
        }
        // The first render and the detail request wait 200 ms. The render passes false, so the buy
        // and chat buttons stay hidden until server details arrive through ACTION_VITAE_DETAIL. The
        // presenter check guards against the delayed run finding it unset.
        actionBar.postDelayed(() -> {
            if (presenter == null) {
                presenter = new JobLogic(this);
            }
            refreshView(false);
            requestDetail();
        }, 200);

        // This loads the record behind the video. Its reply arrives as ACTION_VIDEO_NEWS_DETAIL and
        // fills newsBean, which openVideo needs before it does anything.
        if (!TextUtils.isEmpty(vitae.getVideo_id())) {
            presenter.loadNewsDetail(makeAction(JobActions.ACTION_VIDEO_NEWS_DETAIL),
                    vitae.getVideo_id());
        }
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionbar);
        actionBar.showBack(this);
        // The returned button is kept so refreshView can set its selected state from
        // vitae.isCollection() after each reply.
        collectButton = actionBar.addAction(new ActionBar.AbstractAction(R.drawable.job_btn_collect_selector) {
            @Override
            public void performAction(View view) {
                toggleCollection();
            }

            @Override
            public boolean getEnabled() {
                return true;
            }
        });

        actionBar.addAction(new ActionBar.AbstractAction(R.drawable.base_icon_share) {
            @Override
            public void performAction(View view) {
                shareVitae();
            }

            @Override
            public boolean getEnabled() {
                return true;
            }
        });

        attachView = findViewById(R.id.attachFile);

        nameView = findViewById(R.id.tvname);
        mobileView = findViewById(R.id.tvmobile);
        educationView = findViewById(R.id.tveducation);
        detailLayout = findViewById(R.id.layout);
        scrollView = findViewById(R.id.scrollView);
        cityView = findViewById(R.id.tvcity);
        salaryView = findViewById(R.id.tvsalary);
        experienceView = findViewById(R.id.tvexperience);
        avatarView = findViewById(R.id.iv_avatar);
        workLayout = findViewById(R.id.layoutwork);
        educationLayout = findViewById(R.id.layouteducation);
        projectLayout = findViewById(R.id.layoutproject);
        positionView = findViewById(R.id.tvposition);
        // Dialing is allowed only once the vitae is bought; before that the view holds a masked
        // number and a tap does nothing.
        mobileView.setOnClickListener(v -> {
            if (vitae != null && vitae.isBought()) {
                AndroidUtil.showDial(ATVitaeDetail.this, vitae.getMobile());
            }
        });

        attachView.setOnClickListener(v -> openAttachment());

        findViewById(R.id.btnInterview).setOnClickListener(v -> requestInterview());
        // The cancel button marks the resume improper; on success the screen returns RESULT_OK and
        // closes.
        findViewById(R.id.btnCancel).setOnClickListener(v -> cancelInterview());
        buyButton = findViewById(R.id.btnbuy);
        chatButton = findViewById(R.id.btnchat);
        chatButton.setOnClickListener(v -> startChat());
        // The buy button opens the dialog in vitae mode (false); the chat button opens it in chat
        // mode only when chat access is not yet bought.
        buyButton.setOnClickListener(v -> showBuyDialog(false));

        videoLayout = findViewById(R.id.layoutvideo);
        videoLine = findViewById(R.id.layoutvideo_line);
        // The row is only visible when a video id exists, and openVideo still needs newsBean to
        // have loaded before it opens anything.
        videoLayout.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(vitae.getVideo_id())) {
                openVideo();
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.job_activity_vitae_detail;
    }

    @Override
    public void removeListener() {
        // Must use the same getAction() key as addListener, or this screen would keep receiving
        // events after removal.
        EventCenter.getInstance().unregister(getAction(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to UMShareAPI so share flows opened by shareVitae can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        // Statuses 3 and 4 carry an error text in data. Status 0 is success, and the payload depends
        // on the action.
        switch (status) {
            case 3:
            case 4:
                closeLoadingDialog();
                SnackbarUtil.showError(actionBar, String.valueOf(data)).show();
                break;
            case 0:
                if (action == JobActions.ACTION_VITAE_DETAIL) {
                    // A null reply leaves the current vitae and view untouched.
                    VitaeBean dataItem = (VitaeBean) data;
                    if (dataItem != null) {
                        vitae = dataItem;
                        refreshView(true);
                    }
                } else if (action == JobActions.ACTION_RESUME_COLLECT_TOGGLE) {
                    // Collect and un-collect share one action id and the reply payload is ignored,
                    // so the local flag is flipped here. Example: collected true,
                    // cancelCollectResume succeeds, flag becomes false, RESULT_OK is set.
                    vitae.setCollection(!vitae.isCollection());
                    if (!vitae.isCollection()) {
                        // Only the un-collect direction reports RESULT_OK to a caller that used
                        // startForResult.
                        setResult(Activity.RESULT_OK);
                    }
                    refreshView(true);
                    closeLoadingDialog();
                } else if (action == JobActions.ACTION_RESUME_MARK_IMPROPER) {
                    closeLoadingDialog();
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (action == JobActions.ACTION_RESUME_BUY) {
                    closeLoadingDialog();
                    VitaeBean reply = (VitaeBean) data;
                    if (reply != null) {
                        reply.setBought(true);
                        refreshView(true);
                    }
                    // The flag is set on the reply object, and the detail is then fetched again.
                    // The reloaded vitae arrives through ACTION_VITAE_DETAIL and updates what is
                    // shown.
                    requestDetail();
                } else if (action == JobActions.ACTION_RESUME_BUY_IM) {
                    closeLoadingDialog();
                    VitaeBean reply = (VitaeBean) data;
                    if (reply != null) {
                        reply.setBought_im(true);
                        refreshView(true);
                    }
                    requestDetail();
                } else if (action == JobActions.ACTION_VIDEO_NEWS_DETAIL) {
                    closeLoadingDialog();
                    // Nothing is redrawn here because the video row's visibility depends only on
                    // vitae.getVideo_id(), not on this record.
                    newsBean = (PopularNewsNewsListBean) data;
                }
                break;
        }
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
    }

    /**
     * showButton decides whether the buy and chat buttons may be made visible; this method only
     * ever shows chat and only hides buy when bought. With false, as on the first delayed render,
     * both buttons keep whatever visibility they already had.
     */
    private void refreshView(boolean showButton) {
        if (vitae == null) {
            finish();
            return;
        }

        if (!TextUtils.isEmpty(vitae.getVideo_id())) {
            videoLayout.setVisibility(View.VISIBLE);
            videoLine.setVisibility(View.VISIBLE);
        } else {
            videoLayout.setVisibility(View.GONE);
            videoLine.setVisibility(View.GONE);
        }

        collectButton.setSelected(vitae.isCollection());
        // Only TYPE_OWNER vitae show their own avatar; other types pass an empty URL together with
        // the name.
        String avatar = vitae.getType() == VitaeBean.TYPE_OWNER ? vitae.getAvatar() : "";

        avatarView.loadImage(avatar, vitae.getName());
        // The listener is reattached on each refresh and reads vitae at tap time, so a replaced
        // vitae is honoured.
        avatarView.setOnClickListener(v->{
            if (vitae.getType() == VitaeBean.TYPE_OWNER && !TextUtils.isEmpty(vitae.getAvatar())) {
                IntentUtils.showImage(this,v,vitae.getAvatar());
            }
        });

        if (!TextUtils.isEmpty(vitae.getAttach())) {
            attachView.setVisibility(View.VISIBLE);
        } else {
            attachView.setVisibility(View.GONE);
        }
        nameView.setText(vitae.getName());
        educationView.setText(vitae.getEducation_name());
        cityView.setText(vitae.getCityname());
        salaryView.setText(vitae.getSalary_name());
        experienceView.setText(vitae.getWork_years_name());
        positionView.setText(vitae.getPosition() != null ? vitae.getPosition().name : "");

        // The chat label reflects whether chat access is bought; startChat uses the same flag to
        // choose between chatting and the buy dialog.
        if (showButton && vitae.getType() == VitaeBean.TYPE_OWNER) {
            chatButton.setVisibility(View.VISIBLE);
            if (vitae.isBought_im()) {
                chatButton.setText(R.string.job_chatto);
            } else {
                chatButton.setText(R.string.job_chatto_buy);
            }
        }

        // Bought vitae hide the buy button and show the real number; only TYPE_OWNER also reveals
        // the detail layout with a 50dp top padding, while every other case uses 20dp. Only the
        // top padding changes.
        if (vitae.isBought()) {
            buyButton.setVisibility(View.GONE);
            if (vitae.getType() == VitaeBean.TYPE_OWNER) {
                detailLayout.setVisibility(View.VISIBLE);
                scrollView.setPadding(scrollView.getPaddingLeft(),
                        getResources().getDimensionPixelOffset(R.dimen.dip_50),
                        scrollView.getPaddingRight(),
                        scrollView.getPaddingBottom());
            } else {
                scrollView.setPadding(scrollView.getPaddingLeft(),
                        getResources().getDimensionPixelOffset(R.dimen.dip_20),
                        scrollView.getPaddingRight(),
                        scrollView.getPaddingBottom());
            }

            mobileView.setText(vitae.getMobile());
        } else {
            scrollView.setPadding(scrollView.getPaddingLeft(),
                    getResources().getDimensionPixelOffset(R.dimen.dip_20),
                    scrollView.getPaddingRight(),
                    scrollView.getPaddingBottom());
            // The mask is never dialed because the mobile click handler also requires isBought.
            mobileView.setText("***********");
            if (showButton) {
                buyButton.setVisibility(View.VISIBLE);
            }
            buyButton.setText(R.string.job_buy_vitae);
            detailLayout.setVisibility(View.GONE);
        }

        // All three sections are refilled on every refresh; each reuses existing rows by index
        // rather than rebuilding them.
        fillExperience();
        fillEducation();
        fillProjects();
    }


    /**
     * 点击分享按钮的分享操作
     */
    private void shareVitae() {
        // The title is built from the vitae name and position name, empty when position is null;
        // the image is the signed-in user's avatar from SpUtils, not the vitae's. The share URL
        // goes both into the message and to ShareUi.
        if (vitae == null) {
            return;
        }

        String shareUrl = vitae.getShare_url();

        ShareUtil.ShareUi(this, ShareUtil.ShareMessage(this, shareUrl,
                getString(R.string.job_viate_share, vitae.getName(),
                        vitae.getPosition() == null ? "" : vitae.getPosition().name),
                getString(R.string.base_share_description),
                SpUtils.getUserInfo(this).getAvatar()), shareUrl).open();
    }

    private void cancelInterview() {
        if (vitae == null) {
            return;
        }

        showLoadingDialog();
        // The reply closes the loading dialog, sets RESULT_OK and finishes this screen.
        presenter.markResumeImproper(makeAction(JobActions.ACTION_RESUME_MARK_IMPROPER), vitae.getId());
    }

    private void startChat() {
        if (vitae == null) {
            return;
        }

        // With chat access the chat opens by username; without it the buy dialog opens in chat
        // mode and the purchase reply arrives as ACTION_RESUME_BUY_IM.
        if (vitae.isBought_im()) {
            NimRouteUtil.chatTo(this, vitae.getUsername());
        } else {
            showBuyDialog(true);
        }
    }

    /**
     * Either request uses ACTION_RESUME_COLLECT_TOGGLE, and the flag is only flipped in
     * onReceiverNotify once the server succeeds, so a failed call leaves the button state
     * unchanged.
     */
    private void toggleCollection() {
        showLoadingDialog();
        if (vitae.isCollection()) {
            presenter.cancelCollectResume(makeAction(JobActions.ACTION_RESUME_COLLECT_TOGGLE), vitae.getId());
        } else {
            presenter.collectResume(makeAction(JobActions.ACTION_RESUME_COLLECT_TOGGLE), vitae.getId());
        }
    }

    /**
     * This fetches the vitae detail (reply ACTION_VITAE_DETAIL) together with the job config (reply
     * ACTION_JOB_CONFIG).
     */
    private void requestDetail() {
        presenter.loadResumeDetail(makeAction(JobActions.ACTION_VITAE_DETAIL), vitae.getId());
        presenter.loadJobConfig(makeAction(JobActions.ACTION_JOB_CONFIG));
    }

    /**
     * Row i reuses the existing child i or inflates one, then surplus rows are removed. Example:
     * five rows and three experiences reuse rows 0 to 2 and remove two rows starting at index 3. A
     * null or empty list clears the section.
     */
    private void fillExperience() {
        List<ExperienceBean> experiences = vitae.getExperience();

        if (experiences != null && !experiences.isEmpty()) {
            for (int i = 0; i < experiences.size(); i++) {
                View child = workLayout.getChildAt(i);

                if (child == null) {
                    child = LayoutInflater.from(this)
                            .inflate(R.layout.job_item_vitatedetail_work, workLayout, false);
                    workLayout.addView(child);
                }

                ExperienceBean experience = experiences.get(i);

                TextView nameView = child.findViewById(R.id.tvtitle);
                TextView positionView = child.findViewById(R.id.tvposition);
                TextView contentView = child.findViewById(R.id.tv_content);
                TextView dateView = child.findViewById(R.id.tvdate);

                nameView.setText(experience.getName());
                positionView.setText(experience.getPosition());
                // Start and end dates are joined by StringUtil.formatStr with a dash separator.
                dateView.setText(StringUtil.formatStr(" - ", experience.getStarted_at(), experience.getEnded_at()));

                contentView.setText(experience.getWork_content());

                // The content line collapses when the work content is empty so blank rows take no
                // space.
                if (TextUtils.isEmpty(experience.getWork_content())) {
                    contentView.setVisibility(View.GONE);
                } else {
                    contentView.setVisibility(View.VISIBLE);
                }
            }

            if (workLayout.getChildCount() > experiences.size()) {
                workLayout.removeViews(experiences.size(), workLayout.getChildCount() - experiences.size());
            }
        } else {
            workLayout.removeAllViews();
        }
    }

    /**
     * Uses the same row-reuse scheme as fillExperience and the same work item layout; degree and
     * discipline share the position field joined by a bar, and the period string fills the date
     * field.
     */
    private void fillEducation() {
        List<EducationBean> educations = vitae.getEducational();

        if (educations != null && !educations.isEmpty()) {
            for (int i = 0; i < educations.size(); i++) {
                View child = educationLayout.getChildAt(i);

                if (child == null) {
                    child = LayoutInflater.from(this)
                            .inflate(R.layout.job_item_vitatedetail_work, educationLayout, false);
                    educationLayout.addView(child);
                }

                EducationBean education = educations.get(i);

                TextView nameView = child.findViewById(R.id.tvtitle);
                TextView positionView = child.findViewById(R.id.tvposition);
                TextView contentView = child.findViewById(R.id.tv_content);
                TextView dateView = child.findViewById(R.id.tvdate);

                nameView.setText(education.getName());
                positionView.setText(StringUtil.formatStr("  |  ", education.getEducation(), education.getDiscipline()));

                dateView.setText(education.getPeriod());

                contentView.setText(education.getExperience());

                if (TextUtils.isEmpty(education.getExperience())) {
                    contentView.setVisibility(View.GONE);
                } else {
                    contentView.setVisibility(View.VISIBLE);
                }
            }

            if (educationLayout.getChildCount() > educations.size()) {
                educationLayout.removeViews(educations.size(), educationLayout.getChildCount() - educations.size());
            }
        } else {
            educationLayout.removeAllViews();
        }
    }

    /**
     * Same row-reuse scheme with the project item layout; the description sits in the subtitle
     * field and is hidden when empty.
     */
    private void fillProjects() {
        List<ProjectBean> projects = vitae.getProject();

        if (projects != null && !projects.isEmpty()) {
            for (int i = 0; i < projects.size(); i++) {
                View child = projectLayout.getChildAt(i);

                if (child == null) {
                    child = LayoutInflater.from(this)
                            .inflate(R.layout.job_item_vitatedetail_project, projectLayout, false);
                    projectLayout.addView(child);
                }

                ProjectBean project = projects.get(i);

                TextView nameView = child.findViewById(R.id.tvtitle);
                TextView dateView = child.findViewById(R.id.tvdate);
                TextView desView = child.findViewById(R.id.tvtitle_sub);

                nameView.setText(project.getName());
                desView.setText(project.getDescription());
                dateView.setText(StringUtil.formatStr(" - ", project.getStarted_at(), project.getEnded_at()));

                if (TextUtils.isEmpty(project.getDescription())) {
                    desView.setVisibility(View.GONE);
                } else {
                    desView.setVisibility(View.VISIBLE);
                }
            }

            if (projectLayout.getChildCount() > projects.size()) {
                projectLayout.removeViews(projects.size(), projectLayout.getChildCount() - projects.size());
            }
        } else {
            projectLayout.removeAllViews();
        }
    }

    private void requestInterview() {
        // Repeated quick taps are dropped so only one company check and one screen launch happen.
        if (AndroidUtil.isFastDoubleClick()) {
            return;
        }

        showLoadingDialog();
        // checkMyCompany emits a boolean: true opens the interview screen for this vitae, false
        // sends the user to the company join screen instead. Either way the loading dialog is
        // closed first.
        presenter.checkMyCompany().subscribe((success) -> {
            closeLoadingDialog();
            if (success) {
                Interview.start(ATVitaeDetail.this, vitae);
            } else {
                ATCompanyJoin.start(ATVitaeDetail.this, false, 200);
            }
        }, throwable -> {
            closeLoadingDialog();
            if (throwable != null) {
                SnackbarUtil.showError(actionBar, throwable.getMessage()).show();
            }
        });
    }

    /**
     * Attachments require a bought vitae. The local path is derived from username, vitae id and
     * attachment name, so an earlier download is opened directly and only a missing file triggers
     * a download.
     */
    private void openAttachment() {
        if (!vitae.isBought()) {
            SnackbarUtil.showWarning(nameView, "需要先购买方可查看附件简历").show();
            return;
        }

        String filepath = AttachmentLogic.getLocalPath(this, vitae.getUsername(), vitae.getId(),
                vitae.getAttach_name());

        final File localFile = new File(filepath);

        if (localFile.isFile() && localFile.exists()) {
            String extension = FileHelper.getExtensionName(localFile.getName());
            // A name with no extension is opened as "doc".
            AndroidUtil.openFile(this, localFile, TextUtils.isEmpty(extension) ? "doc" : extension);
            return;
        }

        showLoadingDialog();
        // Progress and results are posted to the main thread with runOnUiThread before touching
        // dialogs or snackbars; the finished file is opened with the same extension fallback.
        AttachmentLogic.download(this, getAction(), vitae.getUsername(), vitae.getId(), vitae.getAttach_name(),
                vitae.getAttach(), new ResponseCallback() {

                    @Override
                    public void onStart(int action, String url) {
                    }

                    @Override
                    public void onSuccess(int action, final File result, Object notify) {
                        ATVitaeDetail.this.runOnUiThread(() -> {
                            closeLoadingDialog();
                            String extension = FileHelper.getExtensionName(result.getName());
                            AndroidUtil.openFile(ATVitaeDetail.this, result,
                                    TextUtils.isEmpty(extension) ? "doc" : extension);
                        });
                    }

                    @Override
                    public void onError(int action, final String message, Throwable error) {
                        ATVitaeDetail.this.runOnUiThread(() -> SnackbarUtil.showError(nameView, message).show());
                    }

                    @Override
                    public void onProgress(int action, long current, final long total) {
                        // Multiplying before dividing, in long, keeps small fractions from
                        // truncating to zero. Example: current 512 and total 2048 give 51200 /
                        // 2048 = 25, shown as "25%".
                        final int progress = (int) (current * 100L / total);
                        ATVitaeDetail.this.runOnUiThread(() -> showLoadingDialog(progress + "%"));
                    }

                    @Override
                    public void onFinish(int action) {
                        ATVitaeDetail.this.runOnUiThread(() -> closeLoadingDialog());
                    }

                    @Override
                    public void onNoNetwork(int action) {
                    }
                });
    }

    /**
     * The parameter shadows the field. On success the loading dialog stays open until the
     * ACTION_RESUME_BUY reply closes it; a non-member is sent to the company join screen instead.
     */
    private void buyVitae(VitaeBean vitae) {
        if (AndroidUtil.isFastDoubleClick()) {
            return;
        }
        showLoadingDialog();
        presenter.checkMyCompany().subscribe((success -> {
            if (success) {
                presenter.buyResume(makeAction(JobActions.ACTION_RESUME_BUY), vitae);
            } else {
                closeLoadingDialog();
                ATCompanyJoin.start(ATVitaeDetail.this, false, 200);
            }
        }), throwable -> {
            closeLoadingDialog();
            if (throwable != null) {
                SnackbarUtil.showError(actionBar, throwable.getMessage()).show();
            }
        });
    }

    /**
     * Mirrors buyVitae but buys chat access through loadResumeWithImId, answered as
     * ACTION_RESUME_BUY_IM.
     */
    private void buyVitaeIm(VitaeBean vitae) {
        if (AndroidUtil.isFastDoubleClick()) {
            return;
        }
        showLoadingDialog();
        presenter.checkMyCompany().subscribe((success -> {
            if (success) {
                presenter.loadResumeWithImId(makeAction(JobActions.ACTION_RESUME_BUY_IM), vitae);
            } else {
                closeLoadingDialog();
                ATCompanyJoin.start(ATVitaeDetail.this, false, 200);
            }
        }), throwable -> {
            closeLoadingDialog();
            if (throwable != null) {
                SnackbarUtil.showError(actionBar, throwable.getMessage()).show();
            }
        });
    }

    /**
     * The price text depends on mode and type: chat mode uses the im price, vitae mode uses the
     * owner price for TYPE_OWNER and the type price otherwise. Without a stored JobConfig fixed
     * fallback strings are used. The message is set after the dialog is shown.
     */
    private void showBuyDialog(final boolean isForChat) {
        buyDialog = new BaseDialog(ATVitaeDetail.this);
        // Cancel only closes the dialog; no request is sent.
        buyDialog.addChoose("取消", view -> BaseDialog.closeDialog(buyDialog));
        buyDialog.addChoose("购买", view -> {
            BaseDialog.closeDialog(buyDialog);
            if (isForChat) {
                buyVitaeIm(vitae);
            } else {
                buyVitae(vitae);
            }
        });
        buyDialog.show();

        JobConfig config = JobConfig.getConfig(this);
        String message = isForChat ? getString(R.string.job_buy_vitae_im,
                config == null ? "1" : config.getBuy_resume_im()) : getString(R.string.job_buy_vitae_desc,
                config == null ? "10" : (vitae.getType() == VitaeBean.TYPE_OWNER ? config.getBuy_resume() : config.getBuy_resume_type()));
        buyDialog.setMsgText(message);
    }

    private void openVideo() {
        // Does nothing while the video record has not arrived, so a tap before the
        // ACTION_VIDEO_NEWS_DETAIL reply is silently ignored.
        if (newsBean != null) {
            HeadlineNewsRouteUtils.showNewsVideoDetail(ATVitaeDetail.this, newsBean);
        }
    }
}
