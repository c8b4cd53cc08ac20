/*
 * Collects a worker's resume form and publishes it through LabourApi.publishResume. initView binds
 * the views and sends every tap to onClick, and initData prefills the name, contact and address
 * from the stored user and the current location. The position and location pickers return through
 * onActivityResult into needBean, and submitResume reads its position id and coordinates at send
 * time. submitResume checks the fields in a fixed order before sending. The outcome arrives
 * asynchronously in onReceiverNotify, which receives it only between addListener and
 * removeListener, since those register and drop the publishResume subscription.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.Common;
import com.selraria.nongxin.cn.labour.activity.entity.LabourEducation;
import com.selraria.nongxin.cn.job.entity.Position;
import com.selraria.nongxin.cn.labour.activity.entity.PositionNeedBean;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer.ATChooseNeedPosition;
import com.selraria.nongxin.cn.labour.activity.ui.utils.BottomListDialogEx;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.map.entity.LocationEntity;
import com.selraria.nongxin.cn.map.utils.CityUtil;
import com.selraria.nongxin.route.MapRouteUtil;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

/**
 * 发布简历
 */
public class PublishFragment extends BaseFragment implements View.OnClickListener {
    public TextView oddTypeText;
    public TextView serviceTypeText;
    public ActionBar actionBar;
    public EditText nameEdit;
    public EditText introduceEdit;
    public TextView positionText;
    public EditText salaryEdit;
    public EditText seniorityEdit;
    public EditText contactEdit;
    public TextView addressText;
    public EditText skillEdit;
    public EditText resumeTitleEdit;
    public Button publishButton;
    public TextView educationText;
    public RadioButton agreementRadio;
    public TextView agreementText;
    public BottomListDialogEx educationDialog;
    public LinearLayout positionLayout;
    public LinearLayout radioLayout;
    public LinearLayout addressLayout;
    public LinearLayout skillLayout;

    /**
     * Holds the picked position and the location picker's address data. submitResume stops when it
     * is null and otherwise sends its position id.
     */
    public PositionNeedBean needBean;
    public BaseDialog dialog;
    public LabourApi presenter;
    /**
     * Mirrors the agreement radio. Each tap on the row or the radio flips it and pushes it to the
     * radio, while submitResume checks the radio itself.
     */
    public boolean agreed = false;

