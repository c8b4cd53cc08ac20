/*
 * Publishes a news item in two stages: media picked on the device is uploaded first, then the
 * title, content, column, region codes and uploaded paths are sent through HttpManager.patch.
 * publishNews picks a path by media kind. With no media it goes straight to submitNews; each image
 * gets its own upload key; a video has its first frame decoded with Glide so a thumbnail can be
 * uploaded beside it. uploadFiles hands the files to a lazily created AttachFileUploader, and
 * buildPayload turns the returned beans into the images and video fields for submitNews, which
 * passes this object as the callback. Upload failures and server replies both reach the UI through
 * EventCenter, with a third argument of 0 on a release-news success and 3 on failure.
 */
package app.news.publish;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.luck.picture.lib.entity.LocalMedia;
import com.dorlero.commonlib.utils.FileHelper;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.selraria.nongxin.cn.base.entity.AttachFileBean;
import com.selraria.nongxin.cn.base.utils.BitmapUtil;
import com.selraria.nongxin.cn.news.constants.HeadLineConstants;
import com.selraria.nongxin.cn.news.ui.activity.HLPublishNews;

import app.config.event.EventCenter;
import app.http.HttpManager;
import app.http.RequestParams;
import app.net.logic.AttachFileUploader;
import app.net.logic.ApiCallback;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 新闻发布处理
 *
 */
public class NewsPublisher extends ApiCallback<String> {
    public HLPublishNews activity;
    /**
     * These three values go to buildObjectKey, whose branches for 0, for 1 and for anything else
     * pick the image, video thumbnail and video folders.
     */
    public int typeImage = 0;
    public int typeVideoThumb = 1;
    public int typeVideo = 2;

    public BaseDialog loadingDialog;
    /**
     * Created on first use by getUploader and reused for later publishes.
     */
    public AttachFileUploader uploader;

    public NewsPublisher(HLPublishNews activity) {
        this.activity = activity;
    }

    /**
     * Synchronized so that two callers racing on first use still end up sharing a single uploader
     * instance.
     */
    private synchronized AttachFileUploader getUploader() {
        if (uploader == null) uploader = new AttachFileUploader(activity);
        return uploader;
    }


    /**
     * 选择资源
     */
    public void handleMediaType(String typeName) {
        // A null or empty type name is handled like "1" and opens the picture chooser, "2" and "3"
        // both open the video chooser, and any other value does nothing.
        if ("1".equalsIgnoreCase(typeName) || TextUtils.isEmpty(typeName))
            activity.choosePicture();
        else if ("2".equalsIgnoreCase(typeName)) {
            activity.chooseVideo();
        } else if ("3".equalsIgnoreCase(typeName)) {
            activity.chooseVideo();
        }
    }

