/*
 * Shows one worker resume, loaded by the id passed in the mydb_id extra, and offers chat, sharing,
 * and inviting that worker to one of the viewer's jobs. initData reads the id and requests the
 * resume, and onResume requests it again. Each loadUserResume result replaces the resume field and
 * refills the views. Every action in onClick reads resume, so each one does nothing until a result
 * has arrived. Activity results are forwarded to the UMeng share API so sharing can complete.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.TextImageView;
import com.umeng.socialize.UMShareAPI;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.ShareUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.MapOddResumeBean;
import com.selraria.nongxin.route.NimRouteUtil;
import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

public class MechanicDetailsActivity extends BaseActivity implements View.OnClickListener {

    public TextView positionText;
    public TextImageView avatarView;
    public TextView nameText, reputationText,nameLabel;
    public ImageButton backButton;
    public Button chatButton;
    public Button inviteButton;
    public TextView contentText;
    public TextView addressText;
    public TextView educationText;
    public TextView expectationText;
    public ImageView shareButton;
    public LabourApi presenter;
    /**
     * Resume id from the intent. It is read in initData and reused by onResume, so the request
     * from onResume depends on it being set.
     */
    public String dbId;
    /**
     * The latest loaded resume, null until the first result; the click handlers check it.
     */
    public MapOddResumeBean resume;
    public TextView seniorityText;

    public static void start(Activity activity,String id) {
        Intent intent = new Intent(activity, MechanicDetailsActivity.class);
        intent.putExtra("mydb_id",id);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_activity_mechanic_details;
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        reputationText = findViewById(R.id.tv_ry);
        avatarView = findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(this);
        shareButton = findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this);
        nameText = findViewById(R.id.tv_name);
        positionText = findViewById(R.id.tv_position);
        contentText = findViewById(R.id.tv_description);
        addressText = findViewById(R.id.tv_need_person);
        educationText = findViewById(R.id.tv_time_odd);
        expectationText = findViewById(R.id.tv_money_odd);
        inviteButton = findViewById(R.id.btn_invitation);
        inviteButton.setOnClickListener(this);
        chatButton = findViewById(R.id.btn_chat);
        chatButton.setOnClickListener(this);
        // The chat button starts selected; the invite button's state is set only once a resume
        // arrives.
        chatButton.setSelected(true);
    }

    private void share(String shareUrl) {
        // Builds the share message from the resume's URL, a fixed title, a string-resource
        // description and the avatar from SpUtils.getUserInfo, then opens the share panel.
        ShareUtil.ShareUi(this, ShareUtil.ShareMessage(this, shareUrl, "劳务服务", getString(R.string.share_description), SpUtils.getUserInfo(this).getAvatar()), shareUrl).open();
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    public void requestDetail(String id) {
        if (presenter == null) {
            presenter = new LabourApi(this);
        }
        presenter.loadUserResume(LabourActions.loadUserResume, id);
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(LabourActions.loadUserResume, this);
    }

    @Override
    public void initData() {
        dbId = getIntent().getStringExtra("mydb_id");
        requestDetail(dbId);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.loadUserResume, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the UMeng share API so that a share launched from here
        // receives its outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_invitation) {
            if (resume != null) {
                // Opens the job picker for this resume's user; the picker sends the invite itself.
                MapMyPublishOddListActivity.start(this, resume.getUser_id());
            }
        } else if (id == R.id.btn_chat) {
            if (resume != null) {
                NimRouteUtil.chatTo(this, String.valueOf(resume.getUser_id()));
            }
        } else if (id == R.id.iv_share) {
            if (resume != null) {
                share(resume.getShare_url());
            }
        }
    }

    @Override
    public void onReceiverNotify(int actionType, Object data, int status) {
        // Status 0 delivers data; 3 and 4 report an error message.
        if (status != 0) {
            if (status == 3 || status == 4) {
                SnackbarUtil.showError(positionText, String.valueOf(data)).show();
            }
        } else if (actionType == LabourActions.loadUserResume) {
            // Overwritten on every result. A null result leaves the views unchanged, and until a
            // later result arrives the click actions do nothing.
            resume = (MapOddResumeBean) data;
            if (resume != null) {
                if (resume.getUser() != null) {
                    // The nickname is passed to the image view along with the avatar URL.
                    avatarView.loadImage(resume.getUser().getAvatar(), resume.getUser().getNickname());
                }
                educationText.setText(resume.getEducation_name()+"");
                contentText.setText(resume.getContent()+"");
                // The expectation is shown after a ￥ sign, and position and seniority share one
                // line separated by two spaces.
                expectationText.setText("￥ "+resume.getExpectation());
                positionText.setText(resume.getPosition_name()+"  "+resume.getSeniority_name());
                addressText.setText(resume.getAddress()+"");
                reputationText.setText("信誉值：");
                nameText.setText(resume.getName()+"");
                if (resume.getUser_info() != null) {
                    int workerStatus = resume.getUser_info().getWorker_status();
                    // Worker status 0 makes the invite button selected and usable and 1 disables
                    // it; any other value leaves its previous state.
                    if (workerStatus == 0) {
                        inviteButton.setSelected(true);
                        inviteButton.setEnabled(true);
                    } else if (workerStatus == 1) {
                        inviteButton.setSelected(false);
                        inviteButton.setEnabled(false);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the resume each time the screen returns, for example after the job picker
        // closes.
        requestDetail(dbId);
    }
}
