/*
 * Lets the user build or edit a job resume held in one VitaeBean and submit it. Each row either
 * edits the bean in place through a dialog or opens another screen under its own request code, and
 * onActivityResult merges the returned value into the bean. Every change ends in refreshViews,
 * which redraws the whole form from the bean. The attachment and the video can each be a local
 * pick (attachPath, videoMedia) or a server copy (attach, video_id), and JobLogic requests for
 * deletes, uploads and saves finish later in onReceiverNotify, keyed by their action. Saving runs
 * validateAndSubmit, then submitVitae, which either publishes at once or uploads the local video
 * first and publishes when the upload result arrives.
 */
package com.selraria.nongxin.cn.job.ui.activity.employee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.snackbar.Snackbar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.dorlero.commonlib.utils.FileHelper;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.selraria.nongxin.cn.base.entity.PopularNewsNewsListBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.annotation.Company;
import com.selraria.nongxin.cn.job.entity.Common;
import com.selraria.nongxin.cn.job.entity.EducationBean;
import com.selraria.nongxin.cn.job.entity.ExperienceBean;
import com.selraria.nongxin.cn.job.entity.ProjectBean;
import com.selraria.nongxin.cn.job.entity.VitaeBean;
import com.selraria.nongxin.cn.job.ui.activity.company.ATChooseJobPosition;
import com.selraria.nongxin.cn.job.ui.activity.company.ATCommonInput;
import com.selraria.nongxin.cn.job.ui.dialog.BottomListDialogEx;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.map.utils.CityUtil;
import com.selraria.nongxin.route.HeadlineNewsRouteUtils;
import com.selraria.nongxin.route.MapRouteUtil;
import com.selraria.nongxin.route.NimRouteUtil;

import app.config.event.EventCenter;
import app.http.ResponseCallback;
import app.job.JobActions;
import app.job.logic.AttachmentLogic;
import app.job.logic.JobLogic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * ARouter path for this screen; createIntent below builds an explicit Intent carrying the resume
 * instead.
 */
@Route(path = "/job/publishvitae")
public class ATVitaeCreate extends BaseActivity {

    /**
     * Shared by attachment and video deletes, the attachment download and submit; each opener
     * closes the previous dialog before creating a new one, so only one is shown.
     */
    public LoadingDialog loadingDialog;
    /**
     * All three are closed in removeListener so none outlives the screen.
     */
    public BaseDialog statusDialog, confirmDialog, areaDialog;

    /**
     * Read from the "type" extra with default 0 and only applied when initArgs has to create a new
     * bean.
     */
    public int type;

    /**
     * Puts the resume under "data" and sets no "type" extra, so if vitae is null, initArgs builds
     * a new bean with type 0.
     */
    public static Intent createIntent(Context context, VitaeBean vitae) {
        Intent intent = new Intent(context, ATVitaeCreate.class);
        intent.putExtra("data", vitae);
        return intent;
    }

    /**
     * The model every row is drawn from; onActivityResult mutates it field by field, except the
     * vitaeRequestCode result, which replaces the whole object.
     */
    public VitaeBean vitae;

    /**
     * Besides showing values, videoText's text also steers submitVitae between publishing directly
     * and uploading a local video first.
     */
    public TextView statusText, jobText, salaryText, vitaeNameText, titleSubText, nameText, cityText, attachText, videoText;
    public TextView deleteAttachText, deleteVideoText;
    public View videoArrow, attachArrow;
    public ActionBar actionBar;
    public LinearLayoutCompat workLayout, educationLayout, projectLayout;

    /**
     * After the initializers below run, the seed holds 9 and is not read again.
     */
    public int requestCodeSeed = 1;
    /**
     * Instance initializers run in textual order, so these codes are title 1, vitae 2, city 3, job
     * 4, education 5, work 6, project 7, file 8. Inserting or reordering a line shifts every code
     * after it. None of them reaches PictureConfig.CHOOSE_REQUEST (188), checked in onActivityResult.
     */
    public final int titleRequestCode = requestCodeSeed++;
    public final int vitaeRequestCode = requestCodeSeed++;
    public final int cityRequestCode = requestCodeSeed++;
    public final int jobRequestCode = requestCodeSeed++;
    public final int educationRequestCode = requestCodeSeed++;
    public final int workRequestCode = requestCodeSeed++;
    public final int projectRequestCode = requestCodeSeed++;
    public final int fileRequestCode = requestCodeSeed++;

    public BottomListDialogEx salaryDialog;

    /**
     * -1 is what the add buttons store before opening an editor; a row tap stores that row's
     * position. onActivityResult hands the value to the bean's add or remove method, and resets it
     * to -1 after a removal.
     */
    public int educationIndex = -1, workIndex = -1, projectIndex = -1;