    /**
     * 发布新闻
     * @param title         标题
     * @param content       内容
     * @param mediaList     资源（图片或者视频）, 为null或空表示无图像或视频
     * @param isVideo       是否为视频
     * @param cid           栏目id
     * @param procode       省份code
     * @param cityCode      城市code
     * @param videoTypeName 视频类型，为3时以min_video提交
     */
    public void publishNews(final int requestId, final String title, final String content,
                            final List<LocalMedia> mediaList, boolean isVideo, final String cid,
                            final String procode, final String cityCode, final String videoTypeName) {
        // With no media there is nothing to upload, so the news is submitted at once with null
        // image and video paths.
        if (mediaList == null || mediaList.isEmpty()) {
            submitNews(requestId, title, content, null, null, cid, procode,
                    cityCode, videoTypeName);
        }else {
            // For a video only the first list entry is used, and Glide decodes it as a bitmap to
            // serve as the thumbnail.
            if (isVideo) {
                com.bumptech.glide.Glide.with(activity)
                        .asBitmap()
                        .load(mediaList.get(0).getFinalPath())
                        .listener(new com.bumptech.glide.request.RequestListener<Bitmap>() {
                            // If no frame can be decoded, the video is uploaded alone, so the
                            // published item carries a video path but no image. Returning true
                            // marks the event as handled by this listener.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                List<AttachFileBean> files = new ArrayList<>(mediaList.size());
                                AttachFileBean bean;

                                bean = new AttachFileBean();
                                bean.localPath = mediaList.get(0).getFinalPath();
                                bean.isVideo = true;
                                bean.path = buildObjectKey(bean.localPath, typeVideo);
                                files.add(bean);
                                uploadFiles(requestId, title, content, files, cid, procode,
                                        cityCode, videoTypeName);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                // The decoded frame is written to a file, and the thumbnail is
                                // added only if a file exists at the returned path; otherwise only
                                // the video is uploaded.
                                String thumbPath = BitmapUtil.saveBitmap(activity, resource);
                                File thumbFile = new File(thumbPath);

                                // The video bean goes first and the thumbnail second, but
                                // buildPayload does not rely on this order because it separates
                                // them by isVideo.
                                List<AttachFileBean> files = new ArrayList<>(2);
                                AttachFileBean bean;

                                bean = new AttachFileBean();
                                bean.localPath = mediaList.get(0).getFinalPath();
                                bean.isVideo = true;
                                bean.path = buildObjectKey(bean.localPath, typeVideo);
                                files.add(bean);

                                if (thumbFile.exists()) {
                                    bean = new AttachFileBean();
                                    bean.localPath = thumbFile.getPath();
                                    bean.isVideo = false;
                                    bean.path = buildObjectKey(bean.localPath, typeVideoThumb);
                                    files.add(bean);
                                }
                                uploadFiles(requestId, title, content, files, cid, procode,
                                        cityCode, videoTypeName);
                                return true;
                            }
                        }).submit();
            }else {
                // Each picked image gets its own random key under the image folder, and all of
                // them are uploaded together in one call.
                List<AttachFileBean> files = new ArrayList<>(mediaList.size());
                for (int i = 0; i < mediaList.size(); i++) {
                    LocalMedia media = mediaList.get(i);
                    AttachFileBean bean = new AttachFileBean();
                    bean.localPath = media.getFinalPath();
                    bean.isVideo = false;
                    bean.path = buildObjectKey(bean.localPath, typeImage);
                    files.add(bean);
                }
                uploadFiles(requestId, title, content, files, cid, procode, cityCode, videoTypeName);
            }
        }
    }

    public void dismissDialog() {
        BaseDialog.closeDialog(loadingDialog);
    }

    /**
     * 生成对象Key
     * @param path     当前路径
     * @param type     对象类型, 值：[0, 2]
     * @return         返回相对路径
     */
    private String buildObjectKey(String path, @IntRange(from = 0, to = 2) int type) {
        // The key is the folder for the type, then a random UUID with its hyphens removed (32 hex
        // digits), then a dot and the extension FileHelper reads from the path. For example,
        // "/sdcard/DCIM/a.jpg" with type 0 gives "popularNews/image/" followed by 32 hex digits
        // and ".jpg". Any type other than 0 or 1 falls into the video folder.
        if (type == 0)
            return "popularNews/image/" + (UUID.randomUUID().toString().replace("-", "") +
                    "." + FileHelper.getExtensionName(path));
        else if (type == 1)
            return "popularNews/video/thumb/" + (UUID.randomUUID().toString().replace("-", "") +
                    "." + FileHelper.getExtensionName(path));
        else
            return "popularNews/video/" + (UUID.randomUUID().toString().replace("-", "") +
                    "." + FileHelper.getExtensionName(path));
    }

    /**
     * 生成消息体
     * @param files    文件列表
     * @return         index=0:图片JSON字符串, index=1:视频地址
     */
    private String[] buildPayload(AttachFileBean[] files) {
        // Both slots stay null when files is null, so submitNews then receives neither images nor
        // a video path.
        String[] payload = new String[2];
        if (files != null) {
            com.alibaba.fastjson.JSONArray images = new com.alibaba.fastjson.JSONArray();
            AttachFileBean videoFile = null;
            JSONObject image;
            for (AttachFileBean file : files) {
                if (file == null) continue;
                // Null entries are skipped, and if several beans are marked as video, the last one
                // wins.
                if (file.isVideo) videoFile = file;
                else {
                    image = new JSONObject();
                    image.put("path", file.path);
                    image.put("width", file.width);
                    image.put("height", file.height);
                    images.add(image);
                }
            }
            // With a video, only the first image (the thumbnail) is kept, sent as a single JSON
            // object rather than an array, and slot 0 stays null when no thumbnail was uploaded.
            // Without a video, every image goes into a JSON array; one picture gives
            // [{"path":…,"width":…,"height":…}], and no images gives the string "[]".
            if (videoFile != null) {
                if (images.size() > 0) {
                    payload[0] = images.getJSONObject(0).toJSONString();
                }
            } else payload[0] = images.toJSONString();
            payload[1] = videoFile == null ? null : videoFile.path;
        }
        return payload;
    }

    /**
     * 上传资源文件
     * @param files    文件对象
     */
    private void uploadFiles(final int requestId, final String title, final String content,
                             final List<AttachFileBean> files, final String cid, final String procode,
                             final String cityCode, final String videoTypeName) {
        // Files go to the uploader's "common" target. On success the returned beans become the
        // images and video fields and the news is submitted; on error the failure is dispatched to
        // EventCenter under requestId with type 3.
        getUploader().uploadFiles("common", files).subscribe(new io.reactivex.functions.Consumer<AttachFileBean[]>() {
            @Override
            public void accept(AttachFileBean[] result) throws Exception {
                    String[] payload = buildPayload(result);
                    submitNews(requestId, title, content, payload[0], payload[1], cid,
                            procode, cityCode, videoTypeName);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A null throwable falls back to a fixed upload-failed message.
                EventCenter.getInstance().dispatch(requestId, throwable == null ? "上传失败" :
                        throwable.getMessage(), 3);
            }
        });
    }

    /**
     * 提交资源
     */
    private void submitNews(int requestId, String title, String content, String images,
                            String videoPath, String cid, String procode,
                            String cityCode, String videoTypeName) {
        RequestParams params = createCommonParams();
        params.addParam("title", title);
        params.addParam("content", content);
        // Images are sent whenever present, including the thumbnail of a video.
        params.addNonEmptyParam("images", images);
        // A videoTypeName of "3" sends the video path under min_video, and any other value,
        // including null, sends it under video.
        if ("3".equalsIgnoreCase(videoTypeName))
            params.addNonEmptyParam("min_video", videoPath);
        else params.addNonEmptyParam("video", videoPath);
        params.addNonEmptyParam("cid", cid);
        params.addNonEmptyParam("procode", procode);
        params.addNonEmptyParam("citycode", cityCode);
        // This object is the callback, so the server's reply comes back through deliverResult
        // below.
        HttpManager.getInstance(activity).patch(requestId, HeadLineConstants.UrlConstant.URL_RELEASE_NEWS,
                params, this, null);
    }

    /**
     * 新闻发布结果
     */
    @Override
    public void deliverResult(int httpCode, int code, String payload, Object requestTag) {
        super.deliverResult(httpCode, code, payload, requestTag);
        // The action is taken from the high part of the packed code, but the full code is what
        // gets dispatched to listeners.
        int actionCode = ApiCallback.unpackHighCode(code);
        // A successful reply for any other action dispatches nothing. Any non-OK HTTP status is
        // dispatched with type 3 and the error message parsed from the payload.
        if (httpCode == HTTP_OK) {
            if (actionCode == HeadLineConstants.Actions.ACTION_RELEASE_NEWS) {
                EventCenter.getInstance().dispatch(code, payload, 0);
            }
        }else {
            EventCenter.getInstance().dispatch(code, ApiCallback.parseErrorMessage(payload), 3);
        }
    }

}
