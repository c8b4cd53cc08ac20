/*
 * Lets the user compose and publish a news post with a title, text, category, location and picked
 * pictures or video. The "type" intent extra chooses the mode: "2" is video, "3" is short video,
 * and any other value is a picture post that also needs a category and text. initData reads the
 * mode and creates the publisher and category cache. For the video modes it opens the picker at
 * once. After a 200 ms delay it restores the last used category, resolves the current location on
 * a background thread and requests categories. Picker and location results come back through
 * onActivityResult, and category and publish responses through onReceiverNotify on the registered
 * action.
 */
package com.selraria.nongxin.cn.news.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.services.core.PoiItem;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.IntentUtils;
import com.dorlero.commonlib.utils.ExecutorUtils;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.map.entity.LocationEntity;
import com.selraria.nongxin.cn.map.utils.CityUtil;
import com.selraria.nongxin.cn.news.R;
import com.selraria.nongxin.cn.news.constants.HeadLineConstants;
import com.selraria.nongxin.cn.news.entity.PopularnewsCategoryBean;
import com.selraria.nongxin.cn.news.ui.adapter.GridViewImageAdapter;
import com.selraria.nongxin.route.MapRouteUtil;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.news.publish.NewsHomeRequest;
import app.news.publish.NewsPublisher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 头条发布
 */
