/*
 * Runs the form for publishing a new house listing or editing an existing one, building up a
 * single HouseEntity that is sent with the chosen images. initData takes the entity from the
 * "data" extra and pre-fills the form from it, or starts a blank one. Three bottom-sheet dialogs,
 * the community search screen and the picture picker each write their picks into both the visible
 * fields and that entity. submit checks the fields in order, copies the typed text across and
 * hands everything to HouseRepository. The outcome comes back through onReceiverNotify, which is
 * registered in addListener and unregistered in removeListener under the same getAction() key.
 */
package com.selraria.nongxin.cn.house.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.IntentUtils;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.entity.AttachFileBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.house.R;
import com.selraria.nongxin.cn.house.constants.HouseActions;
import com.selraria.nongxin.cn.house.entity.Common;
import com.selraria.nongxin.cn.house.entity.HouseEntity;
import com.selraria.nongxin.cn.house.ui.adapter.GridViewImageAdapter;
import com.selraria.nongxin.cn.house.ui.widgets.BottomDialogFragment;
import com.selraria.nongxin.cn.house.ui.widgets.RoomTypeDialogFragment;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.map.utils.CityUtil;
import app.config.event.EventCenter;
import app.house.HouseRepository;

import java.util.ArrayList;
import java.util.List;

public class ATPublishHouse extends BaseActivity {

    public EditText communityInput;
    public EditText roomInput;
    public RadioButton ownerRadio, entrustRadio, agentRadio;
    public RadioButton femaleRadio, maleRadio;

    public EditText titleInput, areaInput, priceInput;
    public EditText nicknameInput, mobileInput;
    public EditText descriptionInput;
    public EditText renovationInput;
    public EditText typeInput;

    public RecyclerView imageRecycler;

    /**
     * Identifies the community search result in onActivityResult, so it must stay different from
     * PictureConfig.CHOOSE_REQUEST, which the picture branch there tests.
     */
    public int searchRequestCode = 200;

    /**
     * The one entity that the dialog listeners, the community search result and submit all write
     * into; after initData it is never null.
     */
    public HouseEntity house;

    public GridViewImageAdapter imageAdapter;
    /**
     * Caps the grid through setMaxCount and also sets how many more images choosePicture lets the
     * user pick.
     */
    public int maxPictures = 10;
    public PictureSelector pictureSelector;

    public BottomDialogFragment propertyTypeDialog;
    public BottomDialogFragment decorationDialog;
    public RoomTypeDialogFragment roomTypeDialog;

    public HouseRepository publishPresenter;

    @Override
    public void initArgs(Bundle bundle) {
        // Do nothing
    }

    @Override
    public int getLayoutId() {
        return R.layout.house_activity_publish_house;
    }

    @Override
    public boolean useStatusBarColor() {
        return true;
    }

    @Override
    public void onReceiverNotify(int what, Object obj, int state) {
        // State 0 is handled as success and states 3 and 4 as failure, with obj shown as the
        // message. Any other state is ignored, so the loading dialog that submit opened stays up.
        switch (state) {
            case 0:
                closeLoadingDialog();
                // The result is set before exiting so that a caller that used
                // startPublishFromFragment or startPublishFromActivity receives RESULT_OK.
                setResult(RESULT_OK);
                exitActivity();
                AndroidUtil.showToast(this, "发布成功");
                break;
            case 3:
            case 4:
                closeLoadingDialog();
                // areaInput serves only as the anchor view the Snackbar attaches to.
                SnackbarUtil.showError(areaInput, String.valueOf(obj)).show();
                break;
        }
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
    }

    /**
     * Needs at least six entries in a fixed order: rooms, halls, bathrooms, orientation, floor and
     * total floor. Fewer entries throw ArrayIndexOutOfBoundsException. For example, values 3, 2
     * and 1 for the first three store house_room "3", house_hall "2" and house_bathroom "1".
     * generateTitle runs last so that it reads these newly stored values.
     */
    public BottomDialogFragment.OnSelectedListener roomTypeListener = new BottomDialogFragment.OnSelectedListener() {
        @Override
        public void onSelected(Common... commons) {
            roomInput.setText(StringUtil.formatStr(" | ",
                    commons[0].name + commons[1].name + commons[2].name, commons[3].name, commons[4].name + "/" + commons[5].name));
            house.setHouse_room(String.valueOf(commons[0].value));
            house.setHouse_hall(String.valueOf(commons[1].value));
            house.setHouse_bathroom(String.valueOf(commons[2].value));
            house.setOriented(String.valueOf(commons[3].value));
            house.setFloor(String.valueOf(commons[4].value));
            house.setTotal_floor(String.valueOf(commons[5].value));
            generateTitle();
        }
    };

