/*
 * Shows and edits the logged-in user's profile as a RecyclerView: an avatar header followed by
 * MineItemBean rows that refreshView rebuilds from the user stored in SpUtils, plus the signature
 * from the NIM user cache. Edits leave through sub-screens: ATCommonInput for nickname, email and
 * signature, a dialog for sex, and PictureSelector for the avatar. Their results return in
 * onActivityResult. Nickname, email, sex and avatar changes go to the server through the lazily
 * created uploader, while the signature is written straight to NIM's UserService. Server replies
 * arrive through EventCenter in onReceiverNotify, which stores the updated user, rebuilds the rows
 * and requests fresh user info. onStart also requests it each time the screen starts.
 */
package com.selraria.nongxin.cn.ui.activity.personinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.constants.Actions;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.entity.MineItemBean;
import com.selraria.nongxin.cn.itemdecoration.Person_RecyclerView;
import com.selraria.nongxin.cn.ui.activity.ATCommonInput;
import com.selraria.nongxin.cn.ui.activity.home.ATAuthentication;
import com.selraria.nongxin.cn.ui.adapter.PersonAdapter;

import app.constants.ActionCodes;
import app.config.event.EventCenter;
import app.logic.UserLogic;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/app/personal_center")
public class PersonInfoActivity extends BaseActivity {

    public ActionBar actionBar;
    public RecyclerView recyclerView;
    public UserInfoBean userInfo;
    public PersonAdapter adapter;
    public View headerView;
    public BaseDialog sexDialog;
    //头像
    public TextImageView avatarImage;
    /**
     * Null when the cache has no entry for the user. The signature row then shows a placeholder
     * and the editor starts empty.
     */
    public NimUserInfo nimUserInfo;

    public UserLogic uploader;
    public PictureSelector pictureSelector;

    /**
     * These codes, together with PictureConfig.CHOOSE_REQUEST, select the branch in
     * onActivityResult, so they must all differ. If two matched, the earlier branch would take
     * both results.
     */
    public final int requestNickname = 1;
    public final int requestEmail = 2;
    public final int requestSignature = 3;