    /**
     * Path of a file picked on this device; when non-empty the attachment exists only locally,
     * deleteAttach clears it without a request, and publishResume receives it.
     */
    public String attachPath;
    /**
     * Created lazily by whichever request needs it first; the upload branch of onReceiverNotify
     * relies on submitVitae having created it.
     */
    public JobLogic presenter;

    /**
     * Locally picked video; replaced only when the picker returns exactly one item, and cleared by
     * deleteVideo.
     */
    public List<LocalMedia> videoMedia = new ArrayList<>();
    /**
     * Server video details loaded by initData; previewVideo needs its path and thumbnail before it
     * can open the player.
     */
    public PopularNewsNewsListBean videoNews;

    /**
     * Reads from getIntent() rather than the extras argument. A missing resume becomes a new bean
     * marked public, so the status row starts with a value.
     */
    @Override
    public void initArgs(Bundle extras) {
        vitae = getIntent().getParcelableExtra("data");
        type = getIntent().getIntExtra("type", 0);
        if (vitae == null) {
            vitae = new VitaeBean();
            vitae.setType(type);
            vitae.setStatus(String.valueOf(Company.VitaeStatus.ON));
        }
    }

    /**
     * Mirrors addListener; the same three actions must be unregistered so events stop reaching a
     * finished screen.
     */
    @Override
    public void removeListener() {
        BaseDialog.closeDialog(loadingDialog);
        BaseDialog.closeDialog(statusDialog);
        BaseDialog.closeDialog(confirmDialog);
        BaseDialog.closeDialog(areaDialog);
        EventCenter.getInstance().unregister(JobActions.ACTION_RESUME_SAVE, this);
        EventCenter.getInstance().unregister(JobActions.ACTION_RESUME_ATTACH_DELETE, this);
        EventCenter.getInstance().unregister(getAction(), this);
    }

    /**
     * onReceiverNotify also compares against video constants whose requests are sent with
     * makeAction(...) rather than the bare constant.
     */
    @Override
    public void addListener() {
        EventCenter.getInstance().register(JobActions.ACTION_RESUME_SAVE, this);
        EventCenter.getInstance().register(JobActions.ACTION_RESUME_ATTACH_DELETE, this);
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.job_activity_vitae_create;
    }

    @Override
    public void initView() {
        videoText = findViewById(R.id.tvideo);
        actionBar = findViewById(R.id.actionbar);
        actionBar.showBack(this);
        // The action bar save button is the only trigger for validation and submit shown here.
        actionBar.setRightBtn("保存", v -> {
            validateAndSubmit();
        });
        statusText = findViewById(R.id.tvstatus);
        jobText = findViewById(R.id.tvjob);
        salaryText = findViewById(R.id.tvsalary);
        titleSubText = findViewById(R.id.tvtitle_sub);
        nameText = findViewById(R.id.tvname);
        attachText = findViewById(R.id.tvattach);
        videoText = findViewById(R.id.tvideo);
        deleteAttachText = findViewById(R.id.btnDelAttach);
        deleteVideoText = findViewById(R.id.btnDelVideo);
        videoArrow = findViewById(R.id.ivVideo);
        attachArrow = findViewById(R.id.ivAttachArrow);

        projectLayout = findViewById(R.id.layoutproject);
        cityText = findViewById(R.id.tvcity);
        vitaeNameText = findViewById(R.id.tvvitaename);
        workLayout = findViewById(R.id.layoutwork);
        educationLayout = findViewById(R.id.layouteducation);
        // Resetting the index makes the returned entry count as new instead of overwriting the row
        // last tapped; the project and work buttons below do the same.
        findViewById(R.id.btnaddeducation).setOnClickListener(v -> {
            educationIndex = -1;
            ATVitaeEducation.start(this, educationRequestCode, null);
        });
        findViewById(R.id.btnaddproject).setOnClickListener(v -> {
            projectIndex = -1;
            ATVitaeProject.start(this, projectRequestCode, null);
        });
        findViewById(R.id.btnaddwork).setOnClickListener(v -> {
            workIndex = -1;
            ATVitaeWork.launch(this, workRequestCode, null);
        });
        findViewById(R.id.layoutstatus).setOnClickListener(v -> {
            showStatusDialog();
        });
        // No attachment yet opens the file browser; otherwise the existing one, local or server,
        // is opened.
        findViewById(R.id.layoutattach).setOnClickListener(v -> {
            if (TextUtils.isEmpty(vitae.getAttach())) {
                openFileBrowser();
            } else {
                openAttach();
            }
        });
        findViewById(R.id.layoutvideo).setOnClickListener(v -> {
            // A video counts as present if either the server id or a local pick exists; only when
            // both are absent does a tap open the picker.
            if (TextUtils.isEmpty(vitae.getVideo_id()) && videoMedia.size() <= 0) {
                chooseVideo();
            } else {
                previewVideo();
            }
        });
        findViewById(R.id.btnDelAttach).setOnClickListener(v -> {
            deleteAttach();
        });
        findViewById(R.id.btnDelVideo).setOnClickListener(v -> {
            deleteVideo();
        });
    }