    /**
     * Reads three entries in order: decoration, heating and elevator. Each value is stored as a
     * string through concatenation.
     */
    public BottomDialogFragment.OnSelectedListener decorationListener = new BottomDialogFragment.OnSelectedListener() {
        @Override
        public void onSelected(Common... commons) {
            renovationInput.setText(StringUtil.formatStr(" | ", commons[0].name, commons[1].name, commons[2].name));
            house.setDecoration(commons[0].value + "");
            house.setHeating(commons[1].value + "");
            house.setElevator(commons[2].value + "");
        }
    };

    /**
     * Reads three entries in order: house type, property type and property years.
     */
    public BottomDialogFragment.OnSelectedListener propertyTypeListener = new BottomDialogFragment.OnSelectedListener() {
        @Override
        public void onSelected(Common... commons) {
            typeInput.setText(StringUtil.formatStr(" | ", commons[0].name, commons[1].name, commons[2].name));
            house.setHouse_type(String.valueOf(commons[0].value));
            house.setHouse_property(String.valueOf(commons[1].value));
            house.setHouse_property_years(String.valueOf(commons[2].value));
        }
    };

    @Override
    public void initData() {
        publishPresenter = new HouseRepository(this);
        if (getIntent() !=null) {
            house = getIntent().getParcelableExtra("data");
        }
        // With no "data" extra the form starts a new listing. With one it edits that entity, so
        // the views must already be bound by initView before fillForm runs.
        if (house == null) {
            house = new HouseEntity();
        } else {
            fillForm();
        }
    }

    private void fillForm() {
        // "1" maps to owner and "2" to agent. Anything else, including null, checks entrust, which
        // submit then saves as "3".
        if ("1".equals(house.getUser_type())) {
            ownerRadio.setChecked(true);
        } else if ("2".equals(house.getUser_type())) {
            agentRadio.setChecked(true);
        } else {
            entrustRadio.setChecked(true);
        }
        if (house.isMale()) {
            maleRadio.setChecked(true);
        } else {
            femaleRadio.setChecked(true);
        }
        // Existing attachments go into the grid, and submit later sends whatever list the adapter
        // holds.
        imageAdapter.setAttachFiles(house.getAttaches());
        communityInput.setText(house.getCommunity());
        // Rebuilds the summary from the stored numbers. For example, room 3, hall 2, bathroom 1,
        // floor 5 and total 18 give "3室2厅1卫", then the orientation, then "5层/共18层", joined by
        // formatStr with " | ".
        roomInput.setText(StringUtil.formatStr(" | ", house.getHouse_room() + "室" + house.getHouse_hall() + "厅" + house.getHouse_bathroom() + "卫",
                house.getOriented(), house.getFloor() + "层/共" + house.getTotal_floor() + "层"));
        renovationInput.setText(StringUtil.formatStr(" | ", house.getDecoration_text(),
                house.getHeating_text(), house.getElevator_text()));
        // The third part uses the raw property years, not a _text value like the other two parts.
        typeInput.setText(StringUtil.formatStr(" | ", house.getHouse_type_text(),
                house.getHouse_property_text(), house.getHouse_property_years()));
        areaInput.setText(house.getArea());
        priceInput.setText(house.getPrice());
        titleInput.setText(house.getTitle());
        descriptionInput.setText(house.getDescription());
        nicknameInput.setText(house.getContact_name());
        mobileInput.setText(house.getContact_number());
        if (house.isMale()) {
            maleRadio.setChecked(true);
        } else {
            femaleRadio.setChecked(true);
        }

        if ("1".equals(house.getUser_type())) {
            ownerRadio.setChecked(true);
        } else if ("2".equals(house.getUser_type())) {
            agentRadio.setChecked(true);
        } else {
            entrustRadio.setChecked(true);
        }
    }

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        imageRecycler = findViewById(R.id.listView);
        imageRecycler.setNestedScrollingEnabled(false);
        // Images are laid out four per row. Nested scrolling is turned off above so the grid
        // scrolls with the outer page.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false);
        imageRecycler.setLayoutManager(layoutManager);
        // The adapter's add callback opens the picture picker.
        imageAdapter = new GridViewImageAdapter(this, () -> {
            choosePicture();
        });
        // Tapping an existing image opens it by its final path.
        imageAdapter.setOnItemClickListener((position, v) ->
                IntentUtils.showImage(this, imageAdapter.getItem(position).getFinalPath()));
        imageAdapter.setMaxCount(maxPictures);
        imageRecycler.setAdapter(imageAdapter);

