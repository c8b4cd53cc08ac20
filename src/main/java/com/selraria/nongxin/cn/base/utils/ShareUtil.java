/*
 * Builds web-share payloads and share boards with the Umeng share library. The ShareMessage
 * overloads wrap a url, title and description in a UMWeb whose thumbnail comes from a Bitmap, an
 * image string or a resource id. ShareUi returns a ShareAction listing WEIXIN, WEIXIN_CIRCLE, QQ
 * and QZONE, and optionally SMS; clicking a platform starts a second ShareAction for it with
 * shareListener attached. That listener logs start and cancel, reports a finished share with its
 * url through ShareCallback, and shows the error message as a toast on failure.
 */
package com.selraria.nongxin.cn.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.selraria.nongxin.cn.base.R;
import com.selraria.nongxin.cn.base.constants.Actions;

import app.net.logic.ShareCallback;

public class ShareUtil {

    /**
     * A null logo falls back to R.mipmap.base_default_share_img; the default image is always built
     * and passed to thumb.setThumb either way.
     */
    public static UMWeb ShareMessage(final Activity activity, String url, String title, String content, Bitmap logo) {
        UMWeb web = new UMWeb(url);
        UMImage thumb;
        if (logo == null) {
            thumb = new UMImage(activity, R.mipmap.base_default_share_img);
        } else {
            thumb = new UMImage(activity, logo);
        }
        UMImage image = new UMImage(activity, R.mipmap.base_default_share_img);
        thumb.setThumb(image);
        //title
        web.setTitle(title);
        //缩略图
        web.setThumb(thumb);
        //描述
        web.setDescription(content);
        return web;
    }

    public static UMWeb ShareMessage(Activity activity, String url, String title, String content, String logo) {
        UMWeb web = new UMWeb(url);
        UMImage thumb;
        // An empty string selects the default resource just as null does.
        if (TextUtils.isEmpty(logo)) {
            thumb = new UMImage(activity, R.mipmap.base_default_share_img);

        } else {
            // A non-empty logo is passed to UMImage as a string.
            thumb = new UMImage(activity, logo);
        }
        UMImage image = new UMImage(activity, R.mipmap.base_default_share_img);
        thumb.setThumb(image);
        //title
        web.setTitle(title);
        //缩略图
        web.setThumb(thumb);
        //描述
        web.setDescription(content);
        return web;
    }

    public static UMWeb ShareMessage(final Activity activity, String url, String title, String content, int logo) {
        UMWeb web = new UMWeb(url);
        // Here logo is used as a resource id with no null or empty check, and the default image
        // becomes its inner thumbnail.
        UMImage image = new UMImage(activity, logo);
        UMImage thumb = new UMImage(activity, R.mipmap.base_default_share_img);
        image.setThumb(thumb);
        //title
        web.setTitle(title);
        //缩略图
        web.setThumb(image);
        //描述
        web.setDescription(content);
        return web;
    }

    public static ShareAction ShareUi(final Activity activity, final UMWeb umWeb) {
        // Nothing is shown until the caller opens the returned action; a click builds a fresh
        // ShareAction for the chosen platform, using the same umWeb.
        return new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        new ShareAction(activity)
                                .withMedia(umWeb)
                                .setPlatform(share_media)
                                .setCallback(shareListener(activity.getApplicationContext(), umWeb.toUrl()))
                                .share();
                    }
                });
    }

    public static ShareAction ShareUi(final Activity activity, final UMWeb umWeb, final String smsUrl) {
        return new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // SMS bypasses the share library: smsUrl goes to AndroidUtil.ToSendSms
                        // with "" as its second argument, and no share listener runs, so no
                        // completion is reported for it.
                        if (share_media == SHARE_MEDIA.SMS) {
                            AndroidUtil.ToSendSms(activity.getApplicationContext(), "", smsUrl);
                            return;
                        }
                        new ShareAction(activity)
                                .withMedia(umWeb)
                                .setPlatform(share_media)
                                .setCallback(shareListener(activity.getApplicationContext(), umWeb.toUrl()))
                                .share();
                    }
                });
    }

    /**
     * 分享状态监听
     */
    public static UMShareListener shareListener(final Context ctx, final String url) {
        return new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                AppLog.printD("ShareUtil", "shareStart");
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // A new ShareCallback is created for each result and requests
                // ACTION_SHARE_COMPLETE with the url taken from umWeb.toUrl().
                ShareCallback shareCallback = new ShareCallback(ctx);
                shareCallback.requestShare(Actions.ACTION_SHARE_COMPLETE, url);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                // A null throwable shows no message at all; a throwable without a message shows
                // "null" inside the brackets, because string concatenation turns null into that
                // text.
                if (throwable != null) {
                    String msg = throwable.getMessage();
                    AndroidUtil.showToast(ctx, "分享失败[" + msg + "]");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                AppLog.printD("ShareUtil", "cancel");
            }
        };
    }
}
