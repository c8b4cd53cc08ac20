/*
 * Lets the user edit a resume passed in by the launching intent and send the changes to the
 * server. initView fills every field from that ResumeBean. The position and address pickers report
 * back through onActivityResult, which stores the choices in positionNeed. The education picker
 * writes its choice directly into educationView. submit checks the form, turns the education label
 * into a code, and takes the position id and coordinates from positionNeed when it exists,
 * otherwise from the original resume; onReceiverNotify then closes the page on success or shows
 * the server's message.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.Common;
import com.selraria.nongxin.cn.labour.activity.entity.LabourEducation;
import com.selraria.nongxin.cn.job.entity.Position;
import com.selraria.nongxin.cn.labour.activity.entity.PositionNeedBean;
import com.selraria.nongxin.cn.labour.activity.entity.ResumeBean;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer.ATChooseNeedPosition;
import com.selraria.nongxin.cn.labour.activity.ui.utils.BottomListDialogEx;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.map.utils.CityUtil;
import com.selraria.nongxin.route.MapRouteUtil;
import com.selraria.nongxin.route.constants.BaseActions;
import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

import java.util.List;

/**
 * 我的简历 内容
 */
public class MyResumeContentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Puts the resume under the "bean" key, which initView reads back with getSerializableExtra,
     * so both sides must use the same key.
     */
    public static void start(Activity context, ResumeBean resume) {
        Intent intent = new Intent(context, MyResumeContentActivity.class);
        intent.putExtra("bean", resume);
        context.startActivity(intent);
    }

    @Override
    public void initArgs(Bundle bundle) {
    }

    @Override
    public void addListener() {
        // Listens on LabourActions.publishResumeById, the same action id that submit passes to
        // publishResumeById, so the update result reaches onReceiverNotify. It is unregistered in
        // removeListener.
        EventCenter.getInstance().register(LabourActions.publishResumeById, this);
    }

    @Override
    public void initData() {
    }

    /**
     * Maps the label chosen in the education picker to the numeric code sent with the resume. For
     * example, "本科" gives 5, "博士" 7 and "MBA/EMBA" 8. Any label not listed falls back
     * to 1. The argument must not be null; submit always passes trimmed view text.
     */
    private int parseEducation(String edu) {
        int code = 1;
        if (edu.equals("高中以下"))
            code = 1;
        else if (edu.equals("高中"))
            code = 2;
        else if (edu.equals("中专技校"))
            code = 3;
        else if (edu.equals("大专"))
            code = 4;
        else if (edu.equals("本科"))
            code = 5;
        else if (edu.equals("硕士"))
            code = 6;
        else if (edu.equals("博士"))
            code = 7;
        else if (edu.equals("MBA/EMBA"))
            code = 8;
        return code;
    }

    public ActionBar actionBar;
    public TextView tabPq, tabOdd;
    public EditText nameEdit; //真实姓名
    public TextView educationView; //学历
    public TextView positionView; //岗位
    public LinearLayout positionLayout;
    public EditText seniorityEdit; //工龄
    public EditText contactEdit;
    public TextView addressView; //现居地
    public LinearLayout addressLayout;
    public EditText expectEdit; //期望工资
    public EditText skillEdit; //个人技能
    public LinearLayout skillLayout;
    public EditText titleEdit; //简历标题
    public EditText introEdit; //简介
    public Button publishButton; //发布
    /**
     * Holds the bean being edited; it stays null when the intent carried none, and then submit
     * sends nothing.
     */
    public ResumeBean resume;


    @Override
    public void initView() {
        // Null when the page was started without the "bean" extra; the form then stays blank apart
        // from the layout defaults.
        resume = (ResumeBean) getIntent().getSerializableExtra("bean");
        actionBar = findViewById(R.id.actionBar);
        actionBar.setTitle("修改简历");
        actionBar.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitActivity();
            }
        });
        tabPq = findViewById(R.id.tv_pq);
        tabPq.setOnClickListener(this);
        tabOdd = findViewById(R.id.tv_odd);
        tabOdd.setOnClickListener(this);

        nameEdit = findViewById(R.id.ed_person_name);
        educationView = findViewById(R.id.tv_person_xl);
        educationView.setOnClickListener(this);
        positionView = findViewById(R.id.tv_person_zw);
        positionView.setOnClickListener(this);
        positionLayout = findViewById(R.id.ll_position);
        positionLayout.setOnClickListener(this);
        seniorityEdit = findViewById(R.id.ed_person_age);
        contactEdit = findViewById(R.id.ed_person_way);
        addressView = findViewById(R.id.tv_person_address);
        addressView.setOnClickListener(this);
        addressLayout = findViewById(R.id.ll_address);
        addressLayout.setOnClickListener(this);
        expectEdit = findViewById(R.id.ed_person_money);
        skillEdit = findViewById(R.id.ed_person_jn);
        skillLayout = findViewById(R.id.ll_jn);
        skillLayout.setOnClickListener(this);
        titleEdit = findViewById(R.id.ed_person_title);
        introEdit = findViewById(R.id.ed_person_introduce);
        publishButton = findViewById(R.id.btn_publish);
        publishButton.setOnClickListener(this);

        if (resume != null) {
            // Concatenating with "" turns each value, numbers included, into text; a null value
            // becomes the text "null".
            addressView.setText(resume.getAddress() + "");
            seniorityEdit.setText(resume.getSeniority() + "");
            titleEdit.setText(resume.getTitle() + "");
            introEdit.setText(resume.getContent() + "");
            positionView.setText(resume.getPosition_name() + "");
            educationView.setText(resume.getEducation_name() + "");
            contactEdit.setText(resume.getMobile() + "");
            nameEdit.setText(resume.getName() + "");
            skillEdit.setText(resume.getSkill() + "");
            expectEdit.setText(resume.getExpectation() + "");


            // Type 1 selects the tv_odd tab and any other value selects tv_pq; submit always sends
            // resume.getType(), whichever tab is shown.
            if (resume.getType() == 1) {
                tabOdd.setSelected(true);
                tabPq.setSelected(false);
            } else {
                tabOdd.setSelected(false);
                tabPq.setSelected(true);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_activity_my_resume_content;
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.publishResumeById, this);
    }

    /**
     * 教育
     */
    public BottomListDialogEx educationDialog;

    /**
     * Passes the previous picker to BaseDialog.closeDialog before a new one replaces it. The
     * chosen name goes straight into educationView and is turned into a code only when submit
     * runs.
     */
    private void showEducationPicker() {
        BaseDialog.closeDialog(educationDialog);
        educationDialog = new BottomListDialogEx(this);
        List<Common> options = LabourEducation.getEducation();
        educationDialog.setItems(options, null);
        educationDialog.showTitle("选择学历");
        educationDialog.setItemListener((data, position) -> {
            Common item = (Common) data;
            educationView.setText(item.name);
        });
        educationDialog.show();
    }


    /**
     * Lets onActivityResult tell the ATChooseNeedPosition result apart from the location result.
     */
    public static final int REQUEST_CHOOSE_POSITION = 10;
    /**
     * Created by the first picker result and holds only choices made on this page; while it is
     * null, submit uses the position id and coordinates stored in resume.
     */
    public PositionNeedBean positionNeed;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the form and positionNeed unchanged.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CHOOSE_POSITION) {
            if (positionNeed == null) {
                positionNeed = new PositionNeedBean();
            }
            // The chosen Position arrives as a Parcelable under "data"; its name is shown here and
            // its id is what submit sends.
            Position position = data.getParcelableExtra("data");
            positionNeed.setPosition(position);
            positionView.setText(position.name);
        } else if (requestCode == BaseActions.Request.REQUEST_CHOOSE_LOCATION) {
            if (positionNeed == null) {
                positionNeed = new PositionNeedBean();
            }
            // The address text is stored and shown even when the city lookup below finds nothing.
            String addressTitle = data.getStringExtra("address");
            positionNeed.setAddress(addressTitle + "");
            if (addressView != null) {
                addressView.setText(positionNeed.getAddress() + "");
            }
            PoiItem poi = data.getParcelableExtra("data");
            // Maps the POI's city code to a CityBean. When it is null, province, city, area and
            // coordinates are left as they were, and submit uses the resume's coordinates if
            // either coordinate is null.
            CityBean cityBean = CityUtil.getCityByCityCode(this, poi.getCityCode());
            if (cityBean != null) {
                positionNeed.setProcode(cityBean.proid);
                positionNeed.setCitycode(cityBean.id);
                positionNeed.setAreacode(poi.getAdCode());
                LatLonPoint latLonPoint = poi.getLatLonPoint();
                // Coordinates are kept as strings; submit passes longitude before latitude to
                // publishResumeById.
                positionNeed.setLatitude(latLonPoint.getLatitude() + "");
                positionNeed.setLongitude(latLonPoint.getLongitude() + "");
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (view.getId() == R.id.btn_publish) { //发布按钮
            submit();
        } else if (id == R.id.ll_address || id == R.id.tv_person_address) { //现居地
            // Both the row and its text view open the same picker; the result comes back under
            // REQUEST_CHOOSE_LOCATION.
            MapRouteUtil.chooseLocation(this, BaseActions.Request.REQUEST_CHOOSE_LOCATION);
        } else if (id == R.id.ll_position || id == R.id.tv_person_zw) { //选择岗位
            // The chosen Position comes back to onActivityResult under REQUEST_CHOOSE_POSITION.
            startActivityForResult(new Intent(this, ATChooseNeedPosition.class), REQUEST_CHOOSE_POSITION);
        } else if (id == R.id.tv_person_xl) { //选择学历
            showEducationPicker();
        }
    }

    /**
     * Created by the first submit and reused for later ones.
     */
    public LabourApi presenter;

    /**
     * Reads each field as trimmed text and validates it. It then makes one publishResumeById call
     * carrying the resume's id. The position id and coordinates come from one of three sources:
     * with no positionNeed, both come from resume; with positionNeed, its position id is used, and
     * its coordinates only when both are non-null.
     */
    private void submit() {
        String name = nameEdit.getText().toString().trim();
        String introduction = introEdit.getText().toString().trim();
        String money = expectEdit.getText().toString().trim();
        String phone = contactEdit.getText().toString().trim();
        String title = titleEdit.getText().toString().trim();
        String address = addressView.getText().toString().trim();
        String ability = skillEdit.getText().toString().trim();
        String age = seniorityEdit.getText().toString().trim();
        String education = educationView.getText().toString().trim();
        String needPosition = positionView.getText().toString().trim();
        if (presenter == null) {
            presenter = new LabourApi(this);
        }

        // Checks run in form order and the first empty field stops submission. All warnings anchor
        // to seniorityEdit. The introduction is never checked and may be sent empty.
        if (TextUtils.isEmpty(name)) {
            SnackbarUtil.showWarning(seniorityEdit, "真实姓名不能为空").show();
            return;
        }
        if (TextUtils.isEmpty(education)) {
            SnackbarUtil.showWarning(seniorityEdit, "学历不能为空").show();
            return;
        }
        if (TextUtils.isEmpty(needPosition)) {
            SnackbarUtil.showWarning(seniorityEdit, "职位分类不能为空").show();
            return;
        }
        if (TextUtils.isEmpty(age)) {
            SnackbarUtil.showWarning(seniorityEdit, "工龄不能为空").show();
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            SnackbarUtil.showWarning(seniorityEdit, "联系方式不能为空").show();
            return;
        }
        if (TextUtils.isEmpty(address)) {
            SnackbarUtil.showWarning(seniorityEdit, "地址不能为空").show();
            return;
        }
        if (TextUtils.isEmpty(money)) {
            SnackbarUtil.showWarning(seniorityEdit, "期望工资不能为空").show();
            return;
        }
        if (TextUtils.isEmpty(ability)) {
            SnackbarUtil.showWarning(seniorityEdit, "技能不能为空").show();
            return;
        }
        if (TextUtils.isEmpty(title)) {
            SnackbarUtil.showWarning(seniorityEdit, "简历名称不能为空").show();
            return;
        }
        // For example, "硕士" becomes 6 and is sent as the string "6".
        int eduCode = parseEducation(education);

        // With no resume there is no id to send, so a form that passed every check is dropped
        // without any message.
        if (resume == null) {
            return;
        }
        if (positionNeed == null) {
            // No picker result was received, so position id, type, longitude and latitude all come
            // from the original resume.
            presenter.publishResumeById(LabourActions.publishResumeById,
                    title,
                    introduction,
                    name,
                    phone,
                    age,
                    eduCode + "",
                    ability,
                    resume.getPosition_id() + "",
                    address,
                    money,
                    resume.getType() + "",
                    resume.getLng() + "",
                    resume.getLat() + "",
                    resume.getId() + ""
            );
        } else {
            //从岗位列表返回的信息
            if (positionNeed.getPosition() == null){
                // Only a location was picked, so a new Position carrying the resume's position id
                // makes getPosition().id below send the original position.
                Position position = new Position();
                positionNeed.setPosition(position);
                positionNeed.getPosition().id = resume.getPosition_id() + "";
            }
            // Picker coordinates are used only when the location lookup set both; otherwise the
            // resume's coordinates are sent with the picked position id.
            if (positionNeed.getLatitude() != null && positionNeed.getLongitude() != null) {
                presenter.publishResumeById(LabourActions.publishResumeById,
                        title,
                        introduction,
                        name,
                        phone,
                        age,
                        eduCode + "",
                        ability,
                        positionNeed.getPosition().id, //岗位id 改为需要的岗位id
                        address,
                        money,
                        resume.getType() + "",
                        positionNeed.getLongitude(),
                        positionNeed.getLatitude(),
                        resume.getId() + ""
                );
            } else {
                presenter.publishResumeById(LabourActions.publishResumeById,
                        title,
                        introduction,
                        name,
                        phone,
                        age,
                        eduCode + "",
                        ability,
                        positionNeed.getPosition().id, //岗位id 改为需要的岗位id
                        address,
                        money,
                        resume.getType() + "",
                        resume.getLng() + "",
                        resume.getLat() + "",
                        resume.getId() + ""
                );
            }
        }
    }

    @Override
    public void onReceiverNotify(int what, Object o, int code) {
        // Code 0 counts as success: it shows a toast and closes the page. Codes 3 and 4 carry a
        // message that is shown anchored to titleEdit. Any other code is ignored, and what is not
        // checked.
        if (code == 0) {
            Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
            exitActivity();
        } else if (code == 3 || code == 4) {
            String msg = String.valueOf(o);
            SnackbarUtil.showError(titleEdit, msg).show();
        }

    }
}
