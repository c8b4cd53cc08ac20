/*
 * Shows the picture of an image message in a zoomable view. It first uses a local original or
 * thumbnail, then asks the IM SDK to download the original and swaps it in when the status
 * observer reports the transfer finished. The message comes from the fragment arguments in
 * onCreate, which also registers the observer; onDestroy unregisters it. The view build in
 * onCreateView starts the first load, and updateUI lets the host switch to another message. Once
 * the original is shown, a long press opens a dialog whose single item copies the file into the
 * system image folder.
 */
package com.netease.nim.uikit.business.session.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dorlero.commonlib.utils.AppUtil;
import com.dorlero.commonlib.utils.storage.StorageUtil;
import com.dorlero.commonlib.widgets.BaseDialog;

import java.io.File;

public class WatchMessagePictureFragment extends TFragment {
    /**
     * Captured in onCreate and used for finishing, toasts, the dialog and the media-scan
     * broadcast.
     */
    public Activity baseActivity;

    public SubsamplingScaleImageView imageview;

    public static final String ARG_MESSAGE = "arg_message";

    /**
     * The message now displayed; requestOriImage replaces it, and the status observer compares
     * events against it.
     */
    public IMMessage message;

    /**
     * Kept so that the pending download can be aborted before each new request.
     */
    public AbortableFuture downloadFuture;// 下载附件的future

    /**
     * Held so a previous dialog can be closed before a new one is built, and again in onDestroy.
     */
    public BaseDialog alertDialog;


