/*
 * A fragment holding the form an employer fills in to publish a job: company, contact name, ID
 * card, phone, position, address, date range, headcount, wage and work content. On start it asks
 * LabourApi for the last employment posting, and it prefills contact fields from stored user info
 * and the current location. Position and address are picked in other screens and come back through
 * onActivityResult into the shared positionNeed. submit validates the form and sends the publish
 * request. The reply reaches onReceiverNotify, which opens ATPayMoney with the summed fee, and a
 * successful payment clears the form. Every action registered in addListener is unregistered in
 * removeListener.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.ui.ATPayMoney;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.LabourOddBean;
import com.selraria.nongxin.cn.job.entity.Position;
import com.selraria.nongxin.cn.labour.activity.entity.PositionNeedBean;
import com.selraria.nongxin.cn.labour.activity.entity.PublishLabourOrOddBean;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.map.entity.LocationEntity;
import com.selraria.nongxin.cn.map.utils.CityUtil;
import com.selraria.nongxin.route.MapRouteUtil;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;
import app.common.base.core.labour.module.ui.picker.DatePickerHelper;

import java.util.Calendar;

public class PublishEmployerFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Text inputs that submit reads. initData prefills realName, phone, idCardNumber and
     * personNumber, and a loaded last posting fills companyTitle and workContent.
     */
    private EditText companyTitle,realName,idCardNumber,phone,workContent,personNumber,money;
    private ActionBar actionBar;
    private Button btnPublish;
    /**
     * Clickable rows that open the position chooser, the location chooser and the start and end
     * date pickers.
     */
    private LinearLayout positionLayout,addressLayout,timeLayout,timeEndLayout;//职位分类的列表,
    // 地址，工时起始
    private TextView labourTab,companyTab,personTab,oddTab;//劳务班组和零活分类的tab,公司

    /**
     * Display-only fields whose text is filled by choosers and pickers. submit reads that text
     * back, so an empty text here counts as not chosen.
     */
    private TextView positionText,addressText,startTimeText,endTimeText,startTimeSf,endTimeSf;

    /**
     * Collects the chosen position, coordinates, address and region codes. It is created lazily in
     * initData, handleLocation or onReceiverNotify, and submit returns without a message while it
     * is null.
     */
    private PositionNeedBean positionNeed;
    private LabourApi presenter;
    /**
     * 0 means no kind chosen. submit sets 1 for odd job or 2 for labour team from the tabs, sends
     * it with the request and puts it in the payment bundle. A successful payment resets it to 0.
     */
    private int workType = 0;//劳务或者零工类型
    private Position selectedPosition;
    /**
     * Request code that onActivityResult matches to read the Position returned by
     * ATChooseNeedPosition.
     */
    public static final int REQUEST_CHOOSE_POSITION = 2;

    /**
     * Coordinates kept as strings. initData fills them from the current location, and submit
     * replaces them with positionNeed's values when both of those are set.
     */
    private String longitude,latitude;
    /**
     * Request code for the payment screen, checked in onActivityResult to clear the form.
     */
    private final int REQUEST_PAY = 200;

    /**
     * Opens a date picker that starts on today's date. On confirm it writes the listener's year,
     * month and day joined by dashes, unpadded, so month 3 and day 7 end in "-3-7". Cancel leaves
     * the text as it was.
     */
    private void showDatePicker(final TextView textView){
        Calendar calendar= Calendar.getInstance();
        int year=calendar.get(Calendar.YEAR);
        int month=calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerHelper.DatePickListener listener = new DatePickerHelper.DatePickListener() {
            @Override
            public void onDateSet(int year, int month, int day) {
                textView.setText(year + "-" +month + "-" + day);
            }

            @Override
            public void onCancel() {

            }
        };


        DatePickerHelper.create(baseActivity,true,"",year,month,day,listener).show();
    }

    /**
     * Creates the API object if needed and asks for the last employment posting. The reply arrives
     * asynchronously as loadLastEmployment in onReceiverNotify, which only sees it because
     * addListener registered that action.
     */
    private void initPresenter(){
        if (presenter == null){
            presenter = new LabourApi(baseActivity);
        }
        presenter.loadLastEmployment(LabourActions.loadLastEmployment);
    }

    /**
     * Reads every field, works out the employer type and work kind from the tabs, then checks the
     * fields one by one and stops at the first failure. Only when all checks pass does it call
     * publishLabourOrOdd.
     */
    private void submit(){
        String companyStr = companyTitle.getText().toString().trim();//公司名称
        String realNameStr = realName.getText().toString().trim();//真实姓名
        String moneyStr = money.getText().toString().trim();//工资
        String idCardStr = idCardNumber.getText().toString().trim();//身份证号
        String personNum = personNumber.getText().toString().trim();//需要人数
        String phoneStr = phone.getText().toString().trim();//手机号

        // Stays 0 (person) unless the company tab alone is selected. toggleTab keeps each pair
        // exclusive, so normally exactly one tab of the pair is selected.
        int type = 0;//是个人还是公司
        if (companyTab.isSelected() && !personTab.isSelected()){
            type = 1;//企业
        } else if (!companyTab.isSelected() && personTab.isSelected()){
           type = 0;//个人
        }
        // workType changes only when exactly one of the two tabs is selected, so any other state
        // keeps the earlier value.
        if (labourTab.isSelected() && !oddTab.isSelected()){
            workType = 2;//劳务班组
        } else if (oddTab.isSelected() && !labourTab.isSelected()){
            workType = 1;//零工个人
        }

        String endTime = endTimeText.getText().toString().trim();//招工结束时间
        String startTime = startTimeText.getText().toString().trim();//开始时间
        String positionStr = positionText.getText().toString();//职业分类
        String addressStr = addressText.getText().toString().trim();//地址
        String startTimeStr = startTimeSf.getText().toString().trim();
        String endTimeStr = endTimeSf.getText().toString().trim();
        String workContentStr = workContent.getText().toString().trim();//工作内容

        if (presenter == null){
            presenter = new LabourApi(baseActivity);
        }

        // The warning is anchored to the offending view and only the first empty field is
        // reported. For example, with both company name and phone empty, only the company warning
        // shows.
        if (TextUtils.isEmpty(companyStr)){
            SnackbarUtil.showWarning(companyTitle, "公司名称不能为空").show();
            return;
        }

        if (TextUtils.isEmpty(realNameStr)){
            SnackbarUtil.showWarning(realName, "真实姓名不能为空").show();
            return;
        }

        if (TextUtils.isEmpty(idCardStr)){
            SnackbarUtil.showWarning(idCardNumber, "身份证不能为空").show();
            return;
        }

        if (TextUtils.isEmpty(phoneStr)){
            SnackbarUtil.showWarning(phone, "手机号不能为空").show();
            return;
        }

        if (TextUtils.isEmpty(positionStr)){
            SnackbarUtil.showWarning(positionText, "职位分类不能为空").show();
            return;
        }
        if (TextUtils.isEmpty(addressStr)){
            SnackbarUtil.showWarning(addressText, "地址不能为空").show();
            return;
        }
        if (TextUtils.isEmpty(startTime)){
            SnackbarUtil.showWarning(startTimeText, "开始时间不能为空").show();
            return;
        }
        if (TextUtils.isEmpty(endTime)){
            SnackbarUtil.showWarning(startTimeText, "结束时间不能为空").show();
            return;
        }
        if (TextUtils.isEmpty(personNum)){
            SnackbarUtil.showWarning(personNumber, "人数不能为空").show();
            return;
        }
        if (TextUtils.isEmpty(moneyStr)){
            SnackbarUtil.showWarning(money, "工资不能为空").show();
            return;
        }

        if (TextUtils.isEmpty(workContentStr)){
            SnackbarUtil.showWarning(workContent, "工作内容不能为空").show();
            return;
        }

        // Still 0 here only if neither work tab branch above matched.
        if (workType == 0){//工作类型不能为空
            SnackbarUtil.showWarning(workContent, "").show();
            return;
        }

        //请求接口
        if (positionNeed == null){
            return;
        }

        // Coordinates picked in the location chooser take priority over the ones initData copied
        // from the current location. If either one is missing, the earlier values stay.
        if (positionNeed.getLatitude() != null && positionNeed.getLongitude() != null){
            latitude = positionNeed.getLatitude();
            longitude = positionNeed.getLongitude();
        }

        // The position comes either from the chooser result or from the id restored out of the
        // last posting.
        if (positionNeed.getPosition() == null){
            SnackbarUtil.showWarning(positionText, "").show();
            return;
        }

        // type and workType are sent as strings, so the default company and odd-job tabs send "1"
        // and "1". The server reply comes back through onReceiverNotify, not as a return value.
        presenter.publishLabourOrOdd(LabourActions.publishLabourOrOdd, companyStr,
                workContentStr, realNameStr, phoneStr, personNum,
                startTime, endTime, moneyStr, positionNeed.getPosition().id, longitude, latitude, addressStr,
                type+"",idCardStr,workType+"");
    }

    /**
     * Selecting one tab always clears its partner, which keeps each pair mutually exclusive for
     * submit.
     */
    private void toggleTab(TextView selected,TextView deselected){
        selected.setSelected(true);
        deselected.setSelected(false);
    }

    public static PublishEmployerFragment newInstance(){
        return new PublishEmployerFragment();
    }

    //时间选择器
    private void showTimePicker(final TextView textView){
        // Time picker that starts at the current hour and minute. On confirm it writes them
        // unpadded as "hour:minute", so 9 and 5 become "9:5".
        Calendar calendar= Calendar.getInstance();
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        int minute=calendar.get(Calendar.MINUTE);
        DatePickerHelper.TimePickListener listener = new DatePickerHelper.TimePickListener() {
            @Override
            public void onTimeSet(int hour, int minute) {
                textView.setText(hour+":"+ minute);
            }

            @Override
            public void onCancel() {

            }
        };

        DatePickerHelper.create(baseActivity,true,"",hour,minute,true,listener).show();
    }

    /**
     * Registers this fragment for four actions, the same four that removeListener unregisters.
     * onReceiverNotify acts on publishLabourOrOdd and loadLastEmployment.
     */
    @Override
    public void addListener() {
        EventCenter.getInstance().register(LabourActions.publishLabourOrOdd,this);
        EventCenter.getInstance().register(LabourActions.labourAction17, this);
        EventCenter.getInstance().register(LabourActions.labourAction16, this);
        EventCenter.getInstance().register(LabourActions.loadLastEmployment, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_activity_publish;
    }

    /**
     * The last-posting request is sent before any prefill. A reply can therefore overwrite fields
     * set here, or be overwritten by them, depending on timing.
     */
    @Override
    public void initData() {
        initPresenter();
        if (positionNeed == null){// 创建工作职务
            positionNeed = new PositionNeedBean();
        }
         if (presenter == null){
             presenter  = new LabourApi(baseActivity);//初始化
         }

        UserInfoBean userInfo = SpUtils.getUserInfo(baseActivity);
         // With no stored user, both the contact prefill and the location prefill are skipped.
         if (userInfo == null){
             return;
         }

        realName.setText(""+userInfo.getDisplayName());
        phone.setText(""+userInfo.getMobile());
        idCardNumber.setText(userInfo.getIdcard());
        // Headcount starts at 1 so the field passes validation unless the user clears it.
        personNumber.setText("1");

        // Stores the current coordinates as strings, which submit sends unless a chosen location
        // replaces them.
        LocationEntity entity = LocationEntity.getCurrentLocation(baseActivity);
        if (entity != null) {
            addressText.setText("" + entity.getAddress());
            latitude = Double.toString(entity.getLatitude());
            longitude = Double.toString(entity.getLongitude());
        }
    }

    /**
     * Binds each view and attaches this fragment as the click listener for the button, rows, tabs
     * and time fields.
     */
    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        actionBar = rootView.findViewById(R.id.actionBar);
        companyTitle = rootView.findViewById(R.id.ed_company_title);
        realName = rootView.findViewById(R.id.ed_company_name);
        idCardNumber = rootView.findViewById(R.id.ed_company_number_card);
        phone = rootView.findViewById(R.id.ed_company_phone);
        positionText = rootView.findViewById(R.id.tv_company_position);
        addressText = rootView.findViewById(R.id.tv_company_address);
        startTimeText = rootView.findViewById(R.id.tv_company_time);
        endTimeText = rootView.findViewById(R.id.tv_company_time_end);
        workContent = (EditText)rootView.findViewById(R.id.ed_company_content);//工作内容
        personNumber = (EditText)rootView.findViewById(R.id.ed_company_person_num);//招工的人数
        money = (EditText)rootView.findViewById(R.id.ed_company_money);//工资
        btnPublish = rootView.findViewById(R.id.btn_publish);

        btnPublish.setOnClickListener(this);

        addressLayout = rootView.findViewById(R.id.ll_address);
        timeLayout = rootView.findViewById(R.id.ll_time);
        timeEndLayout = rootView.findViewById(R.id.ll_time_end);
        timeEndLayout.setOnClickListener(this);
        positionLayout = rootView.findViewById(R.id.ll_position);
        positionLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);

        //切换tab
        labourTab = rootView.findViewById(R.id.tv_labour);
        labourTab.setOnClickListener(this);
        companyTab = rootView.findViewById(R.id.tv_company);
        companyTab.setOnClickListener(this);
        personTab = rootView.findViewById(R.id.tv_person);
        personTab.setOnClickListener(this);
        oddTab = rootView.findViewById(R.id.tv_odd);
        oddTab.setOnClickListener(this);

        // Preselects company and odd job, so an untouched form submits type 1 and workType 1.
        toggleTab(companyTab,personTab);//选中第一个
        toggleTab(oddTab,labourTab);//选中第一个

        startTimeSf = (TextView) rootView.findViewById(R.id.tv_company_time_sf);//起始时段
        startTimeSf.setOnClickListener(this);
        endTimeSf = (TextView) rootView.findViewById(R.id.tv_company_time_end_sf);//终点时段
        endTimeSf.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Chooser results need both RESULT_OK and an Intent. The payment branch below is reached
        // only when that first condition fails, so it clears the form only for an OK result that
        // carries no Intent.
        if (data != null && resultCode == Activity.RESULT_OK){
            if (requestCode == REQUEST_CHOOSE_POSITION) {
                //回值职位信息
                selectedPosition = data.getParcelableExtra("data");
                positionNeed.setPosition(selectedPosition);
                positionText.setText(selectedPosition.name);
            } else if (requestCode == BaseActions.Request.REQUEST_CHOOSE_LOCATION){
                handleLocation(data);//获取
            }
        } else if (requestCode == REQUEST_PAY && resultCode == Activity.RESULT_OK) {
            SnackbarUtil.showToast(startTimeText, "").show();
            // After payment the work kind is reset, while the tabs keep their selection, so the
            // next submit derives it again.
            workType = 0;
            clearEditText(workContent);
            clearEditText(money);
            clearEditText(realName);
            clearEditText(idCardNumber);
            clearEditText(personNumber);
            clearEditText(phone);
            clearEditText(companyTitle);

            addressText.setText("");
            startTimeText.setText("");
            positionText.setText("");
            endTimeText.setText("");
            startTimeSf.setText("");
            endTimeSf.setText("");
        }
    }

    /**
     * Empties one input so its check in submit fails until it is filled again.
     */
    private void clearEditText(EditText editText) {
        editText.setText("");
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to publishing, tab switching, the choosers and the pickers.
        int id = v.getId();
        if (id == R.id.btn_publish){//发布
            submit();
        } else if (id == R.id.tv_company){
            toggleTab(companyTab,personTab);//选中公司
        } else if (id == R.id.tv_person){
            toggleTab(personTab,companyTab);
        } else if (id == R.id.tv_odd){
            toggleTab(oddTab,labourTab);
        } else if (id == R.id.tv_labour){
            toggleTab(labourTab,oddTab);
        } else if (id == R.id.ll_address){
            MapRouteUtil.chooseLocation(this,BaseActions.Request.REQUEST_CHOOSE_LOCATION);//定位
        } else if (id == R.id.ll_time){//时间选择器
            showDatePicker(startTimeText);
        } else if (id == R.id.ll_time_end){
            showDatePicker(endTimeText);
        } else if (id == R.id.ll_position){//请求跳转,去选择职位
            // The result returns to onActivityResult under REQUEST_CHOOSE_POSITION.
            Intent intent = new Intent(baseActivity, ATChooseNeedPosition.class);
            startActivityForResult(intent,REQUEST_CHOOSE_POSITION);
        } else if (id == R.id.tv_company_time_sf){//时段选择器
            showTimePicker(startTimeSf);
        } else if (id == R.id.tv_company_time_end_sf){
            showTimePicker(endTimeSf);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReceiverNotify(int action, Object object, int code) {
        // Code 0 is success, and codes 3 and 4 carry an error message in object. Other codes are
        // ignored.
        if (code == 0){
            if (action == LabourActions.publishLabourOrOdd){//劳务发布
                PublishLabourOrOddBean labourOrOddBean = (PublishLabourOrOddBean)object;
                if (labourOrOddBean != null) {
                    // Fees arrive as strings and are added up for payment, so "100.5" and "20"
                    // give 120.5. parseDouble throws if either string is null or not numeric.
                    double all_money = Double.parseDouble(labourOrOddBean.getAll_money());
                    double bespoke_money = Double.parseDouble(labourOrOddBean.getBespoke_money());
                    double money = all_money + bespoke_money;
                    Bundle bundle = new Bundle();
                    // Describes the order to the payment screen, and the result comes back under
                    // REQUEST_PAY.
                    bundle.putString("service", "labour_employment");
                    bundle.putString("id", "" + labourOrOddBean.getId());
                    bundle.putString("type", "" + workType);
                    bundle.putString("remark", "劳务服务发布");
                    ATPayMoney.startFromFragment(this, money, false, bundle, REQUEST_PAY);
                }
            } else if (action == LabourActions.loadLastEmployment){//请求列表详情
                // Prefills the form from the most recent posting and quits quietly if there is no
                // data.
                LabourOddBean labourOddBean = (LabourOddBean)object;
                if (labourOddBean == null || labourOddBean.getData() == null) return;
                LabourOddBean.DataBean labourOddBeanData = labourOddBean.getData();

                //将参数设置进去的时候，职位id，详情
                positionText.setText(""+labourOddBeanData.getPosition_name());
                companyTitle.setText(""+labourOddBeanData.getCompany_name());
                workContent.setText(""+labourOddBeanData.getContent());

                if (positionNeed == null){// 创建工作职务
                    positionNeed = new PositionNeedBean();
                }

                // Only the id is restored from the last posting, so "" plus a position id of 12
                // gives "12". The visible name comes from positionText.
                if (selectedPosition == null){
                    selectedPosition = new Position();
                }
                positionNeed.setPosition(selectedPosition);
                selectedPosition.id = ""+labourOddBeanData.getPosition_id();//设置id

            }
        } else if (code == 3 || code == 4){
            // Shows the server's error text next to the end time field.
            SnackbarUtil.showError(endTimeText, String.valueOf(object)).show();
        }

    }

    /**
     * Copies the chosen coordinates and address into positionNeed, with a missing coordinate read
     * as 0. It then looks up province and city ids from the POI's city code. Region codes are set
     * only when CityUtil finds the city.
     */
    public void handleLocation(Intent data) {
        if (data != null) {
            if (positionNeed == null) {
                positionNeed = new PositionNeedBean();
            }
            //需要设置经纬度
            double latitude = data.getDoubleExtra("latitude", 0);
            double longitude= data.getDoubleExtra("longitude", 0);
            positionNeed.setLatitude(latitude+"");
            positionNeed.setLongitude(longitude+"");
            positionNeed.setAddress(""+data.getStringExtra("address"));
            addressText.setText(""+positionNeed.getAddress());

            // 获取地理坐标后设置进positionNeed里面
            // 地区信息
            PoiItem poiItem = data.getParcelableExtra("data");
            CityBean cityBean = CityUtil.getCityByCityCode(baseActivity, poiItem.getCityCode());
            if (cityBean != null){
                positionNeed.setProcode(cityBean.proid);//省份ID
                positionNeed.setCitycode(cityBean.id);//城市ＩＤ
                positionNeed.setAreacode(poiItem.getAdCode());
            }
        }
    }

    /**
     * Mirrors addListener so that this fragment stops getting replies after teardown.
     */
    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.publishLabourOrOdd,this);
        EventCenter.getInstance().unregister(LabourActions.labourAction16, this);
        EventCenter.getInstance().unregister(LabourActions.labourAction17, this);
        EventCenter.getInstance().unregister(LabourActions.loadLastEmployment, this);
    }
}
