/*
 * Static helpers built on Intents: opening app-store listings, a web page or another installed
 * app, and launching the library's external image preview. The store and browser helpers build a
 * view Intent or an explicit component, start it, and swallow the failure when nothing can handle
 * it. The showImage overloads funnel inward: a single string becomes a one-item list, a string
 * list becomes LocalMedia entries with blanks dropped, and each non-empty input ends in
 * PictureSelector.externalPicturePreview. No method keeps state between calls.
 */
package com.luck.picture.lib.tools;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 意图工具类
 */
public class IntentUtils {

    /**
     * 前往应用宝市场，未安装应用宝时通过浏览器打开应用宝网页下载
     *
     * @param context
     * @param packageName
     */
    public static void goMaketDetail(Context context, String packageName) {
        // The store to use depends on whether that store's package is installed. If it is not, the
        // listing opens as a web page through whatever app handles ACTION_VIEW for that URI.
        String tencent = "com.tencent.android.qqdownloader";
        if (checkPackInfo(context, tencent)) {
            goToMarketQQ(context, packageName);
        } else {
            Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname="
                    + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查包信息
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean checkPackInfo(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, so a
        // missing package prints a stack trace and yields false.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * 前往应用市场
     *
     * @param context
     * @param packageName
     */
    public static void goToMarket(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 前往应用宝市场
     *
     * @param context
     * @param packageName
     */
    public static void goToMarketQQ(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // setPackage restricts resolution to that one store, so without it installed
            // startActivity throws and nothing opens; goMaketDetail checks installation first for
            // that reason.
            intent.setPackage("com.tencent.android.qqdownloader");

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 前往三星应用市场
     *
     * @param context
     * @param appId    应用id
     */
    public static void goToSamsungappsMarket(Context context, String appId) {
        Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + appId);
        Intent intent = new Intent();
        // The explicit class name sends the Intent only to that activity, with the web URI as
        // data; if that app is absent the failure is printed and ignored.
        intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
        intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 前往乐视应用市场
     *
     * @param context
     * @param packageName
     */
    public static void goToLeTVStoreDetail(Context context, String packageName) {
        Intent intent = new Intent();
        // This store gets the package name as the "packageName" extra under a custom action
        // instead of through a URI.
        intent.setClassName("com.letv.app.appstore", "com.letv.app.appstore.appmodule.details.DetailsActivity");
        intent.setAction("com.letv.app.appstore.appdetailactivity");
        intent.putExtra("packageName", packageName);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用浏览器通过链接打开网页
     *
     * @param context
     * @param url      网址
     */
    public static void openBrowser(Context context, String url) {
        // An empty or null url returns without doing anything.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Unlike the other helpers, failure here shows a long toast saying no installed app
            // can open the address.
            Toast.makeText(context, "您手机上未安装打开该网址的APP", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * getPackageInfo confirms the package exists; a missing one throws NameNotFoundException and
     * the method returns silently. Then every activity in that package that answers ACTION_MAIN is
     * started as a launcher Intent, one after another.
     */
    public static void openApp(Activity activity, String packagename) {
        try {
            PackageInfo pi = activity.getPackageManager()
                    .getPackageInfo(packagename, 0);
            // No category is set on the query, so it also matches ACTION_MAIN activities that are
            // not launcher entries.
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.setPackage(pi.packageName);
            PackageManager pManager = activity.getPackageManager();
            List<ResolveInfo> apps = pManager.queryIntentActivities(
                    resolveIntent, 0);

            for (ResolveInfo ri : apps) {
                String packageName = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);

                ComponentName cn = new ComponentName(packageName, className);

                intent.setComponent(cn);
                // A SecurityException from one activity is printed and the loop goes on to the
                // next.
                try {
                    activity.startActivity(intent);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (SecurityException e) {

        }
    }

    /**
     * 启动指定包名的应用
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean startApp(Context context, String packageName) {
        // Returns whether the package is installed, not whether anything launched: with no launch
        // Intent nothing starts, yet true comes back. startActivity is not wrapped here, so its
        // exceptions reach the caller.
        PackageManager packageManager = context.getPackageManager();
        boolean result = IntentUtils.checkPackInfo(context, packageName);
        if (result) {
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                context.startActivity(intent);
            }
        }
        return result;
    }

    /**
     * 图片预览
     *
     * @param activity activity
     * @param image    图片url列表
     */
    public static void showImage(Activity activity, String image) {
        // An empty string opens nothing; otherwise it is wrapped in a one-element list and opened
        // at position 0 with no transition view.
        if (TextUtils.isEmpty(image)) {
            return;
        }

        List<String> imageList = new ArrayList<>(1);
        imageList.add(image);
        //处理图片
        showImage(activity, 0, imageList);
    }

    /**
     * 图片预览
     *
     * @param activity  activity
     * @param transitionView 对应放大效果view
     * @param image     图片url列表
     */
    public static void showImage(Activity activity, View transitionView, String image) {
        // Same as the single-string overload, but keeps transitionView for the enlarge effect.
        if (TextUtils.isEmpty(image)) {
            return;
        }

        List<String> imageList = new ArrayList<>(1);
        imageList.add(image);
        //处理图片
        showImage(activity, transitionView, 0, imageList);
    }

    /**
     * 图片预览
     *
     * @param activity activity
     * @param medias   LocalMedia列表
     * @param position 第一个展示的位置
     */
    public static void showImage(Activity activity, List<LocalMedia> medias, int position) {
        // A null or empty list opens nothing; position is passed on without a range check.
        if (medias == null || medias.isEmpty()) {
            return;
        }

        //处理图片
        PictureSelector.create(activity)
                .externalPicturePreview(position, medias);
    }

    /**
     * 图片预览
     *
     * @param activity activity
     * @param transitionView 对应放大效果view
     * @param medias   LocalMedia列表
     * @param position 第一个展示的位置
     */
    public static void showImage(Activity activity, View transitionView, List<LocalMedia> medias, int position) {
        // Same as the overload without a view, with transitionView also passed to the preview.
        if (medias == null || medias.isEmpty()) {
            return;
        }

        //处理图片
        PictureSelector.create(activity)
                .externalPicturePreview(position, medias, transitionView);
    }

    /**
     * 图片预览
     *
     * @param activity activity
     * @param position 第一个展示的位置
     * @param images   图片url列表
     */
    public static void showImage(Activity activity, int position, List<String> images) {
        // Delegates with a null transition view.
        showImage(activity, null, position, images);
    }

    /**
     * 图片预览
     *
     * @param activity activity
     * @param transitionView 对应放大效果view
     * @param position 第一个展示的位置
     * @param images   图片url列表
     */
    public static void showImage(Activity activity, View transitionView, int position, List<String> images) {
        // Only a null list returns here; an empty or all-blank list returns later, once medias
        // turns out empty.
        if (images == null) {
            return;
        }

        // Capacity is the input size, the most entries the loop can add.
        List<LocalMedia> medias = new ArrayList<>(images.size());
        LocalMedia media;
        int index = 0;
        int target = position;
        // Blank entries are skipped, and position moves back by one for each blank before it.
        // For example, ["", a, b] with position 1 opens a.
        for (String image : images) {
            // index is compared before it is incremented, so a blank sitting exactly at position
            // does not shift target: [a, "", b] with position 1 keeps target 1 and opens b, the
            // entry after the blank.
            boolean before = index++ < position;
            if (TextUtils.isEmpty(image)) {
                if (before) {
                    target--;
                }
                continue;
            }

            media = new LocalMedia();
            media.setPath(image);
            // The picture type is derived from the path string, while the MIME kind is always set
            // to image.
            media.setPictureType(PictureMimeType.createImageTypeFromPath(image));
            media.setMimeType(PictureMimeType.ofImage());

            medias.add(media);
        }

        if (medias.isEmpty()) {
            return;
        }

        // target indexes medias, the list with blanks removed, not the input list.
        PictureSelector.create(activity)
                .externalPicturePreview(target, medias, transitionView);
    }

}