    public Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage msg) {
            // Events for other messages are ignored, as are late events after destruction when the
            // view may already be recycled.
            if (msg.isTheSame(message) && !isDestroyed()) {
                // Transferred with a non-empty path shows the original; fail shows the error
                // image; any other status keeps the current image.
                if (isOriginImageHasDownloaded(msg)) {
                    showOriginImage(msg);
                } else if (msg.getAttachStatus() == AttachStatusEnum.fail) {
                    onDownloadFailed();
                }
            }
        }
    };


    private void initview(View view) {
        imageview = view.findViewById(R.id.watch_image_view);

        imageview.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
        imageview.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
        imageview.setZoomEnabled(true);

        // Tapping the picture closes the hosting activity with a fade-out and no enter animation.
        imageview.setOnClickListener(v -> {
            baseActivity.finish();
            //设置返回动画
            baseActivity.overridePendingTransition(0, com.luck.picture.lib.R.anim.fade_out);
        });

        // The load starts only here, because requestOriImage and the image setters write into
        // imageview, which exists only after inflation.
        requestOriImage(message);


    }

    private boolean isOriginImageHasDownloaded(IMMessage msg) {
        // Precondition: the attachment must be an ImageAttachment or the cast throws; this holds
        // for every caller in this class.
        return msg.getAttachStatus() == AttachStatusEnum.transferred && !TextUtils.isEmpty(((ImageAttachment) msg.getAttachment()).getPath());
    }

    public static WatchMessagePictureFragment newInstance(IMMessage message) {
        WatchMessagePictureFragment fragment = new WatchMessagePictureFragment();
        Bundle args = new Bundle();
        // The message travels serialized in the arguments, so onCreate can read it back even after
        // the fragment is recreated.
        args.putSerializable(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }


    private int getImageResOnFailed() {
        return R.drawable.nim_default_img_failed;
    }

    private int getImageResOnLoading() {
        return R.drawable.image_default;
    }

    private void onDownloadFailed() {
        imageview.setImage(ImageSource.resource(getImageResOnFailed()));
        Toast.makeText(baseActivity, getString(R.string.download_picture_fail), Toast.LENGTH_LONG).show();
    }

    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeMsgStatus(statusObserver, register);
    }

    private void requestOriImage(IMMessage msg) {
        if (msg == null) {
            return;
        }
        // Long press stays disabled until showOriginImage installs it, so saving is not offered
        // while only a thumbnail is shown.
        imageview.setOnLongClickListener(null);

        // 取消上次下载
        if (downloadFuture != null) {
            downloadFuture.abort();
        }

        // Reassigned after the abort so the observer matches only events for the newly requested
        // message.
        message = msg;
        // 优先加载本地原图或者缩略图
        if (isOriginImageHasDownloaded(msg)) {
            showOriginImage(msg);
            return;
        }

        setThumbnail(msg);

        // The result is not read from the future; completion or failure arrives through
        // statusObserver.
        downloadFuture = NIMClient.getService(MsgService.class).downloadAttachment(message, false);
    }

    private void setThumbnail(IMMessage msg) {
        String thumbPath = ((ImageAttachment) msg.getAttachment()).getThumbPath();
        String oriPath = ((ImageAttachment) msg.getAttachment()).getPath();

        // Fallback order is local original, then thumbnail, then the loading placeholder.
        if (!TextUtils.isEmpty(oriPath)) { // 如果已经有原图则显示
            imageview.setImage(ImageSource.uri(oriPath));
        } else if (!TextUtils.isEmpty(thumbPath)) { // 如果已经有缩略图则显示
            imageview.setImage(ImageSource.uri(thumbPath));
        } else { // 如果都没有，则显示默认图片，等待下载原图成功后通知再显示
            imageview.setImage(ImageSource.resource(getImageResOnLoading()));
        }
    }

    private void showOriginImage(IMMessage msg) {
        String path = ((ImageAttachment) msg.getAttachment()).getPath();
        if (TextUtils.isEmpty(path)) {
            imageview.setImage(ImageSource.resource(getImageResOnLoading()));
            imageview.setOnLongClickListener(null);
        } else {
            float initImageScale = getInitImageScale(path);
            // Allows zooming 10 units past the initial scale, e.g. an initial 0.5 gives a maximum
            // of 10.5.
            imageview.setMaxScale(initImageScale + 10);
            // Starts at the computed scale with the top-left corner (0,0) as center point and no
            // extra rotation.
            imageview.setImage(ImageSource.uri(path),
                    new ImageViewState(initImageScale, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));
            imageview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showWatchPictureAction();
                    return true;
                }
            });
        }
    }

    public boolean compareObjects(IMMessage msg1, IMMessage msg2) {
        // Identity is the uuid, so two different objects for the same message count as equal in
        // updateUI.
        return msg1.getUuid().equals(msg2.getUuid());
    }

    public float getInitImageScale(String path) {
        // 解析图片属性
        BitmapFactory.Options options = new BitmapFactory.Options();
        //只负责解析图片，不存入内存中
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds, only outWidth and outHeight are filled in; no pixel bitmap is
        // allocated.
        BitmapFactory.decodeFile(path, options);

        //设备分辨率
        int width = AppUtil.getScreenWidth(getContext());
        int height = AppUtil.getScreenHeight(getContext());
        //图片原始大小
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;

        float initScale = 1;
        // Every matching branch scales the image width to the screen width. On a 1080x1920 screen,
        // a 2160x4000 image gives 0.5 and a 540x800 image gives 2.0. When the width equals the
        // screen width and the height is not larger, no branch matches and the scale stays 1.
        if (imageWidth > width && imageHeight > height) {
            //图片太大，缩小到最合适的比例
            initScale = 1.0f * width / imageWidth;
        } else if (imageWidth < width && imageHeight < height) {
            //图片太小，放大到最合适的比例
            initScale =1.0f * width / imageWidth;
        } else if (imageWidth > width && imageHeight <= height) {
            initScale = 1.0f * width / imageWidth;
        } else if (imageWidth <= width && imageHeight > height) {
            initScale =1.0f * width / imageWidth;
        }
        return initScale;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the message stays null, and requestOriImage then returns without
            // loading anything.
            message = (IMMessage) getArguments().getSerializable(ARG_MESSAGE);
        }
        baseActivity = getActivity();
        // Registered before the view exists, so an event could arrive early; the handler writes to
        // imageview, which is only set in onCreateView.
        registerObservers(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_watch_message_picture, container, false);
        initview(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        registerObservers(false);
        // Releases the decoded tiles held by the view.
        imageview.recycle();
        BaseDialog.closeDialog(alertDialog);
    }

    public void savePicture() {
        FileAttachment msgAttachment = (ImageAttachment) message.getAttachment();
        String src = msgAttachment.getPath();
        if (TextUtils.isEmpty(src)) {
            src = ((ImageAttachment) message.getAttachment()).getPath();
        }
        if (TextUtils.isEmpty(src)) {
            return;
        }
        // The extension defaults to jpg, so an attachment named abc with no extension is saved as
        // abc.jpg.
        String extName = TextUtils.isEmpty(msgAttachment.getExtension()) ? "jpg" : msgAttachment.getExtension();
        String pictureName = msgAttachment.getFileName() + "." + extName;
        String destPath = StorageUtil.getSystemImagePath() + "/" + pictureName;

        // A copy result of -1 is treated as failure; any other value counts as success.
        boolean success = AttachmentStore.copy(src, destPath) != -1;
        if (success) {
            try {

                // The scan broadcast lets the gallery index the new file.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(destPath)));
                baseActivity.sendBroadcast(intent);

                Toast.makeText(baseActivity, "图片已保存到" + destPath, Toast.LENGTH_LONG).show();

            } catch (Exception e) {
                Toast.makeText(baseActivity, getString(R.string.picture_save_fail), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(baseActivity, getString(R.string.picture_save_fail), Toast.LENGTH_LONG).show();
        }
    }

    public void showWatchPictureAction() {
        // The thumbnail path is checked first and the original second; the dialog is skipped only
        // if neither exists, although saving itself uses only the original path.
        String path = ((ImageAttachment) message.getAttachment()).getThumbPath();
        if (TextUtils.isEmpty(path)) {
            path = ((ImageAttachment) message.getAttachment()).getPath();
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // Any earlier dialog is closed so that at most one is open.
        BaseDialog.closeDialog(alertDialog);

        // A finishing or missing activity cannot host a dialog, so nothing is shown.
        if (baseActivity == null || baseActivity.isFinishing()) {
            return;
        }
        alertDialog = new BaseDialog(baseActivity);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.addItem("保存到手机", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseDialog.closeDialog(alertDialog);
                savePicture();
            }
        });
        try {
                // Exceptions from show are printed and otherwise ignored.
                alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateUI(IMMessage msgItem) {
        // A message with the same uuid as the current one is not reloaded; any other message goes
        // through requestOriImage, which aborts the previous download first.
        if(message != null && compareObjects(message,msgItem)){
            return;
        }
        requestOriImage(msgItem);
    }
}