    /**
     * The chosen path comes back in onActivityResult under fileRequestCode as the "data" string
     * extra.
     */
    private void openFileBrowser() {
        NimRouteUtil.showFileBrowser(this, fileRequestCode);
    }

    @Override
    public void initData() {
        refreshViews();
        if (!TextUtils.isEmpty(vitae.getVideo_id())) {
            if (presenter == null) {
                presenter = new JobLogic(this);
            }
            // The result comes back as ACTION_VIDEO_NEWS_DETAIL in onReceiverNotify and fills videoNews.
            // previewVideo needs videoNews for a server-side video.
            presenter.loadNewsDetail(makeAction(JobActions.ACTION_VIDEO_NEWS_DETAIL), vitae.getVideo_id());
        }
    }

    /**
     * Opened from onLayoutClick. Each item is cast to Common; the name is kept for display and the
     * value is stored as a string, which validateAndSubmit requires to be non-empty.
     */
    private void showSalaryDialog() {
        BaseDialog.closeDialog(salaryDialog);
        salaryDialog = new BottomListDialogEx(this);
        salaryDialog.show();
        salaryDialog.showItems(Company.getSalary(), null);
        salaryDialog.setListener((item, position) -> {
            Common bean = (Common) item;
            salaryText.setText(bean.name);
            vitae.setSalary_name(bean.name);
            vitae.setSalary(String.valueOf(bean.value));
        });
    }

    /**
     * Status is stored as the string form of the VitaeStatus number; refreshViews parses it back
     * with 0 as the fallback.
     */
    private void showStatusDialog() {
        BaseDialog.closeDialog(statusDialog);
        statusDialog = new BaseDialog(this);
        statusDialog.addItem("公开", v -> {
            vitae.setStatus(String.valueOf(Company.VitaeStatus.ON));
            statusText.setText(Company.getVitaeStatusName(Company.VitaeStatus.ON));
            BaseDialog.closeDialog(statusDialog);
        });
        statusDialog.addItem("隐藏", v -> {
            vitae.setStatus(String.valueOf(Company.VitaeStatus.OFF));
            statusText.setText(Company.getVitaeStatusName(Company.VitaeStatus.OFF));
            BaseDialog.closeDialog(statusDialog);
        });
        statusDialog.show();
    }

    /**
     * Three cases: no attachment does nothing; a local pick is dropped in memory without a
     * request; otherwise the server copy is deleted. The server branch skips makeAction, unlike
     * the video delete.
     */
    private void deleteAttach() {
        if (AndroidUtil.isFastDoubleClick()) {
            return;
        }
        if (TextUtils.isEmpty(vitae.getAttach())) {
            return;
        }
        if (!TextUtils.isEmpty(this.attachPath)) {
            //清除本地选择的附件
            attachPath = null;
            vitae.setAttach(null);
            refreshViews();
            return;
        }
        BaseDialog.closeDialog(loadingDialog);
        loadingDialog = LoadingDialog.createLoadingDialog(this);
        if (presenter == null) {
            presenter = new JobLogic(this);
        }
        // The server removal finishes in onReceiverNotify under ACTION_RESUME_ATTACH_DELETE. That
        // handler clears both attach and attach_name.
        presenter.deleteResumeAttach(JobActions.ACTION_RESUME_ATTACH_DELETE, vitae.getId());
    }


    /**
     * Checked in the opposite order to deleteAttach: a local pick wins, and clearing it also nulls
     * video_id, so no server delete is sent for that tap.
     */
    private void deleteVideo() {
        if (AndroidUtil.isFastDoubleClick()) {
            return;
        }
        if (videoMedia.size() > 0 && !TextUtils.isEmpty(videoMedia.get(0).getPath())) {
            //delete local
            videoMedia.clear();
            vitae.setVideo_id(null);
            refreshViews();
            return;
        }
        if (TextUtils.isEmpty(vitae.getVideo_id())) {
            return;
        }
        BaseDialog.closeDialog(loadingDialog);
        loadingDialog = LoadingDialog.createLoadingDialog(this);
        if (presenter == null) {
            presenter = new JobLogic(this);
        }
        // On success, ACTION_RESUME_VIDEO_DELETE clears video_id and refreshes the screen.
        presenter.deleteResumeVideo(makeAction(JobActions.ACTION_RESUME_VIDEO_DELETE), vitae.getId());
    }

