/*
 * Collects a review of one goods item, made of text, a star rating and up to three pictures, and
 * submits it through CountryTourLogic. start passes the goods id and type as extras and opens the
 * screen for a result. The grid's add cell opens the picture selector, and onActivityResult puts
 * the chosen media into selectList and the adapter. onClick checks the text, gathers file paths
 * and calls submitEvaluate with ACTION_COUNTRY_TO_EVALUATE. The answer comes back through
 * onReceiverNotify, which addListener registers for that action and removeListener unregisters.
 * Success and failure both close the screen, and only success sets a result.
 */
package com.selraria.nongxin.cn.ui.activity.countrytour;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.entity.ContryEvaluateBean;
import com.selraria.nongxin.cn.findwork.ui.adapter.GridViewImageAdapter;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.logic.CountryTourLogic;

import java.util.ArrayList;
import java.util.List;

/**
 *评论
 */
public class Evaluate extends BaseActivity implements View.OnClickListener {
    private TextView descText,submitView;
    private EditText descEdit;
    private RatingBar ratingBar;
    private CountryTourLogic presenter;
    private LoadingDialog submitLoading;
    /**
     * Media shown in the grid and submitted. onActivityResult replaces this reference, so the
     * adapter is given each new list again.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private GridViewImageAdapter imageAdapter;
    /**
     * The same limit goes to the adapter and to the picture selector, and it matches the "三张" note
     * in the hint text.
     */
    private int maxSelectNum = 3;
    private RecyclerView recyclerView;
    /**
     * Created on first use in choosePicture and reused there and by the preview handlers.
     */
    private PictureSelector pictureSelector;

    public static void start(Context context, String goodsId,String goodsType) {
        Intent intent = new Intent(context, Evaluate.class);
        intent.putExtra("goods_id",goodsId);
        intent.putExtra("goods_type",goodsType);
        ((UnpaidDetails)context).startActivityForResult(intent,0);
    }

    @Override
    public void initArgs(Bundle bundle) {
        // The presenter is built once and kept if initArgs runs again.
        if (presenter == null)
        {
            presenter = new CountryTourLogic(this);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluate;
    }

    @Override
    public void initData() {

    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(BaseActions.Country.ACTION_COUNTRY_TO_EVALUATE, this);
    }

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        descText = findViewById(R.id.desc);
        //开始定义样式
        String text = "晒几张图秀一秀吧！ " + "<font color=\"#888888\">" + "(仅限三张)" + "</font>";
        descText.setText(Html.fromHtml(text));

        recyclerView = findViewById(R.id.listView);
        // Three columns fit the three-picture limit in one row.
        GridLayoutManager manager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        imageAdapter = new GridViewImageAdapter(this, new GridViewImageAdapter.OnAddClickListener() {
            @Override
            public void onAddClick() {
                choosePicture();
            }
        });
        imageAdapter.setOnItemClickListener(new GridViewImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                //预览图片
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    int mimeType = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (mimeType) {
                        case 1:
                            // 预览图片
                            pictureSelector.externalPicturePreview(position, selectList);
                            break;
                        case 2:
                            // 预览视频
                            pictureSelector.externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            pictureSelector.externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });
        imageAdapter.setMaxSelectNum(maxSelectNum);
        imageAdapter.setData(selectList);
        recyclerView.setAdapter(imageAdapter);

        submitView = findViewById(R.id.to_evaluate);
        descEdit = findViewById(R.id.et_description);
        ratingBar = findViewById(R.id.ratingZhiliang);
        submitView.setOnClickListener(this);
    }

    private void choosePicture() {
        if (pictureSelector == null) {
            pictureSelector = PictureSelector.create(this);
        }
        // The current selection is passed in, so pictures already chosen stay checked in the
        // picker, and maxSelectNum caps the total.
        pictureSelector.choosePic(selectList, maxSelectNum);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(BaseActions.Country.ACTION_COUNTRY_TO_EVALUATE, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择结果回调
                if (resultCode == RESULT_OK && data != null) {
                    List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                    if (images != null && !images.isEmpty() && images.size() == 1) {
                        int mimeType = PictureMimeType.pictureToVideo(images.get(0).getPictureType());
                        switch (mimeType) {
                            case 1:

                                break;
                            case 2:

                                break;
                            case 3:

                                break;
                        }
                    } else {
                        imageAdapter.setMaxSelectNum(maxSelectNum);
                    }
                    // Whatever the count, the returned list replaces the old selection and goes to
                    // the adapter, so pictures deselected in the picker leave the grid.
                    selectList = images;
                    imageAdapter.setData(selectList);
                    imageAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.to_evaluate:
                // The dialog is created before the text check, which is why the empty-text branch
                // has to close it again.
                submitLoading = LoadingDialog.createLoadingDialog(this);
                List<String> imagePaths = new ArrayList<>();
                for (int i = 0; i < selectList.size(); i++) {
                    LocalMedia localMedia = selectList.get(i);
                    // Uses the compressed file when the picker made one, otherwise the original
                    // path.
                    String path = localMedia.isCompressed()?localMedia.getCompressPath():localMedia.getPath();
                    imagePaths.add(path);
                }
                // Only the text is required; a review with no pictures sends an empty path list.
                if (TextUtils.isEmpty(descEdit.getText().toString())){
                    LoadingDialog.closeDialog(submitLoading);
                    AndroidUtil.showToast(this,"请填写您的评价");
                    return;
                }
                // The rating is cast to int, so 4.5 stars is sent as "4"; goods id and type come
                // back from the extras set in start.
                presenter.submitEvaluate(BaseActions.Country.ACTION_COUNTRY_TO_EVALUATE ,descEdit.getText().toString(),String.valueOf((int)ratingBar.getRating()),getIntent().getStringExtra("goods_id"),getIntent().getStringExtra("goods_type"),imagePaths);
                break;
        }
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int errorType) {
        // errorType 0 is success and 3 or 4 failure; any other value leaves the loading dialog
        // showing and the screen open.
        switch (errorType) {
            case 0: // 成功
                LoadingDialog.closeDialog(submitLoading);
                if (action == BaseActions.Country.ACTION_COUNTRY_TO_EVALUATE) {
                    ContryEvaluateBean bean = (ContryEvaluateBean) obj;
                    AndroidUtil.showToast(this,"评价成功");
                    Intent intent = new Intent();
                    intent.putExtra("cannel",2);
                    // The caller gets result code 1002 with extra "cannel" set to 2.
                    setResult(1002,intent);
                    finish();
                }

                break;
            case 3: // 失败
            case 4:
                LoadingDialog.closeDialog(submitLoading);
                AndroidUtil.showToast(this,"评价失败");
                // Failure also closes the screen but sets no result, so the caller gets
                // RESULT_CANCELED.
                finish();
                break;
        }
    }
}