        communityInput = findViewById(R.id.inputname);
        // The chosen place comes back in onActivityResult under searchRequestCode.
        communityInput.setOnClickListener(v -> startActivityForResult(new Intent(this, ATHouseSearchName.class), searchRequestCode));

        // Both the whole row and its text field open the same dialog, so a tap anywhere on the row
        // works.
        findViewById(R.id.layoutrenovation).setOnClickListener(v -> showDecorationDialog());
        renovationInput = findViewById(R.id.inputrenovation);
        renovationInput.setOnClickListener(v -> showDecorationDialog());

        findViewById(R.id.layouttype).setOnClickListener(v -> showPropertyTypeDialog());
        typeInput = findViewById(R.id.inputtype);
        typeInput.setOnClickListener(v -> showPropertyTypeDialog());

        findViewById(R.id.layoutroom).setOnClickListener(v -> showRoomTypeDialog());
        roomInput = findViewById(R.id.inputroom);
        roomInput.setOnClickListener(v -> showRoomTypeDialog());

        ownerRadio = findViewById(R.id.radioOwner);
        entrustRadio = findViewById(R.id.radioEntrust);
        agentRadio = findViewById(R.id.radioAgent);

        femaleRadio = findViewById(R.id.radioFemale);
        maleRadio = findViewById(R.id.radioMale);

        titleInput = findViewById(R.id.inputtitle);
        areaInput = findViewById(R.id.inputarea);
        priceInput = findViewById(R.id.inputprice);
        nicknameInput = findViewById(R.id.inputnickname);
        mobileInput = findViewById(R.id.inputmobile);

        descriptionInput = findViewById(R.id.inputdescription);
        // When the description text can scroll, this stops the parent from taking the touch so the
        // text scrolls itself. It hands control back on ACTION_UP. Returning false lets the
        // EditText still handle the touch for focus and the cursor.
        descriptionInput.setOnTouchListener((v, event) -> {
            if (AndroidUtil.canVerticalScroll(descriptionInput)) {
                //告诉父类不要拦截
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //释放同时父类可以拦截处理
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        });

        findViewById(R.id.btncommit).setOnClickListener(v -> submit());
    }

    private void showRoomTypeDialog() {
        // Drops repeated taps so that the dialog cannot be shown twice in quick succession.
        if (AndroidUtil.isFastDoubleClick()) {
            return;
        }
        // Each dialog is created once and then reused, so its listener and arguments are set only
        // on first use.
        if (roomTypeDialog == null) {
            roomTypeDialog = new RoomTypeDialogFragment();
            Bundle bundle = new Bundle();
            roomTypeDialog.setArguments(bundle);
            roomTypeDialog.setOnSelectedListener(roomTypeListener);
        }
        // Showing a fragment that is already added throws IllegalStateException, so a leftover
        // instance is removed first. commitAllowingStateLoss lets this run even after the activity
        // state has been saved.
        if (roomTypeDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(roomTypeDialog).commitAllowingStateLoss();
        }
        roomTypeDialog.showNow(getSupportFragmentManager(), "roomTypeDialog");
    }

    private void showDecorationDialog() {
        if (AndroidUtil.isFastDoubleClick()) {
            return;
        }
        if (decorationDialog == null) {
            decorationDialog = new BottomDialogFragment();
            Bundle bundle = new Bundle();
            // The decoration and property dialogs share the BottomDialogFragment class and differ
            // only in this "type" argument and their listener.
            bundle.putInt("type", BottomDialogFragment.TYPE_DECORATION);
            decorationDialog.setArguments(bundle);
            decorationDialog.setOnSelectedListener(decorationListener);
        }
        if (decorationDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(decorationDialog).commitAllowingStateLoss();
        }
        decorationDialog.showNow(getSupportFragmentManager(), "decorationDialog");
    }