    /**
     * The adapter holds this same list object, so refreshView clears and refills it in place.
     * Assigning a new list would leave the adapter showing the old rows.
     */
    public List<MineItemBean> menuItems = new ArrayList<>();

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.mine_actionbar);
        recyclerView = findViewById(R.id.mine_RecyclerView);
        // Inflated without a parent and added as the adapter's header, so the avatar sits above
        // the rows.
        headerView = View.inflate(this, R.layout.person_head_image_layout, null);
        avatarImage = headerView.findViewById(R.id.iv_icon);
        actionBar.setTitle("个人资料");
        actionBar.showBack(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        Person_RecyclerView itemDecoration = new Person_RecyclerView(20);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new PersonAdapter(this, menuItems);
        adapter.addHeaderView(headerView);
        adapter.bindToRecyclerView(recyclerView);

        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPictureSelector();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // BaseQuickAdapter reports the click position with the header count already
                // subtracted, so it indexes menuItems directly.
                MineItemBean menuItem = menuItems.get(position);
                menuItem.onClick(view);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(ActionCodes.UserActions.actionUserAvatar,this);
        EventCenter.getInstance().register(Actions.ACTION_GET_USERINFO,this);
        EventCenter.getInstance().register(ActionCodes.UserActions.actionUserInfoUpdate,this);
    }

    @Override
    public void initData() {
        refreshView();
    }


    private void refreshView() {
        // Re-read on every call, so values saved by setCurrentUser show up here. A null user means
        // logged out: the screen closes and nothing else is touched.
        userInfo = SpUtils.getUserInfo(this);

        if (userInfo == null) {
            finish();

            return;
        }

        // May return null if the NIM cache has not loaded this user yet.
        nimUserInfo = NimUserInfoCache.getInstance().getUserInfo(userInfo.getId());

        // The rows are rebuilt from scratch on every refresh, in a fixed order, so each row shows
        // the newest stored value.
        menuItems.clear();
        menuItems.add(new MineItemBean(userInfo.getTruename(), "姓名", 0).setOnClickListener(new MineItemBean.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the name row opens real-name authentication only for unverified users.
                // For verified users the tap does nothing.
                if (!userInfo.isRealNameVerified()) {
                    startActivity(new Intent(PersonInfoActivity.this, ATAuthentication.class));
                }

            }
        }));
        menuItems.add(new MineItemBean(userInfo.getNickname(), "昵称", 0).setOnClickListener(new MineItemBean.OnClickListener() {
            @Override
            public void onClick(View view) {
                ATCommonInput.launch(PersonInfoActivity.this, requestNickname, "修改昵称", userInfo.getNickname(),false);
            }
        }));
        // The phone and account rows are display-only and get no click listener.
        menuItems.add(new MineItemBean(userInfo.getMobile(),"手机号", 0));
        menuItems.add(new MineItemBean(userInfo.getId(), "账号", 0));
        menuItems.add(new MineItemBean(userInfo.getStrSex(), "性别", 0).setOnClickListener(new MineItemBean.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSexDialog();
            }
        }));
        menuItems.add(new MineItemBean(userInfo.getEmail(), "邮箱", 0).setOnClickListener(new MineItemBean.OnClickListener() {
            @Override
            public void onClick(View v) {
                ATCommonInput.launch(PersonInfoActivity.this, requestEmail, "修改邮箱", userInfo.getEmail(),false);
            }
        }));
        // The last argument to ATCommonInput.launch is true here and false for nickname and email;
        // it is passed through as given.
        menuItems.add(new MineItemBean(nimUserInfo == null ? "未填写" : nimUserInfo.getSignature(), "个性签名", 0).setOnClickListener(new MineItemBean.OnClickListener() {
            @Override
            public void onClick(View view) {
                ATCommonInput.launch(PersonInfoActivity.this, requestSignature, "个性签名", nimUserInfo == null ? "" : nimUserInfo.getSignature(),true);
            }
        }));

        avatarImage.loadImage(userInfo.getPrc(), userInfo.getDisplayName());

        // The whole list was replaced, so a full data-set change notification is used rather than
        // per-item updates.
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including the return from the edit screens and the picture
        // selector, so the shown data is refetched each time.
        UserLogic.getInstance(this).requestUserInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // CHOOSE_REQUEST must match forResult in openPictureSelector. Only the first picked item is
        // used, and the compressed path wins when present. A missing file skips the upload
        // silently.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK && data != null) {
            List<LocalMedia> resultList = PictureSelector.obtainMultipleResult(data);
            if (resultList != null && !resultList.isEmpty()) {
                LocalMedia media = resultList.get(0);
                String filePath;
                if (media.isCompressed()) {
                    filePath = media.getCompressPath();
                } else {
                    filePath = media.getPath();
                }
                // Single selection and compression in openPictureSelector make the first item,
                // with its compressed path when present, the chosen avatar.
                final File file = new File(filePath);
                if (!file.exists()) {
                    return;
                }
                //上传用户头像
                uploadAvatar(file);
            }
        } else if (requestCode == requestNickname && resultCode == RESULT_OK && data != null) {
            String result = data.getStringExtra("data");

            // The stored user is replaced only after the server replies under actionUserInfoUpdate,
            // not when this edit is sent.
            final UserInfoBean userInfoBean = SpUtils.getUserInfo(this, false);
            userInfoBean.setNickname(result);
            saveUserInfo(userInfoBean);
        } else if (requestCode == requestEmail && resultCode == RESULT_OK && data != null) {
            String result = data.getStringExtra("data");

            // Same flow as the nickname branch, changing the email field instead.
            final UserInfoBean userInfoBean = SpUtils.getUserInfo(this, false);
            userInfoBean.setEmail(result);
            saveUserInfo(userInfoBean);
        } else if (requestCode == requestSignature && resultCode == RESULT_OK && data != null){
            String result = data.getStringExtra("data");

            Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);
            fields.put(UserInfoFieldEnum.SIGNATURE, result);
            // The signature bypasses the app server and is written to the NIM user profile. On
            // success, refreshView rebuilds the rows and reads the new signature back from the NIM
            // cache.
            NIMClient.getService(UserService.class)
                    .updateUserInfo(fields)
                    .setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            refreshView();
                        }

                        @Override
                        public void onFailed(int code) {

                        }

                        @Override
                        public void onException(Throwable exception) {
                            // The exception message is shown in a snackbar anchored to the avatar
                            // view.
                            SnackbarUtil.showError(avatarImage, exception.getMessage()).show();
                        }
                    });
        }
    }

    /**
     * Created lazily and kept for uploads and updates; this is a separate object from
     * UserLogic.getInstance, which is used for refreshing the user info.
     */
    private UserLogic getUploader() {
        if (uploader == null) {
            uploader = new UserLogic(this);
        }

        return uploader;
    }

    //打开图片选择器
    private void openPictureSelector() {
        // The selector is created once and reused for every later avatar pick.
        if (pictureSelector == null) {
            pictureSelector = PictureSelector.create(this);
        }

        // Images only, with single selection, camera capture and compression. The video settings
        // do not change the image-only picking.
        pictureSelector.openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .selectionMode(1)//单选
                .previewImage(true)
                .previewVideo(true)
                .isCamera(true)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .compress(true)
                .glideOverride(300, 300)
                .isGif(false)
                .previewEggs(true)
                .theme(R.style.picture_default_style)
                .videoQuality(0)
                .recordVideoSecond(10)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    //上传头像
    private void uploadAvatar(File file) {
        // The cast selects the String overload of showLoadingDialog, so the dialog opens with no
        // message.
        showLoadingDialog((String) null);
        // The upload result comes back under actionUserAvatar in onReceiverNotify.
        getUploader().uploadAvatar(ActionCodes.UserActions.actionUserAvatar, file);
    }

    //更新用户信息
    private void saveUserInfo(UserInfoBean userInfoBean){
        showLoadingDialog();
        // Every profile field update, sex included, is reported under actionUserInfoUpdate, so
        // onReceiverNotify handles all of them in that branch.
        getUploader().updateUserInfo(ActionCodes.UserActions.actionUserInfoUpdate,userInfoBean);
    }


    @Override
    public void onReceiverNotify(int action, Object data, int relCode) {
        if (relCode == 0) {
            if (action == ActionCodes.UserActions.actionUserAvatar) {
                // After an avatar upload, fresh user info is requested and the rows are redrawn at
                // once from the stored user. This branch does not close the loading dialog; a
                // later ACTION_GET_USERINFO success or an error reply closes it.
                UserLogic.getInstance(this).requestUserInfo();
                refreshView();
            } else if (action == Actions.ACTION_GET_USERINFO) {
                closeLoadingDialog();
                refreshView();
            } else if (action == ActionCodes.UserActions.actionUserInfoUpdate){
                closeLoadingDialog();
                // A null payload skips storing and redrawing, but a fresh user-info request is
                // still sent.
                UserInfoBean userInfoBean = (UserInfoBean) data;
                if (userInfoBean != null){
                    SpUtils.setCurrentUser(PersonInfoActivity.this,userInfoBean);
                    refreshView();
                }
                UserLogic.getInstance(this).requestUserInfo();
            }
        }else if (relCode == 3 || relCode == 4){
            closeLoadingDialog();
            // Concatenating with an empty string shows a null payload as the text "null".
            AndroidUtil.showToast(this,data+"");
        }
    }

    @Override
    public void removeListener() {
        // Must list the same three actions that addListener registers, so no registration outlives
        // the screen.
        EventCenter.getInstance().unregister(ActionCodes.UserActions.actionUserAvatar,this);
        EventCenter.getInstance().unregister(Actions.ACTION_GET_USERINFO,this);
        EventCenter.getInstance().unregister(ActionCodes.UserActions.actionUserInfoUpdate,this);
    }


    private void showSexDialog() {
        // The dialog is built once. Each option reads the stored user at click time, so it starts
        // from the current values.
        if (sexDialog == null) {
            sexDialog = new BaseDialog(this);
            sexDialog.addItem("男",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is closed before the update is sent. The server's reply
                            // comes back under actionUserInfoUpdate.
                            BaseDialog.closeDialog(sexDialog);
                            final UserInfoBean userInfoBean = SpUtils.getUserInfo(PersonInfoActivity.this, false);
                            userInfoBean.setSex(UserInfoBean.SEX_MALE);
                            saveUserInfo(userInfoBean);
                        }
                    });
            sexDialog.addItem("女",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BaseDialog.closeDialog(sexDialog);
                            final UserInfoBean userInfoBean = SpUtils.getUserInfo(PersonInfoActivity.this, false);
                            userInfoBean.setSex(UserInfoBean.SEX_FEMALE);
                            saveUserInfo(userInfoBean);
                        }
                    });
            sexDialog.show();
            sexDialog.setTitleVisible(false);
        } else {
            sexDialog.show();
        }
    }

    /**
     * Starts the given activity under the given request code. onActivityResult acts only on the
     * request codes it checks and ignores the rest.
     */
    public void openForResult(Class cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }
}