    /**
     * Coordinates sent with the resume, as strings. initData fills them from the current location,
     * and submitResume replaces them with needBean's pair only when both of its values are set.
     */
    public String longitude;
    public String latitude;
    /**
     * Resume type, sent as text: 1 for the tv_odd tab and 2 for the tv_pq tab. submitResume
     * rejects 0.
     */
    public int selectType;
    /**
     * Request code for the position picker, matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_POSITION = 10;

    /**
     * 简历的两种类型点击事件选择
     */

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_odd) {
            setTypeSelected(oddTypeText, serviceTypeText);
            selectType = 1;
        } else if (id == R.id.tv_pq) {
            setTypeSelected(serviceTypeText, oddTypeText);
            selectType = 2;
        } else if (id == R.id.ll_position) {//职位选择
            startActivityForResult(new Intent(baseActivity, ATChooseNeedPosition.class), REQUEST_CODE_POSITION);

        } else if (id == R.id.ll_radio || id == R.id.radio) {//阅读
            // Flipping the flag and then setting the radio keeps both in step, even though a
            // RadioButton's own click only ever checks it and never unchecks it.
            agreed = !agreed;
            agreementRadio.setChecked(agreed);

        } else if (id == R.id.ll_address) {//地址选择
            // The chosen place comes back in onActivityResult under REQUEST_CHOOSE_LOCATION and is
            // passed to handleLocationResult.
            MapRouteUtil.chooseLocation(this, BaseActions.Request.REQUEST_CHOOSE_LOCATION);

        } else if (id == R.id.btn_publish) {//发布简历
            submitResume();

        } else if (id == R.id.tv_xy) {
            startActivity(new Intent(baseActivity, AgreementContentActivity.class));

        } else if (id == R.id.tv_person_xl) {//教育
            showEducationPicker();

        } else if (id == R.id.ll_jn) {

        }
    }

    /**
     * 设置两个简历类型确定的textview改变
     */
    private void setTypeSelected(TextView chooseText, TextView normalText) {
        // Marks one type tab selected and the other not, so the two are never selected together.
        chooseText.setSelected(true);
        normalText.setSelected(false);
    }

    private void clearText(EditText text) {
        text.setText("");
    }

    private void showEducationPicker() {
        // Closing any earlier picker first keeps at most one education dialog open.
        BaseDialog.closeDialog(educationDialog);
        educationDialog = new BottomListDialogEx(baseActivity);
        educationDialog.setItems(LabourEducation.getEducation(), null);
        educationDialog.showTitle("选择学历");
        // Only the label text is stored. submitResume turns it into a level through
        // parseEducationLevel, and a label that method does not list is sent as level 1.
        educationDialog.setItemListener((obj, position) -> {
            Common edu = (Common) obj;
            educationText.setText(edu.name);
        });
        educationDialog.show();
    }

    /**
     * 保存选择的地址信息
     */
    public void handleLocationResult(Intent data) {
        if (data != null) {
            if (needBean == null) needBean = new PositionNeedBean();
            // The address is stored in needBean and shown on screen, but submitResume sends
            // addressText's text rather than needBean's.
            needBean.setAddress(data.getStringExtra("address") + "");
            if (addressText != null) addressText.setText(needBean.getAddress() + "");
            PoiItem poiItem = data.getParcelableExtra("data");

            // The province, city and area codes and the coordinates are filled only when the city
            // code maps to a known city. Otherwise only the address text changes.
            CityBean cityBean = CityUtil.getCityByCityCode(baseActivity, poiItem.getCityCode());
            if (cityBean != null) {
                needBean.setProcode(cityBean.proid);
                needBean.setCitycode(cityBean.id);
                needBean.setAreacode(poiItem.getAdCode());
                LatLonPoint geoPoint = poiItem.getLatLonPoint();
                // Coordinates are stored as strings, and submitResume copies them into latitude
                // and longitude only when both are present.
                needBean.setLatitude(geoPoint.getLatitude() + "");
                needBean.setLongitude(geoPoint.getLongitude() + "");
            }
        }
    }

    /**
     * 提交简历
     */
    private void submitResume() {
        // Every field is trimmed. So spaces alone do not count as a filled-in
        // skill.
        String name = nameEdit.getText().toString().trim();
        String introduce = introduceEdit.getText().toString().trim();
        String salary = salaryEdit.getText().toString().trim();
        String contact = contactEdit.getText().toString().trim();
        String title = resumeTitleEdit.getText().toString().trim();
        String address = addressText.getText().toString().trim();
        String skill = skillEdit.getText().toString().trim();//技能
        String age = seniorityEdit.getText().toString().trim();
        String education = educationText.getText().toString().trim();
        String position = positionText.getText().toString().trim();
        // The presenter is created lazily here, as it is in initData.
        if (presenter == null) {
            presenter = new LabourApi(baseActivity);
        }
        // Checks run in this order and stop at the first empty field. Every warning is anchored on
        // seniorityEdit.
        if (TextUtils.isEmpty(name)) {
            SnackbarUtil.showWarning(seniorityEdit, "真实姓名不能为空").show();
            return;
        }
        if (TextUtils.isEmpty(education)) {
            SnackbarUtil.showWarning(seniorityEdit, "学历不能为空").show();
            return;
        }
        if (TextUtils.isEmpty(position)) {
            SnackbarUtil.showWarning(seniorityEdit, "职位分类不能为空").show();
            return;
        }
        if (TextUtils.isEmpty(age)) {
            SnackbarUtil.showWarning(seniorityEdit, "工龄不能为空").show();
            return;
        }
        if (TextUtils.isEmpty(contact)) {
            SnackbarUtil.showWarning(seniorityEdit, "联系方式不能为空").show();
            return;
        }
        if (TextUtils.isEmpty(address)) {
            SnackbarUtil.showWarning(seniorityEdit, "地址不能为空").show();
            return;
        }
        if (TextUtils.isEmpty(salary)) {
            SnackbarUtil.showWarning(seniorityEdit, "期望工资不能为空").show();
            return;
        }
        if (TextUtils.isEmpty(skill)) {
            SnackbarUtil.showWarning(seniorityEdit, "技能不能为空").show();
            return;
        }
        if (TextUtils.isEmpty(title)) {
            SnackbarUtil.showWarning(seniorityEdit, "简历名称不能为空").show();
            return;
        }
        // selectType starts at 1 in initView, and the tabs set it only to 1 or 2.
        if (selectType == 0) {
            SnackbarUtil.showWarning(seniorityEdit, "请选择简历类型（零活或劳务服务）").show();
            return;
        }
        // For example, "大专" gives 4, which is sent below as the string "4".
        int edu = parseEducationLevel(education);
        // A null needBean ends the submit without any warning.
        if (needBean == null) {
            return;
        }
        // Both coordinates must be present to replace the pair from initData. If only one is
        // present, the earlier pair stays in place.
        if (needBean.getLatitude() != null && needBean.getLongitude() != null) {
            latitude = needBean.getLatitude();
            longitude = needBean.getLongitude();
        }
        // The agreement is checked only after every field check has passed.
        if (!agreementRadio.isChecked()) {
            SnackbarUtil.showWarning(seniorityEdit, "请同意自雇者协议").show();
            return;
        }
        // The position id comes from the bean set by the position picker, and the reply reaches
        // onReceiverNotify under publishResume.
        presenter.publishResume(LabourActions.publishResume, title, introduce, name, contact, age,
                edu + "", skill, needBean.getPosition().id, address, salary, selectType + "", longitude, latitude);
    }

    /**
     * 设置学历的索引
     */
    private int parseEducationLevel(String education) {
        // Labels map to levels 1 to 8, and any label not listed falls back to 1.
        int edu = 1;
        // Matching is exact string equality on the trimmed label.
        if (education.equals("高中以下")) {
            edu = 1;
        } else if (education.equals("高中")) {
            edu = 2;
        } else if (education.equals("中专技校")) {
            edu = 3;
        } else if (education.equals("大专")) {
            edu = 4;
        } else if (education.equals("本科")) {
            edu = 5;
        } else if (education.equals("硕士")) {
            edu = 6;
        } else if (education.equals("博士")) {
            edu = 7;
        } else if (education.equals("MBA/EMBA")) {
            edu = 8;
        }
        return edu;
    }

    public PublishFragment() {
    }

    public static PublishFragment newInstance() {
        return new PublishFragment();
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        oddTypeText = view.findViewById(R.id.tv_odd);
        serviceTypeText = view.findViewById(R.id.tv_pq);
        actionBar = view.findViewById(R.id.actionBar);
        nameEdit = view.findViewById(R.id.ed_person_name);
        introduceEdit = view.findViewById(R.id.ed_person_introduce);
        educationText = view.findViewById(R.id.tv_person_xl);
        positionText = view.findViewById(R.id.tv_person_zw);
        seniorityEdit = view.findViewById(R.id.ed_person_age);
        contactEdit = view.findViewById(R.id.ed_person_way);
        addressText = view.findViewById(R.id.tv_person_address);
        skillEdit = view.findViewById(R.id.ed_person_jn);
        salaryEdit = view.findViewById(R.id.ed_person_money);
        resumeTitleEdit = view.findViewById(R.id.ed_person_title);
        publishButton = view.findViewById(R.id.btn_publish);
        agreementText = view.findViewById(R.id.tv_xy);
        positionLayout = view.findViewById(R.id.ll_position);
        positionLayout.setOnClickListener(this);
        radioLayout = view.findViewById(R.id.ll_radio);
        radioLayout.setOnClickListener(this);
        addressLayout = view.findViewById(R.id.ll_address);
        addressLayout.setOnClickListener(this);
        skillLayout = view.findViewById(R.id.ll_jn);
        agreementRadio = view.findViewById(R.id.radio);
        agreementRadio.setOnClickListener(this);
        // The radio starts from the agreed flag, which is false on first creation.
        agreementRadio.setChecked(agreed);
        skillLayout.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        serviceTypeText.setOnClickListener(this);
        oddTypeText.setOnClickListener(this);
        educationText.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        // Type 1 is the default, so the form opens with the tv_odd tab selected.
        setTypeSelected(oddTypeText, serviceTypeText);
        selectType = 1;

    }

    @Override
    public void initData() {
        // Both are created only if absent, so a repeated initData keeps a picked position.
        if (needBean == null) {
            needBean = new PositionNeedBean();
        }
        if (presenter == null) {
            presenter = new LabourApi(baseActivity);
        }
        UserInfoBean self = SpUtils.getUserInfo(baseActivity);
        // Without stored user info the method stops here, so the location prefill below is skipped
        // as well.
        if (self == null) return;
        nameEdit.setText(self.getDisplayName() + "");
        contactEdit.setText(self.getMobile() + "");
        LocationEntity locationEntity = LocationEntity.getCurrentLocation(baseActivity);
        if (locationEntity != null) {
            addressText.setText(locationEntity.getAddress() + "");
            // These current-location coordinates are the ones sent unless a picked location has
            // filled both of needBean's values.
            latitude = Double.toString(locationEntity.getLatitude());
            longitude = Double.toString(locationEntity.getLongitude());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_publish_rusume;
    }

    @Override
    public void addListener() {
        // Paired with the unregister in removeListener, so replies for publishResume reach
        // onReceiverNotify only while the fragment is registered.
        EventCenter.getInstance().register(LabourActions.publishResume, this);
    }

    @Override
    public void onReceiverNotify(int action, Object response, int status) {
        // Status 0 is handled as a result for the registered action. Statuses 3 and 4 carry a message
        // that is shown as-is.
        switch (status) {
            case 0:
                // On success every text field is emptied, but selectType, needBean and the
                // agreement state keep their values.
                if (action == LabourActions.publishResume) {
                    SnackbarUtil.showToast(addressText, "发布成功").show();
                    clearText(nameEdit);
                    clearText(introduceEdit);
                    clearText(salaryEdit);
                    clearText(contactEdit);
                    clearText(resumeTitleEdit);
                    clearText(skillEdit);
                    clearText(seniorityEdit);
                    addressText.setText("");
                    positionText.setText("");
                    educationText.setText("");
                }
                break;
            case 3:
            case 4:
                SnackbarUtil.showError(addressText, response + "").show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both pickers are ignored when the user cancels or when no data comes back.
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_POSITION) {
                Position position = data.getParcelableExtra("data");
                // This relies on needBean already being created by initData, and its position id
                // is what submitResume sends.
                needBean.setPosition(position);
                positionText.setText(position.name);
            } else if (requestCode == BaseActions.Request.REQUEST_CHOOSE_LOCATION) {
                handleLocationResult(data);
            }
        }
    }

    @Override
    public void removeListener() {
        // Closes the open dialogs and drops the subscription made in addListener.
        if (dialog != null) {
            BaseDialog.closeDialog(dialog);
        }
        BaseDialog.closeDialog(educationDialog);
        EventCenter.getInstance().unregister(LabourActions.publishResume, this);
    }

}
