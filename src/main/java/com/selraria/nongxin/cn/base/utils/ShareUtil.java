package com.selraria.nongxin.cn.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.selraria.nongxin.cn.base.R;
import com.selraria.nongxin.cn.base.constants.Actions;

import app.net.logic.ShareCallback;
import e.u.g.e.d_2;
import e.u.g.e.g_2;

public class ShareUtil {

    /**
     * A null logo falls back to R.mipmap.base_default_share_img; the default image is always built
     * and passed to thumd.a either way.
     */
    public static g_2 ShareMessage(final Activity activity, String url, String title, String content, Bitmap logo) {
        g_2 web = new g_2(url);
        d_2 thumd;
        if (logo == null) {
            thumd = new d_2(activity, R.mipmap.base_default_share_img);
        } else {
            thumd = new d_2(activity, logo);
        }
        d_2 image = new d_2(activity, R.mipmap.base_default_share_img);
        thumd.a(image);
        //title
        web.b(title);
        //缩略图
        web.a(thumd);
        //描述
        web.a(content);
        return web;
    }

    public static g_2 ShareMessage(Activity activity, String url, String title, String content, String logo) {
        g_2 web = new g_2(url);
        d_2 thumd;
        // An empty or null logo string falls back to the default share image.
        if (TextUtils.isEmpty(logo)) {
            thumd = new d_2(activity, R.mipmap.base_default_share_img);

        } else {
            thumd = new d_2(activity, logo);
        }
        d_2 image = new d_2(activity, R.mipmap.base_default_share_img);
        thumd.a(image);
        //title
        web.b(title);
        //缩略图
        web.a(thumd);
        //描述
        web.a(content);
        return web;
    }

    public static g_2 ShareMessage(final Activity activity, String url, String title, String content, int logo) {
        g_2 web = new g_2(url);
        // Unlike the other overloads, the caller's logo is the object set on web, and the default
        // image is passed into it.
        d_2 image = new d_2(activity, logo);
        d_2 thumd = new d_2(activity, R.mipmap.base_default_share_img);
        image.a(thumd);
        //title
        web.b(title);
        //缩略图
        web.a(image);
        //描述
        web.a(content);
        return web;
    }

    public static ShareAction ShareUi(final Activity activity, final g_2 umWeb) {
        // Only these four platforms are offered. Each click builds a fresh ShareAction carrying
        // umWeb and the tapped platform.
        return new ShareAction(activity)
                .setDisplayList(e.u.g.c.d_2.WEIXIN, e.u.g.c.d_2.WEIXIN_CIRCLE, e.u.g.c.d_2.QQ, e.u.g.c.d_2.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(e.u.g.g.d_2 snsPlatform, e.u.g.c.d_2 share_media) {
                        new ShareAction(activity)
                                .withMedia(umWeb)
                                .setPlatform(share_media)
                                .setCallback(shareListener(activity.getApplicationContext(), umWeb.a()))
                                .share();
                    }
                });
    }

    public static ShareAction ShareUi(final Activity activity, final g_2 umWeb, final String smsUrl) {
        return new ShareAction(activity)
                .setDisplayList(e.u.g.c.d_2.WEIXIN, e.u.g.c.d_2.WEIXIN_CIRCLE, e.u.g.c.d_2.QQ, e.u.g.c.d_2.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(e.u.g.g.d_2 snsPlatform, e.u.g.c.d_2 share_media) {
                        // For SMS, smsUrl goes through AndroidUtil.ToSendSms instead of sharing
                        // umWeb, and no share listener is attached.
                        if (share_media == e.u.g.c.d_2.SMS) {
                            AndroidUtil.ToSendSms(activity.getApplicationContext(), "", smsUrl);
                            return;
                        }
                        new ShareAction(activity)
                                .withMedia(umWeb)
                                .setPlatform(share_media)
                                .setCallback(shareListener(activity.getApplicationContext(), umWeb.a()))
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
            public void onStart(e.u.g.c.d_2 share_media) {
                // Start and cancel only go through AppLog, so they stay silent unless AppLog.mOpen
                // is true.
                AppLog.printD("ShareUtil", "shareStart");
            }

            @Override
            public void onResult(e.u.g.c.d_2 share_media) {
                // A new ShareCallback is made for every successful share and reports
                // ACTION_SHARE_COMPLETE with the url.
                ShareCallback mShareCallback = new ShareCallback(ctx);
                mShareCallback.requestShare(Actions.ACTION_SHARE_COMPLETE, url);
            }

            @Override
            public void onError(e.u.g.c.d_2 share_media, Throwable throwable) {
                // No toast appears when throwable is null; a null message shows as "null" in the
                // text.
                if (throwable != null) {
                    String msg = throwable.getMessage();
                    AndroidUtil.showToast(ctx, "分享失败[" + msg + "]");
                }
            }

            @Override
            public void onCancel(e.u.g.c.d_2 share_media) {
                AppLog.printD("ShareUtil", "cancel");
            }
        };
    }
}