    private void showPropertyTypeDialog() {
        if (AndroidUtil.isFastDoubleClick()) {
            return;
        }
        if (propertyTypeDialog == null) {
            propertyTypeDialog = new BottomDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", BottomDialogFragment.TYPE_PROPERTY);
            propertyTypeDialog.setArguments(bundle);
            propertyTypeDialog.setOnSelectedListener(propertyTypeListener);
        }
        if (propertyTypeDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(propertyTypeDialog).commitAllowingStateLoss();
        }
        propertyTypeDialog.showNow(getSupportFragmentManager(), "propertyTypeDialog");
    }

    /**
     * Fills the title only while the user has left it empty and both the community and room fields
     * have text. Once the title is non-empty it is never overwritten. It is called after both a
     * room pick and a community pick, so whichever comes second produces the title.
     */
    private void generateTitle() {
        String titleStr = titleInput.getText().toString();
        String communityStr = communityInput.getText().toString();
        String roomStr = roomInput.getText().toString();
        if (TextUtils.isEmpty(titleStr) && !TextUtils.isEmpty(communityStr) &&
                !TextUtils.isEmpty(roomStr)) {
            StringBuilder titleBuilder = new StringBuilder(communityStr);
            // For example, community "阳光花园" with room 3, hall 2 and bathroom 1 gives "阳光花园3室2厅1卫".
            // If rooms or halls are unset, the title is just the community name.
            if (!TextUtils.isEmpty(house.getHouse_room()) && !TextUtils.isEmpty(house.getHouse_hall())) {
                titleBuilder.append(house.getHouse_room()).append("室").append(house.getHouse_hall()).append("厅")
                .append(house.getHouse_bathroom()).append("卫");
            }
            titleInput.setText(titleBuilder.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == searchRequestCode && resultCode == RESULT_OK) {
            // On this path, data is used without a null check.
            PoiItem item = data.getParcelableExtra("data");
            if (item != null) {
                communityInput.setText(item.getTitle());
                house.setCommunity(item.getTitle());
                // The city code comes from looking up the area by its adcode and taking that
                // entry's getProid. If the lookup finds nothing, citycode is stored as null. The
                // province code comes straight from the PoiItem, and the area code is the adcode
                // itself.
                CityBean cityBean = CityUtil.getAreaByAdCode(this, item.getAdCode());
                String proCode = item.getProvinceCode();
                String cityCode = cityBean == null ? null : cityBean.getProid();
                String areaCode = item.getAdCode();
                house.setProcode(proCode);
                house.setCitycode(cityCode);
                house.setAreacode(areaCode);
                // Coordinates are stored as strings through concatenation.
                house.setLat(item.getLatLonPoint().getLatitude() + "");
                house.setLng(item.getLatLonPoint().getLongitude() + "");
                house.setLocation(item.getAdName() + item.getSnippet());
                generateTitle();
            }
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            if (data != null) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                List<AttachFileBean> fileBeans = new ArrayList<>();
                if (selectList != null) {
                    for (LocalMedia media : selectList) {
                        AttachFileBean fileBean = new AttachFileBean();
                        fileBean.setLocalPath(media.getFinalPath());
                        fileBeans.add(fileBean);
                    }
                }
                imageAdapter.addData(fileBeans);
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Checks fields in display order and stops at the first empty one with its toast. Only
     * emptiness is tested, not format. The description is the one text field that may be left
     * empty.
     */
    public void submit() {
        if (AndroidUtil.isFastDoubleClick()) {
            return;
        }
        String community = communityInput.getText().toString();
        if (warnIfEmpty(community, "请输入小区名字")) {
            return;
        }
        String room = roomInput.getText().toString();
        if (warnIfEmpty(room, "请选择户型|朝向|楼层")) {
            return;
        }
        String renovation = renovationInput.getText().toString();
        if (warnIfEmpty(renovation, "请选择装修|供暖|电梯")) {
            return;
        }
        String type = typeInput.getText().toString();
        if (warnIfEmpty(type, "请选择房屋类型|产权类型|产权年限")) {
            return;
        }

        String area = areaInput.getText().toString();
        if (warnIfEmpty(area, "请输入房屋面积")) {
            return;
        }

        String price = priceInput.getText().toString();
        if (warnIfEmpty(price, "请输入房源售价")) {
            return;
        }

        String title = titleInput.getText().toString();
        if (warnIfEmpty(title, "请输入房源标题")) {
            return;
        }

        String nickname = nicknameInput.getText().toString();
        if (warnIfEmpty(nickname, "请输入您的称呼")) {
            return;
        }

        String mobile = mobileInput.getText().toString();
        if (warnIfEmpty(mobile, "请输入您的手机号")) {
            return;
        }
        // At least one image is required. A null or empty adapter list stops the submit here.
        if (imageAdapter.getAttachFiles() == null || imageAdapter.getAttachFiles().isEmpty()) {
            AndroidUtil.showToast(this, "请上传房源图片");
            return;
        }
        // The loading dialog opened here is closed only in onReceiverNotify, for states 0, 3 and
        // 4.
        showLoadingDialog();
        // Uses the same 1, 2 and 3 codes that fillForm reads back.
        if (ownerRadio.isChecked()) {
            house.setUser_type("1");
        } else if (agentRadio.isChecked()) {
            house.setUser_type("2");
        } else {
            house.setUser_type("3");
        }

        // "2" means female. Any other radio state saves "1", so male is the default.
        if (femaleRadio.isChecked()) {
            house.setGender("2");
        } else {
            house.setGender("1");
        }

        // Only the typed fields are copied here. Dialog and search selections were already written
        // into house by their listeners, and in edit mode they keep their loaded values unless
        // changed.
        house.setCommunity(community);
        house.setArea(area);
        house.setPrice(price);
        house.setTitle(title);
        house.setDescription(descriptionInput.getText().toString());
        house.setContact_name(nickname);
        house.setContact_number(mobile);
        // The action built by makeAction goes with the request, and its reply arrives in
        // onReceiverNotify.
        publishPresenter.publishHouseWithFiles(makeAction(HouseActions.ACTION_PUBLISH_HOUSE), house
                , imageAdapter.getAttachFiles());
    }

    /**
     * Returns true after showing the toast, telling the caller to abort. TextUtils.isEmpty treats
     * null and "" alike.
     */
    private boolean warnIfEmpty(String value, String error) {
        if (TextUtils.isEmpty(value)) {
            AndroidUtil.showToast(this, error);
            return true;
        }
        return false;
    }

    public void choosePicture() {
        if (pictureSelector == null) {
            pictureSelector = PictureSelector.create(this);
        }
        // Asks for maxPictures - getItemCount() + 1 more images. For example, with 10 and an item
        // count of 4, up to 7 may be picked.
        pictureSelector.choosePic(null, maxPictures - imageAdapter.getItemCount() + 1);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }

    /**
     * The entity goes under the "data" extra that initData reads, and null opens a blank form. On
     * success RESULT_OK reaches the fragment's onActivityResult with requestCode. The fragment's
     * baseActivity supplies the context and the scene transition.
     */
    public static void startPublishFromFragment(BaseFragment fragment, HouseEntity houseEntity, int requestCode) {
        Intent publishIntent = new Intent(fragment.baseActivity, ATPublishHouse.class);
        publishIntent.putExtra("data", houseEntity);
        fragment.startActivityForResult(publishIntent, requestCode, ActivityOptionsCompat
                .makeSceneTransitionAnimation(fragment.baseActivity).toBundle());
    }

    /**
     * Works like startPublishFromFragment, but the result is delivered to the given activity.
     */
    public static void startPublishFromActivity(Activity activity, HouseEntity houseEntity, int requestCode) {
        Intent publishIntent = new Intent(activity, ATPublishHouse.class);
        publishIntent.putExtra("data", houseEntity);
        activity.startActivityForResult(publishIntent, requestCode, ActivityOptionsCompat
                .makeSceneTransitionAnimation(activity).toBundle());
    }

    /**
     * No "data" extra is set, so initData starts a new HouseEntity. startActivity is used, so the
     * success result is not returned to the caller. The action bar is the shared element, matched
     * by its own transition name.
     */
    public static void startPublishWithTransition(Activity activity, int type, ActionBar actionBar) {
        Intent intent = new Intent(activity, ATPublishHouse.class);
        intent.putExtra("type", type);
        activity.startActivity(intent, ActivityOptionsCompat.
                makeSceneTransitionAnimation(activity, actionBar, ViewCompat.getTransitionName(actionBar)).toBundle());
    }
}
