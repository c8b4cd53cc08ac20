/*
 * Runs a form for publishing a used-car listing. It collects a title, a condition grade, a trade
 * location, the purchase and asking prices, a contact number, a remark and up to nine photos,
 * checks them, and passes them to a request object. The location is first filled from a stored
 * location after a short delay; a map-picker result can replace it. Both paths resolve area, city
 * and province by chaining adcode lookups through each result's proid. The activity registers
 * ACTION_PUBLISH_SECOND_CAR with EventCenter and passes the same action to publishCar;
 * onReceiverNotify closes the loading dialog and then either finishes or shows a purchase prompt.
 */
package com.selraria.nongxin.cn.findwork.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.google.android.material.snackbar.Snackbar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.selraria.nongxin.cn.base.dialog.BottomListDialog;
import com.selraria.nongxin.cn.base.entity.DataResponse;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.findwork.R;
import com.selraria.nongxin.cn.findwork.constants.WorkActions;
import com.selraria.nongxin.cn.findwork.entity.UsedCarBean;
import com.selraria.nongxin.cn.findwork.ui.adapter.GridViewImageAdapter;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.map.entity.LocationEntity;
import com.selraria.nongxin.cn.map.utils.CityUtil;
import com.selraria.nongxin.route.MapRouteUtil;
import com.selraria.nongxin.route.RouterUtil;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.vehicle.SecondHandCarRequest;

import java.util.ArrayList;
import java.util.List;

public class ATPublishUsedCar extends BaseActivity implements View.OnClickListener {
	public EditText titleEdit, priceEdit, expectedPriceEdit, mobileEdit, remarkEdit;
	public TextView qualityText, addressText;
	public String longitude, latitude;

	public BottomListDialog qualityDialog;
	public RecyclerView recyclerView;
	public GridViewImageAdapter picAdapter;
	/**
	 * The adapter is handed this same list, so item positions in the grid index straight into it.
	 * onActivityResult replaces the reference, so the new list must be given to the adapter again.
	 */
	public List<LocalMedia> selectedMedia = new ArrayList<>();
	/**
	 * This limit is passed to both the adapter and the picker, so the grid and the picker agree on
	 * at most nine items.
	 */
	public int maxSelectNum = 9;
	public PictureSelector pictureSelector;
	/**
	 * submitPublish requires all three to be non-null. They are filled in the order area, then
	 * city, then province, so a failed lookup leaves the later ones null.
	 */
	public CityBean area, province, city;
	public LoadingDialog publishLoadingDialog;
	/**
	 * Holds the numeric string from the dialog's values list, not the label shown on screen. It
	 * stays null until a choice is made, which blocks submission.
	 */
	public String quality;
	public SecondHandCarRequest publisher;

	/**
	 * Creates the request object on first use and reuses it for every later publish attempt.
	 */
	private SecondHandCarRequest getPublisher() {
		if (publisher == null) {
			publisher = new SecondHandCarRequest(this);
		}
		return publisher;
	}

