/*
 * Publish screen that gathers text, media and a location, then hands them to CirclePublisher.
 * Tapping the grid's add cell opens CirclePublisher's type dialog for the first pick and the
 * picture picker after that. Each picker result comes back through onActivityResult, which
 * replaces the whole selection and decides whether it is a video. publish() sends the post under
 * an action made by makeAction. Its outcome arrives in onReceiverNotify, which only happens while
 * addListener's registration is in place.
 */
package com.selraria.nongxin.cn.circle.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorlero.commonlib.widgets.ActionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.circle.R;
import com.selraria.nongxin.cn.circle.constants.CircleConstants;
import com.selraria.nongxin.cn.map.entity.LocationEntity;
import com.selraria.nongxin.cn.news.ui.adapter.GridViewImageAdapter;

import app.circle.publish.CirclePublisher;
import app.config.event.EventCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布朋友圈: text with up to nine pictures or one video (chosen through CirclePublisher's type
 * dialog), posted from the last known location. Text or media is needed.
 */
@Route(path = "/circle/publish")
public class ATPublishCircle extends BaseActivity {

    public ActionBar actionBar;
    public EditText contentView;
    public TextView locationView;
    public RecyclerView mediaListView;
    public GridViewImageAdapter imageAdapter;
    public CirclePublisher publisher;
    public PictureSelector pictureSelector;
    /**
     * This list is shared with imageAdapter through setMedias. onActivityResult swaps it for a new
     * list, so the adapter has to be given that list again each time.
     */
    public List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * True only when the last result is exactly one item whose type maps to video. In that case
     * the add cell stops opening any picker and the grid's cap drops to 1.
     */
    public boolean videoSelected;
    public int maxSelectNum = 9;
    /**
     * Null when no location is known; publish() then sends empty strings for latitude, longitude
     * and address.
     */
    public LocationEntity location;

    @Override
    public void initArgs(Bundle bundle) {
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        actionBar.setTitle("发布朋友圈");
        actionBar.setRightBtn("发布", v -> publish());
        contentView = findViewById(R.id.et_description);
        locationView = findViewById(R.id.tvlocation);
        mediaListView = findViewById(R.id.listView);
        mediaListView.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        // The add-cell callback uses publisher, so it relies on initData having already created
        // it.
        imageAdapter = new GridViewImageAdapter(this, () -> {
            // The first pick chooses pictures or a video; later ones add pictures.
            if (selectedMedia.isEmpty()) {
                publisher.showTypeDialog();
            } else if (!videoSelected) {
                openPicPicker();
            }
        });
        imageAdapter.setMaxSelectNum(maxSelectNum);
        imageAdapter.setMedias(selectedMedia);
        mediaListView.setAdapter(imageAdapter);
    }

    @Override
    public void initData() {
        publisher = new CirclePublisher(this);
        location = LocationEntity.getCurrentLocation(this);
        if (location != null) {
            locationView.setText(location.address);
        }
    }

    public void openPicPicker() {
        if (pictureSelector == null) {
            pictureSelector = PictureSelector.create(this);
        }
        // Passing the current pictures as the preselection keeps them ticked, so the returned list
        // holds the whole selection, not only new picks.
        pictureSelector.choosePic(videoSelected ? new ArrayList<>() : selectedMedia, maxSelectNum);
    }

    public void openVideoPicker() {
        if (pictureSelector == null) {
            pictureSelector = PictureSelector.create(this);
        }
        // The video picker starts with nothing preselected, so its result replaces any pictures
        // chosen before.
        pictureSelector.chooseVideo(new ArrayList<>());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no data, leaves the earlier selection and mode
        // untouched.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK && data != null) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            selectedMedia = result == null ? new ArrayList<>() : result;
            // One video gives true and a cap of 1; two pictures give false and a cap of 9; a
            // single picture gives false because its type does not map to video.
            videoSelected = selectedMedia.size() == 1
                    && PictureMimeType.pictureToVideo(selectedMedia.get(0).getPictureType()) == PictureConfig.TYPE_VIDEO;
            imageAdapter.setMaxSelectNum(videoSelected ? 1 : maxSelectNum);
            imageAdapter.setMedias(selectedMedia);
            imageAdapter.notifyDataSetChanged();
        }
    }

    private void publish() {
        String texts = contentView.getText().toString().trim();
        // The text is trimmed first, so whitespace alone with no media counts as empty, and
        // nothing is sent.
        if (texts.isEmpty() && selectedMedia.isEmpty()) {
            AndroidUtil.showToast(this, "请输入内容或选择图片");
            return;
        }
        hideInputMethod();
        showLoadingDialog();
        // Latitude and longitude go to the publisher as text via String.valueOf.
        publisher.publishCircle(makeAction(CircleConstants.Actions.ACTION_PUBLISH_CIRCLE), texts, selectedMedia, videoSelected,
                location == null ? "" : String.valueOf(location.latitude),
                location == null ? "" : String.valueOf(location.longitude),
                location == null ? "" : location.address);
    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        // Status 0 is success. Statuses 3 and 4 are failures whose data is shown as the message;
        // any other status is ignored here.
        if (status == 0) {
            if (action == CircleConstants.Actions.ACTION_PUBLISH_CIRCLE) {
                closeLoadingDialog();
                // RESULT_OK tells the opening screen that a post was made.
                setResult(RESULT_OK);
                AndroidUtil.showToast(this, "发布成功");
                exitActivity();
            }
        } else if (status == 3 || status == 4) {
            closeLoadingDialog();
            AndroidUtil.showToast(this, "" + data);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.circle_activity_publish;
    }

    @Override
    public void addListener() {
        // Registering under getAction() is what routes the publish result to onReceiverNotify;
        // removeListener undoes it.
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void removeListener() {
        // Closes any dialog the publisher still has open before this screen stops listening.
        publisher.dismissDialog();
        EventCenter.getInstance().unregister(getAction(), this);
    }
}