    /**
     * Called after every change, so each label and list here must be derived from vitae and the
     * local picks alone. Null or empty parts are passed to StringUtil.formatStr together with the
     * separator.
     */
    private void refreshViews() {
        vitaeNameText.setText(vitae.getTitle());
        nameText.setText(vitae.getName());
        titleSubText.setText(StringUtil.formatStr(" | ",
                vitae.getWork_years_name(),
                vitae.getEducation_name()));
        statusText.setText(Company.getVitaeStatusName(StringUtil.parseInt(vitae.getStatus(), 0)));
        cityText.setText(StringUtil.formatStr(" - ", vitae.getCityname(), vitae.getAreaname()));
        // With no position the job label keeps whatever text it already had.
        if (vitae.getPosition() != null) {
            jobText.setText(vitae.getPosition().name);
        }
        if (!TextUtils.isEmpty(vitae.getVideo_id()) || videoMedia.size() > 0) {
            // A server id shows the fixed view label; otherwise the label is the local file path.
            // Either way the text is non-empty, which submitVitae reads as a video being present.
            videoText.setText(!TextUtils.isEmpty(vitae.getVideo_id()) ? "查看" : videoMedia.get(0).getPath());
            deleteVideoText.setVisibility(View.VISIBLE);
            videoArrow.setVisibility(View.GONE);
        } else {
            videoText.setText("");
            deleteVideoText.setVisibility(View.GONE);
            videoArrow.setVisibility(View.VISIBLE);
        }
        // 附件
        if (!TextUtils.isEmpty(vitae.getAttach())) {
            // The label uses attach_name, while presence is decided by attach, which holds either
            // the server value or the local path.
            attachText.setText(vitae.getAttach_name());
            deleteAttachText.setVisibility(View.VISIBLE);
            attachArrow.setVisibility(View.GONE);
        } else {
            attachText.setText("");
            deleteAttachText.setVisibility(View.GONE);
            attachArrow.setVisibility(View.VISIBLE);
        }

        salaryText.setText(vitae.getSalary_name());
        refreshEducation();
        refreshExperience();
        refreshProjects();
    }

    /**
     * Reuses the existing child rows by position, inflates rows that are missing and trims the
     * surplus. Example: 3 rows shown and 1 entry left leads to removeViews(1, 2). A null or empty
     * list removes every row. Education rows use the work item layout.
     */
    private void refreshEducation() {
        List<EducationBean> educationList = vitae.getEducational();
        if (educationList == null || educationList.isEmpty()) {
            educationLayout.removeAllViews();
            return;
        }
        for (int i = 0; i < educationList.size(); i++) {
            View v = educationLayout.getChildAt(i);
            if (v == null) {
                v = LayoutInflater.from(this).inflate(R.layout.job_item_vitate_work, educationLayout, false);
                educationLayout.addView(v);
            }
            EducationBean bean = educationList.get(i);
            TextView tvtitle = v.findViewById(R.id.tvtitle);
            TextView tvposition = v.findViewById(R.id.tvposition);
            TextView tvcontent = v.findViewById(R.id.tv_content);
            TextView tvdate = v.findViewById(R.id.tvdate);
            tvtitle.setText(bean.getName());
            tvposition.setText(StringUtil.formatStr(" | ", bean.getEducation(), bean.getDiscipline()));
            tvdate.setText(bean.getPeriod());
            tvcontent.setText(bean.getExperience());
            if (TextUtils.isEmpty(bean.getExperience())) {
                tvcontent.setVisibility(View.GONE);
            } else {
                tvcontent.setVisibility(View.VISIBLE);
            }
            // Copied to a final local so the click lambda keeps this row's position; the bean is
            // captured the same way and sent to the editor.
            int index = i;
            v.setOnClickListener(view -> {
                educationIndex = index;
                ATVitaeEducation.start(this, educationRequestCode, bean);
            });

        }
        // Trimming runs after the loop, so the surviving rows have already been rebound to the new
        // data.
        if (educationLayout.getChildCount() > educationList.size()) {
            educationLayout.removeViews(educationList.size(), educationLayout.getChildCount() - educationList.size());
        }
    }