@Route(path = "/headlinenews/publishNews")
public class HLPublishNews extends BaseActivity {
    public AppCompatEditText descriptionEdit;
    public AppCompatEditText titleEdit;
    public TextView locationView;
    public GridViewImageAdapter imageAdapter;
    public RecyclerView mediaListView;
    public PictureSelector pictureSelector;
    public NewsPublisher publisher;
    /**
     * The adapter receives this same list through setMedias; the list is replaced on each picker
     * result and restored from saved state.
     */
    public List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Becomes true only when the picker returns exactly one item and that item is a video; it is
     * passed to publishNews and kept across recreation.
     */
    public boolean videoSelected;
    /**
     * Picture limit; the adapter's limit drops to 1 after a single video is picked and returns to
     * this value on multi-item results.
     */
    public int maxSelectNum = 9;
    public List<PopularnewsCategoryBean> categories;
    public PopularnewsCategoryBean selectedCategory;
    public NewsHomeRequest categoryCache;
    public TextView typeView;
    public BaseDialog typeDialog;//列表弹窗
    public ActionBar actionBar;
    /**
     * Set either by the background location lookup or by the location picker; stays null if
     * neither has completed before publishing.
     */
    public String provinceAdcode;
    public String cityAdcode;
    public String type;
    /**
     * Preference key under which the last used category is stored by publish and read back in
     * initData.
     */
    public final String newsTypeKey = "news_type";

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(),this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        // Both video modes hide the category row and clear the category, because publish sends "0"
        // as the category id for them.
        if(isVideoType()) {
            actionBar.setTitle("发视频");
            selectedCategory = null;
            findViewById(R.id.typeLayout).setVisibility(View.GONE);
        }else if(isShortVideoType()) {
            actionBar.setTitle("发小视频");
            selectedCategory = null;
            findViewById(R.id.typeLayout).setVisibility(View.GONE);
        }
        publisher = new NewsPublisher(this);
        categoryCache = new NewsHomeRequest(this);
        // The block runs 200 ms later on the main thread through typeView's handler, after the
        // video picker has already been launched below.
        typeView.postDelayed(()->{
            selectedCategory = SpUtils.getObject(this,newsTypeKey,PopularnewsCategoryBean.class);
            if(selectedCategory != null) {
                typeView.setText(selectedCategory.getName());
            }
            // The location and area lookups run on the executor, and only the text update is
            // posted back to the UI thread.
            ExecutorUtils.getInstance().execute(()->{
                LocationEntity location = LocationEntity.getCurrentLocation(this);
                if(location != null) {
                    CityBean city = CityUtil.getAreaByAdCode(this, location.getAdcode());
                    if(city != null) {
                        // The area found by the location's adcode supplies a proid, which is used
                        // to look up a second record; that record's proid and id become the
                        // province and city codes.
                        CityBean province = CityUtil.getCityByAdCode(this,city.proid);
                        if(province != null) {
                            provinceAdcode = province.proid;
                            cityAdcode = province.id;
                            runOnUiThread(()->{
                                locationView.setText(location.getAddress());
                            });
                        }
                    }
                }
            });
            // The cached list is usable right away, and the request replaces it when
            // onReceiverNotify receives the fresh one.
            categories = categoryCache.getCachedCategories();
            categoryCache.getCategories(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_CATEGORY));
        },200);
        // Video mode opens the gallery and short-video mode opens the camera.
        if(isVideoType()) {
            chooseVideo();
        }else if(isShortVideoType()) {
            takeVideo();
        }
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        actionBar.setFitsSystemWindows(false);
        actionBar.setRightBtn("发布", v -> {
            publish();
        });
        mediaListView = findViewById(R.id.listView);
        descriptionEdit = findViewById(R.id.et_description);
        titleEdit = findViewById(R.id.et_title);
        typeView = findViewById(R.id.tvtype);
        typeView.setOnClickListener(v -> {
            showCategoryDialog();
        });
        locationView = findViewById(R.id.tvlocation);
        findViewById(R.id.layoutlocation).setOnClickListener(v->{
            MapRouteUtil.chooseLocation(this,BaseActions.Request.REQUEST_CHOOSE_LOCATION);
        });
        // While the title can scroll vertically, the parent is told not to intercept touches so
        // the field scrolls itself, and this is released on ACTION_UP. Returning false lets the
        // edit text still handle the event.
        titleEdit.setOnTouchListener((v,event)->{
            if(AndroidUtil.canVerticalScroll(titleEdit)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        });

        descriptionEdit.setOnTouchListener((v,event)->{
            if(AndroidUtil.canVerticalScroll(descriptionEdit)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        });
        GridLayoutManager layoutManager = new GridLayoutManager(this,4,RecyclerView.VERTICAL,false);
        mediaListView.setLayoutManager(layoutManager);
        // The add tile opens the video gallery in both video modes, including short video, and the
        // picture gallery otherwise.
        imageAdapter = new GridViewImageAdapter(this, new GridViewImageAdapter.OnAddClickListener() {
            @Override
            public void onAddClick() {
                if(isVideoType()) {
                    chooseVideo();
                }else if(isShortVideoType()) {
                    chooseVideo();
                }else {
                    choosePicture();
                }
            }
        });
        imageAdapter.setOnItemClickListener(((position, view) -> {
            // The tapped position indexes selectedMedia directly. Pictures (type 1) open a preview
            // of the whole selection starting at that index, and videos play from their file path.
            if (selectedMedia.size() > 0) {
                LocalMedia media = selectedMedia.get(position);
                switch (PictureMimeType.pictureToVideo(media.getPictureType())) {
                    case 1://图片-预览
                        IntentUtils.showImage(this,selectedMedia,position);
                        break;
                    case PictureConfig.TYPE_VIDEO://视频
                        if(pictureSelector == null) {
                            pictureSelector = PictureSelector.create(this);
                        }
                        pictureSelector.externalPictureVideo(media.getPath());
                        break;
                }
            }
        }));
        imageAdapter.setMaxSelectNum(maxSelectNum);
        imageAdapter.setMedias(selectedMedia);
        mediaListView.setAdapter(imageAdapter);
    }

    private boolean isVideoType() {
        return "2".equalsIgnoreCase(type);
    }

    private boolean isShortVideoType() {
        return "3".equalsIgnoreCase(type);
    }

    @Override
    public int getLayoutId() {
        return R.layout.news_activity_hlpublish_news;
    }

    @Override
    public void removeListener() {
        publisher.dismissDialog();
        BaseDialog.closeDialog(typeDialog);
        EventCenter.getInstance().unregister(getAction(),this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK && data != null) {
            //选择的是视频还是图片
            videoSelected = false;
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            // When exactly one item comes back and it is a video, the limit drops to 1. Any other
            // count, including empty, resets the limit to maxSelectNum. A single picture leaves
            // the limit as it was.
            if(result != null && !result.isEmpty() && result.size() == 1) {
                LocalMedia media = result.get(0);
                int mediaType = PictureMimeType.pictureToVideo(media.getPictureType());
                if(mediaType == PictureConfig.TYPE_VIDEO) {
                    //视频
                    videoSelected = true;
                    imageAdapter.setMaxSelectNum(1);
                    File file = new File(media.getPath());
                    long length = file.length();
                }
            }else {
                imageAdapter.setMaxSelectNum(maxSelectNum);
            }
            // The adapter is handed the new list and refreshed, since the old reference it held is
            // no longer the selection.
            selectedMedia = result;
            imageAdapter.setMedias(selectedMedia);
            imageAdapter.notifyDataSetChanged();
        }else if(requestCode == BaseActions.Request.REQUEST_CHOOSE_LOCATION && resultCode == RESULT_OK && data != null) {
            // Returned by the location picker; the address text and both adcodes are taken only
            // when a place was returned.
            PoiItem place = data.getParcelableExtra("data");
            if(place != null) {
                provinceAdcode = data.getStringExtra("province_adcode");
                cityAdcode = data.getStringExtra("city_adcode");
                String address = data.getStringExtra("address");
                locationView.setText(address);
            }
        }
    }

    @Override
    public void onReceiverNotify(int action, Object data, int errorCode) {
        if(errorCode == 0) {
            if(action == HeadLineConstants.Actions.ACTION_POPULARNEWS_CATEGORY) {
                closeLoadingDialog();
                // Replaces the cached list; showCategoryDialog reads this field.
                categories = (List<PopularnewsCategoryBean>)data;
            }else if(action == HeadLineConstants.Actions.ACTION_RELEASE_NEWS) {
                closeLoadingDialog();
                // On success the caller gets RESULT_OK and the screen closes.
                setResult(RESULT_OK);
                exitActivity();
                AndroidUtil.showToast(this,"发布成功");
            }
        }else if(errorCode == 3 || errorCode == 4) {
            closeLoadingDialog();
            SnackbarUtil.showError(descriptionEdit,String.valueOf(data)).show();
        }
    }

    /**
     * 发布
     */
    private void publish() {
        // Repeated rapid taps on the publish button are dropped.
        if(AndroidUtil.isFastDoubleClick()) {
            return;
        }
        //发布内容
        String content = descriptionEdit.getText().toString();
        String title = titleEdit.getText().toString();
        if(TextUtils.isEmpty(title)) {
            SnackbarUtil.showWarning(descriptionEdit,"您还没有输入标题").show();
            return;
        }
        // Picture posts need a category and text. Video posts need only a title and a selected
        // video.
        if(!isVideoType() && !isShortVideoType()) {
            if(selectedCategory == null) {
                SnackbarUtil.showWarning(descriptionEdit,"请选择分类").show();
                return;
            }
            if(TextUtils.isEmpty(content)) {
                SnackbarUtil.showWarning(descriptionEdit,"您还没有输入内容").show();
                return;
            }
        }
        if((isVideoType() || isShortVideoType()) && selectedMedia.isEmpty()) {
            SnackbarUtil.showWarning(descriptionEdit,"请选择视频").show();
            return;
        }
        // Cancelling the loading dialog leaves the screen, while the publish request itself is
        // still sent.
        showLoadingDialog(true).setOnCancelListener(dialog -> {
            exitActivity();
        });
        // Stored so that initData can preselect the same category next time.
        if(selectedCategory != null) {
            SpUtils.putObject(this,newsTypeKey,selectedCategory);
        }
        // Video modes send "0" as the category id; otherwise the id of the chosen category is
        // turned into a string.
        publisher.publishNews(makeAction(HeadLineConstants.Actions.ACTION_RELEASE_NEWS),title,content,selectedMedia,videoSelected,(isVideoType() || isShortVideoType() ? "0": (selectedCategory.getId()+"")),provinceAdcode,cityAdcode,type);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in initArgs: "data" holds the mode string and "type"
        // holds the video flag.
        outState.putString("base_province",provinceAdcode);
        outState.putString("base_city",cityAdcode);
        outState.putString("data",type);
        outState.putBoolean("type",videoSelected);
        PictureSelector.saveSelectorList(outState,selectedMedia);
    }

    public void choosePicture() {
        // All three picker methods share one lazily created PictureSelector and pass it the
        // current selection.
        if(pictureSelector == null) {
            pictureSelector = PictureSelector.create(this);
        }
        pictureSelector.choosePic(selectedMedia,maxSelectNum);
    }

    public void chooseVideo() {
        if(pictureSelector == null) {
            pictureSelector = PictureSelector.create(this);
        }
        pictureSelector.chooseVideo(selectedMedia);
    }

    public void takeVideo() {
        if(pictureSelector == null) {
            pictureSelector = PictureSelector.create(this);
        }
        pictureSelector.takeVideo(selectedMedia);
    }

    private void showCategoryDialog() {
        // No dialog opens until categories are available.
        if(categories == null || categories.isEmpty()) {
            return;
        }
        // The dialog is built once from the list present at the first open and reused after that,
        // so later category updates do not change its items.
        if(typeDialog != null) {
            typeDialog.show();
            return;
        }
        typeDialog = new BaseDialog(this);
        typeDialog.setCanceledOnTouchOutside(true);
        for(PopularnewsCategoryBean item : categories) {
            typeDialog.addItem(item.getName(),v->{
                typeDialog.dismiss();
                selectedCategory = item;
                typeView.setText(selectedCategory.getName());
            });
        }
        typeDialog.show();
    }

    @Override
    public void initArgs(Bundle bundle) {
        // The bundle is non-null only when the screen is recreated; it restores the fields written
        // in onSaveInstanceState, and initData then reads the mode from the intent again.
        if(bundle != null) {
            provinceAdcode = bundle.getString("base_province");
            cityAdcode = bundle.getString("base_city");
            type = bundle.getString("data");
            videoSelected = bundle.getBoolean("type");
            selectedMedia = PictureSelector.obtainSelectorList(bundle);
        }
    }

    @Override
    public boolean useStatusBarColor() {
        return true;
    }

    @Override
    public boolean translucentStatusEnable() {
        return false;
    }
}
