/*
 * Publishes a circle post with optional photos or a single video. A chooser dialog sends the user
 * to the host activity's pickers, and publishCircle turns the picked media into upload entries
 * with generated remote paths. uploadAttachments sends those entries through a lazily created
 * uploader, and postCircleRequest then issues the PATCH. The reply comes back to this object's
 * deliverResult, and listeners receive events keyed by the action code, with status 0 for success
 * and 3 for failure.
 */
package app.circle.publish;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.luck.picture.lib.entity.LocalMedia;
import com.dorlero.commonlib.utils.FileHelper;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.selraria.nongxin.cn.base.entity.AttachFileBean;
import com.selraria.nongxin.cn.base.utils.BitmapUtil;
import com.selraria.nongxin.cn.circle.constants.CircleConstants;
import com.selraria.nongxin.cn.circle.ui.activity.ATPublishCircle;

import app.config.event.EventCenter;
import app.http.HttpManager;
import app.http.RequestParams;
import app.net.logic.ApiCallback;
import app.net.logic.AttachFileUploader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CirclePublisher extends ApiCallback<String> {
    /**
     * The host screen gives the context for Glide, the uploader and the HTTP manager, and the
     * picker methods the dialog calls.
     */
    public ATPublishCircle activity;
    public AttachFileUploader uploader;
    /**
     * These are the type codes for resolvePath: 0 files under the image folder, 1 under the video
     * thumbnail folder, and 2 under the video folder.
     */
    public int typeImage = 0;
    public int typeVideoThumb = 1;
    public int typeVideo = 2;
    public BaseDialog dialog;

    /**
     * It is synchronized so that two threads calling at once still share a single uploader
     * instance.
     */
    private synchronized AttachFileUploader getUploader() {
        if (uploader == null) {
            uploader = new AttachFileUploader(activity);
        }
        return uploader;
    }

    public CirclePublisher(ATPublishCircle activity) {
        this.activity = activity;
    }

    public void dismissDialog() {
        BaseDialog.closeDialog(dialog);
    }

    /**
     * Each option closes the dialog before opening its picker, so the chooser does not stay open
     * behind the picker; the title is set only after show().
     */
    public void showTypeDialog() {
        if (dialog != null) {
            dialog.show();
            return;
        }
        final BaseDialog dialog = new BaseDialog(activity);
        dialog.addItem("上传照片", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseDialog.closeDialog(dialog);
                activity.openPicPicker();
            }
        });
        dialog.addItem("上传视频", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseDialog.closeDialog(dialog);
                activity.openVideoPicker();
            }
        });
        dialog.show();
        dialog.setTitleText("上传类型");
    }

    public void publishCircle(final int action, final String texts, final List<LocalMedia> selectList, final boolean hasVideo, final String latitude,
                             final String longitude, final String location) {
        // When nothing is selected, no upload takes place, and the post goes out with the text and
        // location and with null images and video.
        if (selectList == null || selectList.isEmpty()) {
            postCircleRequest(action, texts, null, null, latitude, longitude, location);
            return;
        }
        // Only the first selected item is used as the video, and any further items are not
        // uploaded. Glide decodes a frame asynchronously through submit(), so the upload starts
        // from a listener callback rather than from this method.
        if (hasVideo) {
            // load the video as a bitmap; it is saved and uploaded as the thumbnail
            Glide.with(activity)
                    .asBitmap()
                    .load(selectList.get(0).getFinalPath())
                    .listener(new com.bumptech.glide.request.RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // If no frame can be decoded, the video is still uploaded but without
                            // a thumbnail entry. Returning true tells Glide that the listener
                            // handled the failure.
                            List<AttachFileBean> list = new ArrayList<>(selectList.size());
                            AttachFileBean bean = new AttachFileBean();
                            bean.localPath = selectList.get(0).getFinalPath();
                            bean.isVideo = true;
                            bean.path = resolvePath(bean.localPath, typeVideo);
                            list.add(bean);
                            uploadAttachments(action, texts, list, latitude, longitude, location);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            String thumb = BitmapUtil.saveBitmap(activity, resource);
                            List<AttachFileBean> list = new ArrayList<>(2);
                            AttachFileBean bean = new AttachFileBean();
                            bean.localPath = selectList.get(0).getFinalPath();
                            bean.isVideo = true;
                            bean.path = resolvePath(bean.localPath, typeVideo);
                            list.add(bean);
                            // An empty path means the bitmap was not saved, so the list holds only
                            // the video and buildAttachments leaves the images value null.
                            if (!TextUtils.isEmpty(thumb)) {
                                File t = new File(thumb);
                                AttachFileBean tb = new AttachFileBean();
                                tb.localPath = t.getPath();
                                tb.isVideo = false;
                                tb.path = resolvePath(tb.localPath, typeVideoThumb);
                                list.add(tb);
                            }
                            uploadAttachments(action, texts, list, latitude, longitude, location);
                            return true;
                        }
                    })
                    .submit();
        } else {
            // Every pick becomes an image entry, in selection order.
            List<AttachFileBean> list = new ArrayList<>(selectList.size());
            for (int i = 0; i < selectList.size(); i++) {
                LocalMedia localMedia = selectList.get(i);
                AttachFileBean item = new AttachFileBean();
                item.localPath = localMedia.getFinalPath();
                item.isVideo = false;
                item.path = resolvePath(item.localPath, typeImage);
                list.add(item);
            }
            uploadAttachments(action, texts, list, latitude, longitude, location);
        }
    }

    /**
     * The key is built from a folder chosen by type, a random UUID with its dashes removed, and
     * the local file's extension. For example, type 0 with a.jpg gives "moment/image/" plus 32 hex
     * digits plus the extension. Any type other than 0 or 1 goes to the video folder. A fresh UUID
     * is drawn on every call, so the same file picked twice gets two keys.
     */
    private String resolvePath(String localPath, @IntRange(from = 0, to = 2) int type) {
        if (type == 0) {
            return "moment/image/" + UUID.randomUUID().toString().replace("-", "") + "." + FileHelper.getExtensionName(localPath);
        } else if (type == 1) {
            return "moment/video/thumb/" + UUID.randomUUID().toString().replace("-", "") + "." + FileHelper.getExtensionName(localPath);
        } else {
            return "moment/video/" + UUID.randomUUID().toString().replace("-", "") + "." + FileHelper.getExtensionName(localPath);
        }
    }

    /**
     * It returns two slots: slot 0 holds the images value and slot 1 the video path, and both stay
     * null when result is null. Null entries are skipped, and each non-video entry becomes a
     * {path, width, height} object. If several video entries exist, the last one wins.
     */
    private String[] buildAttachments(AttachFileBean[] result) {
        String[] strings = new String[2];
        if (result != null) {
            com.alibaba.fastjson.JSONArray jsonArray = new com.alibaba.fastjson.JSONArray();
            AttachFileBean video = null;
            for (AttachFileBean file : result) {
                if (file == null) {
                    continue;
                }
                if (file.isVideo) {
                    video = file;
                } else {
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                    jsonObject.put("path", file.path);
                    jsonObject.put("width", file.width);
                    jsonObject.put("height", file.height);
                    jsonArray.add(jsonObject);
                }
            }
            // With a video present, slot 0 is only the first non-video entry as a single object,
            // not an array, and it stays null if there is no such entry. Without a video, slot 0
            // is the whole array; for example, two images give [{...},{...}] and no images give
            // [].
            if (video != null) {
                if (jsonArray.size() > 0) {
                    strings[0] = jsonArray.getJSONObject(0).toJSONString();
                }
            } else {
                strings[0] = jsonArray.toJSONString();
            }
            strings[1] = video == null ? null : video.path;
        }
        return strings;
    }

    /**
     * On success the uploaded paths are turned into request fields and the post is sent. On
     * failure an event with status 3 is posted under the same action code, matching the failure
     * status used in deliverResult.
     */
    private void uploadAttachments(final int action, final String texts, List<AttachFileBean> attachFiles,
                                   final String latitude, final String longitude, final String location) {
        getUploader().uploadFiles("moment", attachFiles)
                .subscribe(new io.reactivex.functions.Consumer<AttachFileBean[]>() {
                    @Override
                    public void accept(AttachFileBean[] result) throws Exception {
                        String[] strings = buildAttachments(result);
                        postCircleRequest(action, texts, strings[0], strings[1], latitude, longitude, location);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A throwable that has no message still yields a null message here; the
                        // fixed fallback text applies only when the throwable itself is null.
                        String message = throwable != null ? throwable.getMessage() : "上传失败";
                        EventCenter.getInstance().post(action, message, 3);
                    }
                });
    }

    private void postCircleRequest(int action, String texts, String images, String video, String latitude,
                                          String longitude, String location) {
        // The shared common parameters come first. texts and the three location fields are always
        // added, while images and video go through addNonEmptyParam.
        RequestParams params = ApiCallback.createCommonParams();
        params.addParam("texts", texts);
        params.addNonEmptyParam("images", images);
        params.addNonEmptyParam("video", video);
        params.addParam("latitude", latitude);
        params.addParam("longitude", longitude);
        params.addParam("address", location);
        // action is passed as the request code. deliverResult receives it back as requestCode and
        // reads the action from its high part.
        HttpManager.getInstance(activity).patch(action, CircleConstants.UrlConstant.URL_PUBLISH_CIRCLE, params, this, null);
    }

    @Override
    public void deliverResult(int httpStatus, int requestCode, String result, Object reserve) {
        super.deliverResult(httpStatus, requestCode, result, reserve);
        int action = unpackHighCode(requestCode);
        // On success, a status 0 event is posted only for the publish-circle action, and any other
        // action gets no event. On failure, status 3 is posted with the text parseErrorMessage
        // extracts. Both events use the full requestCode, not the unpacked action.
        if (httpStatus == HTTP_OK) {
            if (action == CircleConstants.Actions.ACTION_PUBLISH_CIRCLE) {
                EventCenter.getInstance().post(requestCode, result, 0);
            }
        } else {
            EventCenter.getInstance().post(requestCode, parseErrorMessage(result), 3);
        }
    }
}