    /**
     * Same reuse-and-trim scheme as refreshEducation, with the project layout; the description
     * line is hidden when empty.
     */
    private void refreshProjects() {
        List<ProjectBean> projects = vitae.getProject();
        if (projects == null || projects.isEmpty()) {
            projectLayout.removeAllViews();
            return;
        }
        for (int i = 0; i < projects.size(); i++) {
            View v = projectLayout.getChildAt(i);
            if (v == null) {
                v = LayoutInflater.from(this).inflate(R.layout.job_item_vitate_project, projectLayout, false);
                projectLayout.addView(v);
            }
            ProjectBean bean = projects.get(i);
            TextView tvtitle = v.findViewById(R.id.tvtitle);
            TextView tvtitleSub = v.findViewById(R.id.tvtitle_sub);
            TextView tvdate = v.findViewById(R.id.tvdate);
            tvtitle.setText(bean.getName());
            tvtitleSub.setText(bean.getDescription());

            tvdate.setText(StringUtil.formatStr(" - ",
                    bean.getStarted_at(),
                    bean.getEnded_at()));

            if (TextUtils.isEmpty(bean.getDescription())) {
                tvtitleSub.setVisibility(View.GONE);
            } else {
                tvtitleSub.setVisibility(View.VISIBLE);
            }

            int index = i;
            v.setOnClickListener(view -> {
                projectIndex = index;
                ATVitaeProject.start(this, projectRequestCode, bean);
            });
        }

        if (projectLayout.getChildCount() > projects.size()) {
            projectLayout.removeViews(projects.size(), projectLayout.getChildCount() - projects.size());
        }
    }

    /**
     * Same reuse-and-trim scheme for work experience; the work content line is hidden when empty.
     */
    private void refreshExperience() {
        List<ExperienceBean> experiences = vitae.getExperience();
        if (experiences == null || experiences.isEmpty()) {
            workLayout.removeAllViews();
            return;
        }
        for (int i = 0; i < experiences.size(); i++) {
            View v = workLayout.getChildAt(i);
            if (v == null) {
                v = LayoutInflater.from(this).inflate(R.layout.job_item_vitate_work, workLayout, false);
                workLayout.addView(v);
            }
            ExperienceBean bean = experiences.get(i);
            TextView tvtitle = v.findViewById(R.id.tvtitle);
            TextView tvposition = v.findViewById(R.id.tvposition);
            TextView tvdate = v.findViewById(R.id.tvdate);
            TextView tv_content = v.findViewById(R.id.tv_content);
            tvtitle.setText(bean.getName());
            tvposition.setText(bean.getPosition());
            tvdate.setText(StringUtil.formatStr(" - ",
                    bean.getStarted_at(),
                    bean.getEnded_at()));
            tv_content.setText(bean.getWork_content());
            if (TextUtils.isEmpty(bean.getWork_content())) {
                tv_content.setVisibility(View.GONE);
            } else {
                tv_content.setVisibility(View.VISIBLE);
            }
            int index = i;
            v.setOnClickListener(view -> {
                workIndex = index;
                ATVitaeWork.launch(this, workRequestCode, bean);
            });
        }
        if (workLayout.getChildCount() > experiences.size()) {
            workLayout.removeViews(experiences.size(), workLayout.getChildCount() - experiences.size());
        }
    }

    /**
     * 预览视频
     */
    private void previewVideo() {
        // A local pick plays through PictureSelector only while no server id is set; otherwise the
        // server video is used.
        if (TextUtils.isEmpty(vitae.getVideo_id())
                && videoMedia.size() > 0) {
            pictureSelector.externalPictureVideo(videoMedia.get(0).getPath());
            return;
        }
        // Before the detail request in initData has returned, or if it lacks a path or thumbnail,
        // the tap does nothing.
        if (videoNews != null && !TextUtils.isEmpty(videoNews.getVideoPath()) && !TextUtils.isEmpty(videoNews.getVideoThumb())) {
            HeadlineNewsRouteUtils.showNewsVideoDetail(this, videoNews);
        }
    }

