/*
 * Shows the signed-in user's name, account id and avatar, plus a QR code whose text is
 * "AddFriend#" followed by the id. initData reads the stored user info and asks Glide for the
 * avatar. Either callback, success or failure, sets qrBitmap and then calls generateQrCode. That
 * method passes qrBitmap to QrCodeUtils.createQrCode on a background thread, writes the code to a
 * cache file, and decodes that file back into the image view on the UI thread. userInfo and
 * qrBitmap are the shared state, so both must be set before generateQrCode runs.
 */
package com.selraria.nongxin.cn.ui.activity.mycard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import app.lib.base.core.utils.qrcode.QrCodeUtils;

import java.io.File;

public class ATMyQRCode extends BaseActivity{

    /**
     * Filled from the avatar URL and display name of the stored user info in initData.
     */
    private HeadImageView avatarView;
    private ImageView qrCodeView;
    private TextView accountView;
    private TextView nameView;
    /**
     * Image handed to QrCodeUtils.createQrCode: the rasterized avatar, or the bundled default
     * image when loading fails.
     */
    private Bitmap qrBitmap;
    private UserInfoBean userInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_qrcode;
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initView() {
        ((ActionBar)findViewById(R.id.actionBar)).showBack(this);
        qrCodeView = findViewById(R.id.ivqrcode);
        avatarView =findViewById(R.id.iv_avatar);
        accountView = findViewById(R.id.tvusername);
        nameView = findViewById(R.id.tvname);
    }

    @Override
    public void addListener() {

    }

    @Override
    public void initData() {
        userInfo = SpUtils.getUserInfo(this);
        // Falls back to the text "未填写" ("not filled in") when the real name is empty, so the field
        // is never blank.
        nameView.setText(StringUtil.isEmpty(userInfo.getTruename()) ? "未填写" : userInfo.getTruename());
        accountView.setText("账号:"+userInfo.getId());
        avatarView.loadBuddyAvatar(userInfo.getAvatar(),userInfo.getDisplayName());
        // Requests a 150x150 center-cropped copy, which keeps the bitmap passed to the QR
        // generator small.
        RequestOptions options = new RequestOptions().override(150, 150).centerCrop();
        Glide.with(this).asDrawable().load(userInfo.getAvatar()).apply(options).into(new SimpleTarget<Drawable>() {

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // If the avatar cannot be loaded, the default share image is used instead, so a QR
                // code is still produced.
                qrBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.base_default_share_img);
                generateQrCode();
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                int width = resource.getIntrinsicWidth();
                int height = resource.getIntrinsicHeight();
                // A non-opaque drawable gets ARGB_8888 so transparency survives. An opaque one
                // gets RGB_565, which takes 2 bytes per pixel instead of 4.
                Bitmap.Config config = resource.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565;
                Bitmap bitmap = Bitmap.createBitmap(width, height, config);
                Canvas canvas = new Canvas(bitmap);
                // A Drawable paints inside its bounds, so the bounds must match the bitmap before
                // draw() or nothing lands on the canvas.
                resource.setBounds(0, 0, width, height);
                resource.draw(canvas);
                qrBitmap = bitmap;
                generateQrCode();
            }

        });
    }

    // Writes the add-friend QR code to a cache file on a worker thread, then shows it
    private void generateQrCode() {
        // A fixed file name, so each call overwrites the previous QR image.
        final File qrFile = new File(getCacheDirPath(), "rqcode.jpg");
        // Skips the work once the activity is finishing, since there is no view left to update.
        if (isFinishing()){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // For id 1024 the encoded text is "AddFriend#1024", at 400x400. If createQrCode
                // returns false, the view is simply left unchanged.
                if (QrCodeUtils.createQrCode("AddFriend#"+userInfo.getId(), 400, 400, qrBitmap, qrFile.getPath())){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the activity may have finished while the
                            // worker thread was writing the file.
                            if (isFinishing()){
                                return;
                            }
                            qrCodeView.setImageBitmap(BitmapFactory.decodeFile(qrFile.getPath()));
                        }
                    });
                }
            }

        }).start();
    }

    /**
     * Uses the external cache directory when storage is mounted and that directory exists.
     * Otherwise it uses the internal files directory.
     */
    private String getCacheDirPath() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = getExternalCacheDir();
            if (file != null) {
                return file.getAbsolutePath();
            }
        }
        return getFilesDir().getAbsolutePath();
    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onReceiverNotify(int type, Object data, int status) {

    }
}
