/*
 * Shows the members of the face-to-face group found for a code and geohash, and lets the user join
 * it. start packs the group, code and geohash into the intent. initData reads them back, shows the
 * code and member grid, and sends the first group request. Each successful ACTION_FACE2FACE reply
 * replaces the member list and schedules another request one second later, so the list keeps
 * refreshing. The enter button sends ACTION_ENTER_GROUP; when that succeeds, the team session
 * opens with the returned id and this screen finishes.
 */
package com.selraria.nongxin.cn.ui.activity.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.utils.SessionHelper;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.entity.Face2FaceGroup;
import com.selraria.nongxin.cn.ui.adapter.Face2FaceMemberAdapter;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.logic.Face2FaceLogic;

public class ATFace2FaceMember extends BaseActivity {
    public RecyclerView gridView;
    public TextView numberView;
    public Face2FaceGroup group;
    public String number;
    public String geo;
    public Face2FaceMemberAdapter memberAdapter;
    public Face2FaceLogic actionSender;
    public LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_face2face_member;
    }

    @Override
    public void initArgs(Bundle savedInstanceState) {

    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(BaseActions.Face2Face.ACTION_FACE2FACE, this);
        EventCenter.getInstance().register(BaseActions.Face2Face.ACTION_ENTER_GROUP, this);
    }

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.showBack(this);
        numberView = findViewById(R.id.tvNumber);
        gridView = findViewById(R.id.gridView);
        // Members are laid out four per row.
        GridLayoutManager lm = new GridLayoutManager(this, 4);
        gridView.setLayoutManager(lm);
        memberAdapter = new Face2FaceMemberAdapter();
        memberAdapter.bindToRecyclerView(gridView);
        findViewById(R.id.btnEnter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterGroup();
            }
        });
    }

    @Override
    public void initData() {
        // Finishes without showing anything if there is no intent, or if the code or geohash extra
        // is empty.
        if (getIntent() == null) {
            finish();
            return;
        }
        group = getIntent().getParcelableExtra("group");
        number = getIntent().getStringExtra("num");
        geo = getIntent().getStringExtra("geo");
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(geo)) {
            finish();
            return;
        }
        numberView.setText(number);
        memberAdapter.setNewData(group.uinfos);

        // Hiding the keyboard is posted so it runs on a later main-loop turn rather than inside
        // initData.
        numberView.post(new Runnable() {
            @Override
            public void run() {
                hideInputMethod();
            }
        });

        // Starts the polling loop; onReceiverNotify keeps it going.
        sendFace2Face();
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(BaseActions.Face2Face.ACTION_FACE2FACE, this);
        EventCenter.getInstance().unregister(BaseActions.Face2Face.ACTION_ENTER_GROUP, this);
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int resultCode) {
        // 0: success, 3 and 4: request failed
        switch (resultCode) {
            case 0:
                if (action == BaseActions.Face2Face.ACTION_FACE2FACE) {
                    // A null group keeps the current list, but the next poll is still scheduled.
                    Face2FaceGroup localGroup = (Face2FaceGroup) obj;
                    if (localGroup != null) {
                        group = localGroup;
                        memberAdapter.setNewData(group.uinfos);
                    }
                    // Polls again 1000 ms after each successful reply; a failed ACTION_FACE2FACE
                    // reply schedules nothing, so polling stops quietly.
                    numberView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendFace2Face();
                        }
                    }, 1000);
                } else if (action == BaseActions.Face2Face.ACTION_ENTER_GROUP) {
                    LoadingDialog.closeDialog(loadingDialog);
                    // The success payload is cast to String and used as the team session id.
                    SessionHelper.startTeamSession(ATFace2FaceMember.this, (String) obj);
                    finish();
                }
                break;
            case 3:
            case 4:
                // Only join failures are shown to the user; failed group polls are ignored.
                if (action == BaseActions.Face2Face.ACTION_ENTER_GROUP) {
                    LoadingDialog.closeDialog(loadingDialog);
                    AndroidUtil.showToast(this, obj + "");
                }
                break;
        }
    }

    private void enterGroup() {
        // Closes any earlier spinner before opening a new one, then joins by the id of the most
        // recently received group.
        LoadingDialog.closeDialog(loadingDialog);
        loadingDialog = LoadingDialog.createLoadingDialog(this);
        getActionSender().enterGroup(BaseActions.Face2Face.ACTION_ENTER_GROUP, group.id);
    }

    private Face2FaceLogic getActionSender() {
        if (actionSender == null) {
            actionSender = new Face2FaceLogic(this);
        }
        return actionSender;
    }

    /**
     * Sends the same code and geohash each time, so every poll asks for the same group.
     */
    private void sendFace2Face() {
        getActionSender().requestFace2FaceGroup(BaseActions.Face2Face.ACTION_FACE2FACE, number, geo);
    }

    /**
     * The extra keys "group", "num" and "geo" must match the ones initData reads.
     */
    public static void start(Context context, String number, String geo, Face2FaceGroup group) {
        Intent intent = new Intent(context, ATFace2FaceMember.class);
        intent.putExtra("group", group);
        intent.putExtra("num", number);
        intent.putExtra("geo", geo);
        context.startActivity(intent);
    }
}