    /**
     * A local pick opens straight from its path. A server attachment is first looked up at a
     * per-user, per-resume cache path; if the file is there it opens, otherwise it is downloaded
     * and opened when done. A missing extension falls back to "doc".
     */
    private void openAttach() {
        if (!TextUtils.isEmpty(this.attachPath)) {
            String ext = FileHelper.getExtensionName(attachPath);
            if (TextUtils.isEmpty(ext)) {
                ext = "doc";
            }
            AndroidUtil.openFile(this, new File(this.attachPath), ext);
            return;
        }
        String userId = SpUtils.getUserInfo(this).getId();
        String localPath = AttachmentLogic.getLocalPath(this, userId, vitae.getId(), vitae.getAttach_name());
        File file = new File(localPath);
        if (file.isFile() && file.exists()) {
            String ext = FileHelper.getExtensionName(file.getName());
            if (TextUtils.isEmpty(ext)) {
                ext = "doc";
            }
            AndroidUtil.openFile(this, file, ext);
        } else {
            // download
            AttachmentLogic.download(getApplicationContext(), getAction(),
                    userId, vitae.getId(), vitae.getAttach_name(), vitae.getAttach(), new ResponseCallback() {
                        @Override
                        public void onStart(int action, String url) {
                            BaseDialog.closeDialog(loadingDialog);
                            loadingDialog = LoadingDialog.createLoadingDialog(ATVitaeCreate.this);
                        }

                        @Override
                        public void onFinish(int action) {
                            // Closes on the UI thread, as do the other callbacks below except
                            // onStart.
                            runOnUiThread(() -> BaseDialog.closeDialog(loadingDialog));
                        }

                        @Override
                        public void onError(int action, String message, Throwable error) {
                            runOnUiThread(() -> {
                                SnackbarUtil.showError(attachText, message).show();
                            });
                        }


                        @Override
                        public void onNoNetwork(int action) {

                        }

                        @Override
                        public void onProgress(int action, long progress, long max) {
                            // The multiplication happens in long before the division, so large
                            // files do not overflow; for example progress 512 of max 2048 gives
                            // 51200 / 2048 = 25.
                            int p = (int) (progress * 100 / max);
                            runOnUiThread(() -> {
                                loadingDialog.setMessage(p + "%");
                            });
                        }

                        @Override
                        public void onSuccess(int action, File file, Object tag) {
                            runOnUiThread(() -> {
                                BaseDialog.closeDialog(loadingDialog);
                                AndroidUtil.openFile(ATVitaeCreate.this, file, FileHelper.getExtensionName(file.getName()));
                            });
                        }
                    });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == educationRequestCode && resultCode == RESULT_OK) {
            // A RESULT_OK with no data is how the editor asks for the entry at educationIndex to
            // be removed; the work and project branches below follow the same rule.
            if (data != null) {
                EducationBean bean = data.getParcelableExtra("data");
                vitae.addEducation(educationIndex, bean);
            } else {
                vitae.removeEducation(educationIndex);
                educationIndex = -1;
            }
        } else if (requestCode == workRequestCode && resultCode == RESULT_OK) {
            if (data != null) {
                //编辑操作
                ExperienceBean bean = data.getParcelableExtra("data");
                vitae.addExperience(workIndex, bean);
            } else {
                //删除操作
                vitae.removeExperience(workIndex);
                workIndex = -1;
            }
        } else if (requestCode == projectRequestCode && resultCode == RESULT_OK) {
            if (data != null) {
                //编辑操作
                ProjectBean bean = data.getParcelableExtra("data");
                vitae.addProject(projectIndex, bean);
            } else {
                //删除
                vitae.removeProject(projectIndex);
                projectIndex = -1;
            }
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            // 视频选择结果
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            if (list != null && !list.isEmpty()) {
                // More than one item is ignored, leaving the previous pick in place.
                if (list.size() == 1) {
                    this.videoMedia = list;
                }
            }
        } else if (requestCode == fileRequestCode && data != null) {
            // Only .doc, .docx and .pdf names are accepted, compared in lower case; for example
            // "CV.PDF" is accepted and stored with the name "cv.pdf". The local path doubles as
            // attach, so the row shows it as present.
            String path = data.getStringExtra("data");
            if (TextUtils.isEmpty(path)) {
                // Returning here skips refreshViews; the form still shows the previous state.
                return;
            }
            File file = new File(path);
            String name = file.getName().toLowerCase();
            if (name.endsWith(".doc") || name.endsWith(".docx") || name.endsWith(".pdf")) {
                this.attachPath = path;
                this.vitae.setAttach(path);
                this.vitae.setAttach_name(name);
            } else {
                SnackbarUtil.showWarning(nameText, "附件简历只允许doc/docx/pdf文档").show();
                return;
            }
        } else if (resultCode != RESULT_OK || data == null) {

        } else {
            if (requestCode == titleRequestCode) {
                String title = data.getStringExtra("data");
                if (!TextUtils.isEmpty(title)) {
                    vitae.setTitle(title);
                }
            } else if (requestCode == vitaeRequestCode) {
                // The personal info editor sends back a whole bean that replaces the current one,
                // including the lists edited on this screen.
                vitae = data.getParcelableExtra("data");
            } else if (requestCode == cityRequestCode) {
                CityBean city = data.getParcelableExtra("data");
                // A new city always clears the old area first, then the area dialog asks for one;
                // until a choice is made the row shows only the city.
                vitae.setProcode(city.proid);
                vitae.setCitycode(city.id);
                vitae.setCityname(city.name);
                vitae.setAreacode(null);//默认
                vitae.setAreaname(null);
                showAreaDialog(city.id);
            } else if (requestCode == jobRequestCode) {
                vitae.setPosition(data.getParcelableExtra("data"));
            }
        }
        refreshViews();
    }

