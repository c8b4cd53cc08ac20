/*
 * A form for creating or editing a shipping address; it is in edit mode when an AddressBean
 * arrives in the "data" extra. fillForm copies that bean into the inputs. Tapping the address text
 * opens ATAMapActivity, and its result sets the address text, geoCode, and the adcodes and
 * coordinates on the bean, creating the bean if needed. submit validates the input, shows a
 * loading dialog and sends everything through ShippingAddressLogic. The reply comes back through
 * EventCenter to onReceiverNotify, which closes the dialog and, on success, returns RESULT_OK.
 */
package com.selraria.nongxin.cn.ui.activity.shippingaddress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.entity.AddressBean;
import com.selraria.nongxin.cn.ui.activity.ATAMapActivity;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.logic.ShippingAddressLogic;

public class ATAddOrEditAddress extends BaseActivity implements View.OnClickListener {
    public EditText nameInput;
    public EditText mobileInput;
    public TextView addressText;
    public EditText detailInput;

    public RadioGroup genderGroup;
    public RadioButton maleRadio;
    public RadioButton femaleRadio;

    //edit mode
    public AddressBean address;
    /**
     * Created on first use by getPresenter.
     */
    public ShippingAddressLogic presenter;

    /**
     * Taken from the edited bean in fillForm or from the map result, and passed to saveAddress
     * unchanged.
     */
    public String geoCode;

    /**
     * Passing a null address gives add mode, because initArgs then reads null from "data".
     */
    public static Intent createIntent(Context context, AddressBean address) {
        Intent intent = new Intent(context, ATAddOrEditAddress.class);
        intent.putExtra("data", address);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_or_edit_address;
    }

    @Override
    public void initArgs(Bundle bundle) {
        this.address = getIntent().getParcelableExtra("data");
    }

    @Override
    public void initView() {
        ActionBar actionbar = findViewById(R.id.actionbar);
        actionbar.showBack(this);
        // The title is chosen by whether a bean was passed in.
        actionbar.setTitle(address == null ? getString(R.string.title_addAddress) : getString(R.string.title_editAddress));

        detailInput = findViewById(R.id.inputaddressdetail);

        nameInput = findViewById(R.id.inputname);
        mobileInput = findViewById(R.id.inputmobile);

        genderGroup = findViewById(R.id.radiogroup);
        femaleRadio = findViewById(R.id.radioFemale);
        maleRadio = findViewById(R.id.radioMale);

        addressText = findViewById(R.id.inputaddress);

        findViewById(R.id.btn_commit).setOnClickListener(this);
        addressText.setOnClickListener(this);
    }

    @Override
    public void addListener() {
        // The same key must be used in removeListener, or the registration outlives the screen.
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void removeListener() {
        // Closes any loading dialog opened by submit, since no reply reaches onReceiverNotify
        // after unregistering.
        closeLoadingDialog();
        EventCenter.getInstance().unregister(getAction(), this);
    }

    @Override
    public void initData() {
        fillForm();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only location picker results are handled; a null intent is ignored.
        if (requestCode == BaseActions.Request.REQUEST_CHOOSE_LOCATION
                && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            geoCode = data.getStringExtra("geocode");
            addressText.setText(data.getStringExtra("address"));
            // In add mode a bean is created here so the adcodes and coordinates have somewhere to
            // be stored.
            if(address == null){
                address = new AddressBean();
            }
            address.setProvine_adcode(data.getStringExtra("province_adcode"));
            address.setCity_adcode(data.getStringExtra("city_adcode"));
            address.setArea_adcode(data.getStringExtra("area_adcode"));
            // Coordinates are kept as strings; a missing extra becomes 0 and is stored as "0.0".
            address.setLng(data.getDoubleExtra("longitude",0) + "");
            address.setLat( data.getDoubleExtra("latitude",0) + "");
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.inputaddress) {
            startActivityForResult(ATAMapActivity.createIntent(this), BaseActions.Request.REQUEST_CHOOSE_LOCATION);
        } else if (view.getId() == R.id.btn_commit) {
            submit();
        }
    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        // Status 0 finishes the screen only for the add/edit action. Statuses 3 and 4 show data as
        // a toast, and a null data shows as "null".
        switch (status) {
            case 0:
                closeLoadingDialog();
                if (action == BaseActions.Store.ACTION_ADD_OR_EDIT_ADDRESS) {
                    AndroidUtil.showToast(this, "操作成功");
                    setResult(RESULT_OK);
                    exitActivity();
                }
                break;
            case 3:
            case 4: {
                closeLoadingDialog();
                AndroidUtil.showToast(this, data + "");
            }
            break;
            default:
                break;
        }
    }

    private void fillForm() {
        if (address == null) {
            return;
        }
        geoCode = address.geo_code;
        nameInput.setText(address.name);
        mobileInput.setText(address.mobile);
        addressText.setText(address.address);
        // The radio buttons are set from isFemale, so exactly one of them is checked.
        maleRadio.setChecked(!address.isFemale());
        femaleRadio.setChecked(address.isFemale());
    }

    private ShippingAddressLogic getPresenter() {
        if (presenter == null) {
            presenter = new ShippingAddressLogic(this);
        }
        return presenter;
    }

    private void submit() {
        // Ignores rapid repeat taps so the same address is not submitted twice.
        if(AndroidUtil.isFastDoubleClick()){
            return;
        }
        String name = nameInput.getText().toString().trim();
        String mobile = mobileInput.getText().toString().trim();
        // This local shadows the address field, so the bean is reached through this.address
        // further down.
        String address = addressText.getText().toString().trim();
        String addressDetail = detailInput.getText().toString().trim();

        // Gender defaults to "1" and becomes "2" only when the female radio is checked; with no
        // radio checked it stays "1".
        String gender = "1";
        int current = genderGroup.getCheckedRadioButtonId();
        if (current == R.id.radioFemale) {
            gender = "2";
        }

        // Each warning is anchored on nameInput. The detail field is optional.
        if (TextUtils.isEmpty(name)) {
            SnackbarUtil.showWarning(nameInput, "请输入收货人姓名").show();
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            SnackbarUtil.showWarning(nameInput, "请输入联系电话").show();
            return;
        }
        if (TextUtils.isEmpty(address)) {
            SnackbarUtil.showWarning(nameInput, "请选择收货地址").show();
            return;
        }
        showLoadingDialog();
        // The picked address and detail are joined with a space and trimmed; address "A" with an
        // empty detail becomes "A".
        getPresenter().saveAddress(makeAction(BaseActions.Store.ACTION_ADD_OR_EDIT_ADDRESS), this.address.id, name, gender, mobile,
                (address + " " + addressDetail).trim(), geoCode, ATAddOrEditAddress.this.address.getProvine_adcode(), ATAddOrEditAddress.this.address.getCity_adcode(), ATAddOrEditAddress.this.address.getArea_adcode(), ATAddOrEditAddress.this.address.getLng(),
                ATAddOrEditAddress.this.address.getLat());
    }
}