	@Override
	public void initArgs(Bundle extras) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.find_activity_publish_flea_market;
	}

	@Override
	public void initView() {
		((ActionBar) findViewById(R.id.actionBar)).showBack(this);
		findViewById(R.id.namelayout).setOnClickListener(this);
		findViewById(R.id.qualitylayout).setOnClickListener(this);
		findViewById(R.id.addresslayout).setOnClickListener(this);
		findViewById(R.id.btnPublish).setOnClickListener(this);

		titleEdit = findViewById(R.id.et_name);
		qualityText = findViewById(R.id.tvquality);
		addressText = findViewById(R.id.tvaddress);
		priceEdit = findViewById(R.id.etprice);
		expectedPriceEdit = findViewById(R.id.etmoney);
		mobileEdit = findViewById(R.id.etmobile);
		remarkEdit = findViewById(R.id.etdescription);
		recyclerView = findViewById(R.id.listView);

		// Lays the photo grid out in four columns.
		GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
		recyclerView.setLayoutManager(layoutManager);
		picAdapter = new GridViewImageAdapter(this, new GridViewImageAdapter.OnAddClickListener() {
			@Override
			public void onAddClick() {
				choosePictures();
			}
		});

		picAdapter.setOnItemClickListener(new GridViewImageAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position, View v) {
				// The position comes from the adapter, which shares selectedMedia. pictureSelector
				// exists by now because media can only be added after choosePictures has created
				// it.
				if (selectedMedia.size() > 0) {
					LocalMedia media = selectedMedia.get(position);
					String pictureType = media.getPictureType();
					// The type code picks the viewer: 1 opens the image preview over the whole
					// list, 2 plays a video and 3 plays audio by path. Any other value does
					// nothing.
					int mediaType = PictureMimeType.pictureToVideo(pictureType);
					switch (mediaType) {
						case 1:
							pictureSelector.externalPicturePreview(position, selectedMedia);
							break;
						case 2:
							pictureSelector.externalPictureVideo(media.getPath());
							break;
						case 3:
							pictureSelector.externalPictureAudio(media.getPath());
							break;
					}
				}
			}
		});
		picAdapter.setMaxSelectNum(maxSelectNum);
		picAdapter.setData(selectedMedia);

		recyclerView.setAdapter(picAdapter);

		// While the remark box can scroll vertically, the parent is told not to intercept touches
		// until the finger lifts. Returning false still lets the EditText handle the event itself.
		remarkEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (AndroidUtil.canVerticalScroll(remarkEdit)) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					if (event.getAction() == MotionEvent.ACTION_UP) {
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				return false;
			}
		});
	}

	@Override
	public void initData() {
		// Posted on the title view, so it runs on the UI thread 400 ms later rather than right
		// away during setup.
		titleEdit.postDelayed(new Runnable() {
			@Override
			public void run() {
				LocationEntity locationEntity = SpUtils.getObject("location", LocationEntity.class);
				if (locationEntity != null) {
					// The coordinates are kept as strings, built by concatenation, because the
					// bean takes them as strings.
					longitude = locationEntity.getLongitude() + "";
					latitude = locationEntity.getLatitude() + "";
					// The contact number is prefilled only when a stored location exists.
					mobileEdit.setText(SpUtils.getUserInfo(ATPublishUsedCar.this).getMobile());
					// This chain of lookups runs as follows. Example: the location's adcode gives
					// the area, area.proid gives the city, and city.proid gives the province. The
					// address text is set only if all three resolve, but any partial results stay
					// in the fields.
					area = CityUtil.getAreaByAdCode(ATPublishUsedCar.this, locationEntity.getAdcode());
					if (area != null) {
						city = CityUtil.getCityByAdCode(ATPublishUsedCar.this, area.proid);
						if (city != null) {
							province = CityUtil.getProvinceByAdCode(ATPublishUsedCar.this, city.proid);
							if (province != null) {
								addressText.setText(locationEntity.getAddress());
							}
						}
					}
				}
			}
		}, 400);
	}

	/**
	 * 选择照片
	 */
	private void choosePictures() {
		if (pictureSelector == null) {
			pictureSelector = PictureSelector.create(ATPublishUsedCar.this);
		}
		// Passes the current selection so the picker opens with those items already chosen.
		pictureSelector.choosePic(selectedMedia, maxSelectNum);
	}

	@Override
	public void addListener() {
		// This is paired with the unregister in removeListener, so publish results stop arriving
		// once listeners are removed.
		EventCenter.getInstance().register(WorkActions.ACTION_PUBLISH_SECOND_CAR, this);
	}

	@Override
	public void removeListener() {
		EventCenter.getInstance().unregister(WorkActions.ACTION_PUBLISH_SECOND_CAR, this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK && data != null) {
			// The picker returns a new list that replaces the old one. setData is called again so
			// the adapter and the click handler keep indexing the same list.
			selectedMedia = PictureSelector.obtainMultipleResult(data);
			picAdapter.setData(selectedMedia);
			picAdapter.notifyDataSetChanged();
		} else if (requestCode == BaseActions.Request.REQUEST_CHOOSE_LOCATION) {
			if (resultCode == RESULT_OK && data != null) {
				String locationAddress = data.getStringExtra("address");
				// A missing extra falls back to 0.00, which becomes the string "0.0".
				longitude = data.getDoubleExtra("longitude", 0.00) + "";
				latitude = data.getDoubleExtra("latitude", 0.00) + "";
				addressText.setText(locationAddress);

				// The chosen POI's adcode drives the same area, city and province chain as
				// initData. Unlike initData, the address text has already been set even if that
				// chain fails; submission still checks all three.
				PoiItem poi = data.getParcelableExtra("data");
				area = CityUtil.getAreaByAdCode(this, poi.getAdCode());
				if (area != null) {
					city = CityUtil.getCityByAdCode(this, area.proid);
					if (city != null) {
						province = CityUtil.getProvinceByAdCode(this, city.proid);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.addresslayout) {
			MapRouteUtil.chooseLocation(this, BaseActions.Request.REQUEST_CHOOSE_LOCATION);
		} else if (id == R.id.qualitylayout) {
			showQualityDialog();
		} else if (id == R.id.btnPublish) {
			submitPublish();
		}
	}

	/**
	 * The dialog is built once and reused, so later opens keep the same listener and lists.
	 */
	private void showQualityDialog() {
		if (qualityDialog != null) {
			qualityDialog.show();
			return;
		}
		List<String> list = new ArrayList<>();
		List<String> values = new ArrayList<>();
		// Labels and values are parallel lists: index i in one matches index i in the other.
		// Example: picking "9.5成新" at position 2 stores "95" in quality.
		list.add("全新");
		values.add("100");

		list.add("9.9成新");
		values.add("99");

		list.add("9.5成新");
		values.add("95");

		list.add("9成新");
		values.add("90");

		list.add("8.5成新");
		values.add("85");

		list.add("8成新");
		values.add("80");

		list.add("7成新");
		values.add("70");

		list.add("6成新");
		values.add("60");

		list.add("5成新");
		values.add("50");

		list.add("4成新");
		values.add("40");
		qualityDialog = new BottomListDialog(this, list, 0);
		qualityDialog.setOnItemclickListener(new BottomListDialog.OnItemSelectListener() {
			@Override
			public void onItemSelected(String content, int position) {
				qualityText.setText(content);
				// Maps the clicked position back through the parallel values list.
				quality = values.get(position);
				qualityDialog.dismiss();
			}
		});
		qualityDialog.show();
	}

	@Override
	public void onReceiverNotify(int action, Object data, int resultCode) {
		// Result codes 3 and 4 both close the loader and show data as error text. Code 0 is
		// handled only for the publish action.
		switch (resultCode) {
			case 3:
			case 4:
				LoadingDialog.closeDialog(publishLoadingDialog);
				SnackbarUtil.showError(titleEdit, String.valueOf(data)).show();
				break;
			case 0:
				if (action == WorkActions.ACTION_PUBLISH_SECOND_CAR) {
					LoadingDialog.closeDialog(publishLoadingDialog);
					DataResponse response = (DataResponse) data;
					// Status 299 keeps the activity open with an indefinite warning whose action
					// opens the privilege route. Any other status sets RESULT_OK and finishes.
					if (response.status_code == 299) {
						//提示跳转去购买特权
						Snackbar snackbar = SnackbarUtil.showWarning(titleEdit, response.message).setDuration(Snackbar.LENGTH_INDEFINITE);
						snackbar.setAction("去购买", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								snackbar.dismiss();
								RouterUtil.startTeQuan(ATPublishUsedCar.this);
							}
						}).show();
					} else {
						setResult(RESULT_OK);
						AndroidUtil.showToast(this, "发布成功");
						finish();
					}

				}
				break;
		}
	}

	private void submitPublish() {
		// The checks below run in order, and the first failing field shows a message and stops the
		// publish.
		hideInputMethod();

		String title = titleEdit.getText().toString();
		if (TextUtils.isEmpty(title)) {
			SnackbarUtil.showToast(titleEdit, "请输入车辆名称").show();
			return;
		}
		if (StringUtil.isEmpty(quality)) {
			SnackbarUtil.showToast(titleEdit, "请选择车辆成色").show();
			return;
		}
		// The text shown in the address view is sent as both address and location.
		String address = addressText.getText().toString();
		if (province == null || city == null || area == null) {
			SnackbarUtil.showToast(titleEdit, "请选择交易地区").show();
			return;
		}
		if (StringUtil.isEmpty(priceEdit.getText().toString())) {
			SnackbarUtil.showToast(priceEdit, "请输入原购买价").show();
			return;
		}
		if (StringUtil.isEmpty(expectedPriceEdit.getText().toString())) {
			SnackbarUtil.showToast(expectedPriceEdit, "请输入期望售价").show();
			return;
		}

		String mobile = mobileEdit.getText().toString();
		if (StringUtil.isEmpty(mobile)) {
			SnackbarUtil.showToast(mobileEdit, "请输入您的联系电话").show();
			return;
		}

		if (!AndroidUtil.isPhoneNumb(mobile)) {
			SnackbarUtil.showToast(mobileEdit, "请输入正确的联系电话").show();
			return;
		}

		if (selectedMedia == null || selectedMedia.isEmpty()) {
			SnackbarUtil.showToast(recyclerView, "请上传车辆照片").show();
			return;
		}
		// Closes any earlier dialog before creating a new one, so repeated publish taps do not
		// stack loaders.
		LoadingDialog.closeDialog(publishLoadingDialog);
		publishLoadingDialog = LoadingDialog.createLoadingDialog(this);
		List<String> paths = new ArrayList<>();
		for (int i = 0; i < selectedMedia.size(); i++) {
			LocalMedia media = selectedMedia.get(i);
			// Uses the compressed file when the picker produced one, and the original path
			// otherwise.
			String path = media.isCompressed() ? media.getCompressPath() : media.getPath();
			paths.add(path);
		}

		// The prices are sent as the raw entered strings, checked only for emptiness.
		String purchase_price = priceEdit.getText().toString();
		String expected_price = expectedPriceEdit.getText().toString();
		String contact = mobileEdit.getText().toString();
		String remark = remarkEdit.getText().toString();

		UsedCarBean bean = new UsedCarBean();
		bean.title = title;
		bean.quality = quality;
		bean.address = address;
		// These codes are non-null here because the region check above returns early otherwise.
		bean.procode = province.id;
		bean.citycode = city.id;
		bean.areacode = area.id;
		bean.purchase_price = purchase_price;
		bean.expected_price = expected_price;
		bean.contacts = contact;
		bean.location = address;
		bean.longitude = longitude;
		bean.latitude = latitude;
		bean.remark = remark;
		getPublisher().publishCar(WorkActions.ACTION_PUBLISH_SECOND_CAR, bean, paths);
	}
}