    /**
     * Created lazily in chooseVideo and also used by previewVideo for local playback.
     */
    public PictureSelector pictureSelector;

    public void chooseVideo() {
        if (pictureSelector == null) {
            pictureSelector = PictureSelector.create(this);
        }
        pictureSelector.chooseVideo(videoMedia);
    }

    /**
     * Dispatches row taps by view id. The status row's handler is set in initView, so it does
     * nothing here.
     */
    public void onLayoutClick(View v) {
        int id = v.getId();
        if (id == R.id.layoutvitaename) {
            ATCommonInput.start(this, titleRequestCode, "简历名称", vitae.getTitle(), false);
        } else if (id == R.id.layoutInfo) {
            startActivityForResult(ATVitaeUser.createIntent(this, vitae), vitaeRequestCode);
        } else if (id == R.id.layoutstatus) {

        } else if (id == R.id.layoutcity) {
            MapRouteUtil.chooseCity(this, cityRequestCode);
        } else if (id == R.id.layoutjob) {
            startActivityForResult(new Intent(this, ATChooseJobPosition.class), jobRequestCode);
        } else if (id == R.id.layoutsalary) {
            showSalaryDialog();
        }
    }

    /**
     * Lists the areas of the given city code. A picked area stores its code and name; the "不限区域"
     * choice stores an empty code and a null name. The dialog cannot be cancelled, so it closes
     * only through one of these choices.
     */
    private void showAreaDialog(String city) {
        List<CityBean> areas = CityUtil.getAreasByCityAdCode(this, city);
        BaseDialog.closeDialog(areaDialog);
        areaDialog = new BaseDialog(this);
        // A null area list leaves only the "不限区域" choice.
        for (int i = 0; areas != null && i < areas.size(); i++) {
            CityBean area = areas.get(i);
            areaDialog.addItem(area.name, v -> {
                BaseDialog.closeDialog(areaDialog);
                vitae.setAreacode(area.id);
                vitae.setAreaname(area.name);
                refreshViews();
            });
        }
        //仅选择市级
        areaDialog.addChoose("不限区域", v -> {
            BaseDialog.closeDialog(areaDialog);
            vitae.setAreacode("");
            vitae.setAreaname(null);
            refreshViews();
        });
        areaDialog.show();
        areaDialog.setCancelable(false);
        areaDialog.setCanceledOnTouchOutside(false);
        areaDialog.setTitleText("选择期望区域");
    }

