/*
 * A form for creating or editing a labor platform: platform name, principal, contact and logo. If
 * a LaborIntermediaryDetails arrives under the "data" extra, the screen switches to edit mode and
 * prefills the fields. The logo is picked with PictureSelector, and the pick is kept in
 * selectedMedia, which decides which presenter call the submit button makes. A successful reply
 * opens the platform detail screen with the returned details and closes this form.
 */
package com.selraria.nongxin.cn.membership.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.LoadImageUitl;
import com.selraria.nongxin.cn.membership.R;
import com.selraria.nongxin.cn.membership.constants.MemberActions;
import com.selraria.nongxin.cn.membership.entity.LaborIntermediaryDetails;

import app.membership.labor.LaborAgencyRequest;
import app.config.event.EventCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台信息
 */
public class PLaborServicePlatform extends BaseActivity implements View.OnClickListener{

    public ImageView logoImage;
    public EditText personNameEdit;
    public EditText contactEdit;
    public EditText platformNameEdit;
    public AppCompatTextView createButton;
    public PictureSelector pictureSelector;
    /**
     * Used both to start the picker and to match its result in onActivityResult.
     */
    public int chooseRequestCode=1;
    public LaborIntermediaryDetails details;
    public LaborAgencyRequest presenter;
    /**
     * Starts empty and is replaced by every accepted picker result. A non-empty list sends the
     * submit through submitWithMedia.
     */
    public List<LocalMedia> selectedMedia =new ArrayList<>();
    public ActionBar actionBar;
    /**
     * Creates the selector on first use and asks for one image.
     */
    private void openPicker(int requestCode) {
        if (pictureSelector == null) {
            pictureSelector = PictureSelector.create(this);
        }
        pictureSelector.choosePic(null,1,requestCode);
    }

    @Override
    public void initArgs(Bundle bundle) {
        // Created in initArgs so it exists before any click can submit.
        presenter=new LaborAgencyRequest(this);
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void onReceiverNotify(int action, Object object, int status) {
        // Statuses 3 and 4 are failures. The error text appears in a snackbar anchored to the
        // action bar.
        if (status == 3 ||status==4) {
            closeLoadingDialog();
            SnackbarUtil.showError(actionBar,""+object).show();
        } else if (status == 0) {
            closeLoadingDialog();
            LaborIntermediaryDetails details = (LaborIntermediaryDetails) object;
            Intent intent = new Intent(this, PServiceIntermediaryDetail.class);
            intent.putExtra("data", details);
            startActivity(new Intent(intent));
            exitActivity();
        }
    }

    @Override
    public void initData() {
        // Uses actionBar and createButton, so the views from initView must already be bound.
        // Without the extra, the screen stays in create mode.
        details=getIntent().getParcelableExtra("data");
        if (details!=null){
            actionBar.setTitle("修改劳务平台");
            createButton.setText("立即修改");
            platformNameEdit.setText(details.getName());
            personNameEdit.setText(details.getPrincipal());
            contactEdit.setText(details.getContacts());
            String logoUrl=details.getLogo();
            if (logoUrl!=null)
            LoadImageUitl.loadImage(logoUrl,logoImage);
        }
    }

    @Override
    public void initView() {
        logoImage=findViewById(R.id.ic_logo);
        personNameEdit=findViewById(R.id.person_name);
        contactEdit=findViewById(R.id.contact);
        platformNameEdit=findViewById(R.id.platform_name);
        createButton=findViewById(R.id.create_now);
        logoImage.setOnClickListener(this);
        createButton.setOnClickListener(this);
        actionBar=findViewById(R.id.actionBar);
        actionBar.showBack(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_plabor_service_platform;
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data for the logo request code is handled. Other results keep the
        // earlier selection.
        if (data!=null&&resultCode==RESULT_OK&&requestCode==chooseRequestCode) {
            List<LocalMedia> selectList= PictureSelector.obtainMultipleResult(data);
            if (selectList!=null&& !selectList.isEmpty()) {
                // The compressed file is previewed when there is one, otherwise the original path.
                boolean compressFlag=selectList.get(0).isCompressed();
                String path;
                if (compressFlag){
                    path=selectList.get(0).getCompressPath();
                }else {
                    path=selectList.get(0).getPath();
                }
                if (requestCode==chooseRequestCode){
                    LoadImageUitl.loadImage(path,logoImage);
                }
            }
            // Stored even when the list is null or empty. onClick checks both cases, so such a
            // result counts as no logo picked.
            selectedMedia=selectList;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ic_logo) {
                openPicker(chooseRequestCode);
        } else if (id == R.id.create_now) {
                // All three fields must be non-empty. TextUtils.isEmpty does not trim, so a field
                // holding only spaces passes.
                if (!TextUtils.isEmpty(personNameEdit.getText().toString())&&!TextUtils.isEmpty(contactEdit.getText().toString())&&!TextUtils.isEmpty(platformNameEdit.getText().toString())) {
                    // With a picked logo, edit mode sends UPDATE_LABOR and create mode sends
                    // ADD_LABOR, both with the media.
                    if (selectedMedia!=null&&selectedMedia.size()>0){
                        if (details!=null){
                            presenter.submitWithMedia(makeAction(MemberActions.UPDATE_LABOR),personNameEdit.getText().toString(),contactEdit.getText().toString(),platformNameEdit.getText().toString(),selectedMedia);
                        }else {
                            presenter.submitWithMedia(makeAction(MemberActions.ADD_LABOR),personNameEdit.getText().toString(),contactEdit.getText().toString(),platformNameEdit.getText().toString(),selectedMedia);
                        }
                    }else {
                        // Without a new logo, edit mode saves with a null media argument. Create
                        // mode refuses and asks for a logo.
                        if (details!=null){
                            presenter.saveLaborAgency(makeAction(MemberActions.UPDATE_LABOR),personNameEdit.getText().toString(),contactEdit.getText().toString(),platformNameEdit.getText().toString(),null);
                        }else {
                            AndroidUtil.showToast(this,"请选择平台logo");
                        }
                    }
                } else {
                    AndroidUtil.showToast(this,"请填写完整资料再创建");
                }
        }
    }
}