    @Override
    public void onReceiverNotify(int action, Object data, int error) {
        if (error == 0) {
            BaseDialog.closeDialog(loadingDialog);
            if (action == JobActions.ACTION_RESUME_SAVE) { // 生成简历成功事件
                setResult(RESULT_OK);
                finish();
                AndroidUtil.showToast(this, "操作成功");
            } else if (action == JobActions.ACTION_RESUME_ATTACH_DELETE) { //取消附件
                vitae.setAttach(null);
                vitae.setAttach_name(null);
                refreshViews();
            } else if (action == JobActions.ACTION_RESUME_VIDEO_DELETE) { //取消视频
                vitae.setVideo_id(null);
                refreshViews();
            } else if (action == JobActions.ACTION_RESUME_VIDEO_UPLOAD) {// 发布视频
                closeLoadingDialog();
                AndroidUtil.showToast(this, "发布视频附件成功,正在保存简历请稍等");
                try {
                    // The upload result is read as JSON from data's string form, and the new video
                    // id is taken from data.id. An empty id publishes nothing; a parse failure
                    // still publishes, without a video.
                    JSONObject jo = new JSONObject(data + "");
                    String video = jo.getJSONObject("data").getString("id");
                    if (!TextUtils.isEmpty(video)) {
                        presenter.publishResume(JobActions.ACTION_RESUME_SAVE, vitae, attachPath, video);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    presenter.publishResume(JobActions.ACTION_RESUME_SAVE, vitae, attachPath, null);
                }
            } else if (action == JobActions.ACTION_VIDEO_NEWS_DETAIL) {// 视频
                closeLoadingDialog();
                // For the detail result, data is cast to the news bean that previewVideo reads.
                videoNews = (PopularNewsNewsListBean) data;
            }

        } else if (error == 3 || error == 4) {
            BaseDialog.closeDialog(loadingDialog);
            // setAction with LENGTH_INDEFINITE keeps the error shown until "知道了" is tapped. Only
            // errors 3 and 4 are reported here.
            SnackbarUtil.showError(nameText, data + "").setAction("知道了", v -> {}).setDuration(Snackbar.LENGTH_INDEFINITE).show();
        }
    }

    /**
     * Required fields are checked in order and the first missing one shows a warning anchored on
     * the name label and stops. If StringUtil.isListValidate accepts all three lists the resume is
     * saved at once; otherwise a dialog lets the user save anyway or go back and add more.
     */
    private void validateAndSubmit() {
        if (AndroidUtil.isFastDoubleClick()) {
            return;
        }
        if (TextUtils.isEmpty(vitae.getTitle())) {
            SnackbarUtil.showWarning(nameText, "请填写简历名称").show();
            return;
        }
        if (TextUtils.isEmpty(vitae.getName())) {
            SnackbarUtil.showWarning(nameText, "请填写您的姓名").show();
            return;
        }
        if (TextUtils.isEmpty(vitae.getMobile())) {
            SnackbarUtil.showWarning(nameText, "请完善您的手机号").show();
            return;
        }
        if (TextUtils.isEmpty(vitae.getWork_years())) {
            SnackbarUtil.showWarning(nameText, "请完善您的工作年限").show();
            return;
        }
        if (TextUtils.isEmpty(vitae.getEducation())) {
            SnackbarUtil.showWarning(nameText, "请完善您的最高学历").show();
            return;
        }
        if (TextUtils.isEmpty(vitae.getBirthyear())) {
            SnackbarUtil.showWarning(nameText, "请完善您的出生年份").show();
            return;
        }
        if (TextUtils.isEmpty(vitae.getBirthyear())) {
            SnackbarUtil.showWarning(nameText, "请完善您的出生年份").show();
            return;
        }
        if (TextUtils.isEmpty(vitae.getCitycode())) {
            SnackbarUtil.showWarning(nameText, "请选择意向城市").show();
            return;
        }
        if (vitae.getPosition() == null) {
            SnackbarUtil.showWarning(nameText, "请选择期望职位").show();
            return;
        }
        if (TextUtils.isEmpty(vitae.getSalary())) {
            SnackbarUtil.showWarning(nameText, "请选择期望薪资").show();
            return;
        }
        if (StringUtil.isListValidate(vitae.getEducational())
                && StringUtil.isListValidate(vitae.getExperience())
                && StringUtil.isListValidate(vitae.getProject())) {
            submitVitae();
        } else {
            BaseDialog.closeDialog(confirmDialog);
            confirmDialog = new BaseDialog(this);
            confirmDialog.addChoose("保存", v -> {
                BaseDialog.closeDialog(confirmDialog);
                submitVitae();
            });
            confirmDialog.addChoose("继续完善", v -> {
                BaseDialog.closeDialog(confirmDialog);
            });
            confirmDialog.show();
            confirmDialog.setMsgText("完善教育经历、工作经历、项目经验可以得到更大的面试机会,是否继续完善简历?");
        }
    }

    /**
     * Example: a local video picked with no server id gives a non-empty label and an empty
     * video_id, so the video is uploaded with the resume title, province and city codes. An empty
     * label, or a label backed by a server id, publishes straight away with the current video_id.
     */
    private void submitVitae() {
        BaseDialog.closeDialog(loadingDialog);
        loadingDialog = LoadingDialog.createLoadingDialog(this);
        if (presenter == null) {
            presenter = new JobLogic(this);
        }

        // The choice depends on the video label set by refreshViews, not on videoMedia. A local
        // video is uploaded first, and the resume is saved only when ACTION_RESUME_VIDEO_UPLOAD returns
        // the new video id.
        if (TextUtils.isEmpty(videoText.getText().toString())) {
            presenter.publishResume(JobActions.ACTION_RESUME_SAVE, vitae, attachPath, vitae.getVideo_id());
        } else {
            if (!TextUtils.isEmpty(vitae.getVideo_id())) {
                presenter.publishResume(JobActions.ACTION_RESUME_SAVE, vitae, attachPath, vitae.getVideo_id());
            } else {
                presenter.uploadMediaAndPublish(makeAction(JobActions.ACTION_RESUME_VIDEO_UPLOAD),
                        vitae.getTitle(),
                        "",
                        videoMedia,
                        true, "0",
                        vitae.getProcode(),
                        vitae.getCitycode(), "3"
                );
            }
        }
    }

    /**
     * Returns the text after the last dot, or "" for null, empty, no dot or a trailing dot; for
     * example "a.b.pdf" gives "pdf" and "name." gives "".
     */
    private String getFileExtension(String s) {
        if (s != null && s.length() > 0) {
            int n = s.lastIndexOf('.');
            if (n > -1 && n < s.length() - 1) {
                return s.substring(n + 1);
            }
        }
        return "";
    }

}
