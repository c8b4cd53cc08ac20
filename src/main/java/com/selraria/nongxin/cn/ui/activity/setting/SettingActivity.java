/*
 * Builds the settings menu as MineItemBean rows, each carrying its own click action, and the
 * adapter's item click runs the action of the tapped row. Rows open the notification, password and
 * about screens, or show a BaseDialog that either clears caches or opens the login screen.
 * initData measures the cache size on App's executor and writes it into the clear-cache row on the
 * UI thread. The same method runs again after clearing, so the row then shows the new size. The
 * confirm dialog is kept in a field so removeListener can close it when the screen goes away.
 */
package com.selraria.nongxin.cn.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.support.glide.ImageLoaderKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.misc.DirCacheFileType;
import com.netease.nimlib.sdk.misc.MiscService;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.app.App;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.entity.MineItemBean;
import com.selraria.nongxin.cn.glide.MyAppGlideModule;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.cn.ui.adapter.MineAdapter;

import app.upgrade.CacheUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity {

    private ActionBar actionBar;

    private RecyclerView recyclerView;

    private MineAdapter adapter;
    /**
     * The one confirm dialog currently open; showConfirmDialog closes the old one before replacing
     * it.
     */
    private BaseDialog dialog;
    /**
     * Kept so initData can write the measured cache size into this row's description.
     */
    private MineItemBean clearCacheItem;

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {
        LoadingDialog.closeDialog(dialog);
    }

    @Override
    public void onReceiverNotify(int actionTypes, Object data, int tag) {

    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.setting_actionbar);
        recyclerView = findViewById(R.id.setting_recyclerview);
        actionBar.showBack(this);

        // The order of these adds is the row order, and the click position maps back to the bean
        // that holds the action.
        List<MineItemBean> list = new ArrayList<>(5);
        list.add(new MineItemBean("", "消息通知", R.mipmap.set_icon1).setOnClickListener((view)->openActivity(SettingPushctivity.class)));
        list.add(new MineItemBean("", "密码设置", R.mipmap.set_icon4).setOnClickListener((view)->openActivity(SettingPasswordActivity.class)));
        // false makes showConfirmDialog clear caches; the logout row passes true.
        clearCacheItem = new MineItemBean("", "清空缓存", R.mipmap.set_icon6).setOnClickListener((view)->showConfirmDialog("确定清除缓存？",false));
        list.add(clearCacheItem);
        list.add(new MineItemBean("", "关于找伙伴生活", R.mipmap.set_icon7).setOnClickListener((view)->openActivity(SettingAboutActivity.class)));
        list.add(new MineItemBean("", "退出登录", R.mipmap.set_icon8).setOnClickListener((view)->{
            showConfirmDialog("确认退出登录吗？",true);
        }));

        adapter = new MineAdapter(this, list);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MineItemBean itemBean = SettingActivity.this.adapter.getItem(position);
                itemBean.onClick(view);
            }
        });
    }

    @Override
    public void initData() {
        // Measuring runs off the UI thread, and only the field update and notifyDataSetChanged go
        // back to it, because views must change on the main thread.
        App.getExecutor().submit(()->{
            try {
                String cacheSize = CacheUtil.getCacheSize(this);
                runOnUiThread(()->{
                    clearCacheItem.tv_description = cacheSize;
                    adapter.notifyDataSetChanged();
                });
            }catch (Exception e){
                // Any failure while measuring is printed, and the row keeps its earlier
                // description.
                e.printStackTrace();
            }
        });
    }

    /**
     * Asks NIM's MiscService to clear its audio, thumbnail, image, video and other directory
     * caches. The callback is empty, so the result is never reported and the UI refresh after
     * clearing does not wait for it.
     */
    private void clearNimCache(){
        List<DirCacheFileType> types = new ArrayList<>();
        types.add(DirCacheFileType.AUDIO);
        types.add(DirCacheFileType.THUMB);
        types.add(DirCacheFileType.IMAGE);
        types.add(DirCacheFileType.VIDEO);
        types.add(DirCacheFileType.OTHER);
        // 清理缓存
        NIMClient.getService(MiscService.class).clearDirCache(types, 0, 0).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {

            }
        });
    }

    /**
     * Builds a two-choice dialog: cancel only closes it, and confirm either starts cache clearing
     * (logout false) or opens the login screen (logout true).
     */
    public void showConfirmDialog(String title, boolean logout) {
        LoadingDialog.closeDialog(dialog);
        dialog = new BaseDialog(this);
        dialog.addChoose("取消", (v) -> BaseDialog.closeDialog(dialog));
        dialog.addChoose("确定", (v) -> {
            LoadingDialog.closeDialog(dialog);
            if (!logout) {
                showLoadingDialog();
                // File and cache deletion runs on the executor. Glide memory and image loader
                // clearing, dismissLoading and initData go back to the UI thread. initData then
                // recomputes the size so the row shows the size after clearing.
                App.getExecutor().execute(() -> {
                    PictureFileUtils.deleteCacheDirFile(this);
                    CacheUtil.clearCache(this);
                    clearNimCache();
                    runOnUiThread(()->{
                        //从内存中清除Glide的缓存 (Glide allows this on the main thread only)
                        MyAppGlideModule.clearMemoryCache(this);
                        ImageLoaderKit imageLoader = NimUIKitImpl.getImageLoaderKit();
                        if (imageLoader != null){
                            imageLoader.clear();
                        }
                        closeLoadingDialog();
                        initData();
                    });
                });
            } else {
                // This class clears no session data itself; it only starts the login screen with
                // false.
                ActivityLogin.start(this,false);
            }
        });
        dialog.show();
        dialog.setTitleText(title);
    }

    /**
     * Starts the given activity class with a plain intent; the row actions use it to open the
     * other settings screens.
     */
    public void openActivity(Class cls){
        Intent intent = new Intent(this,cls);
        startActivity(intent);
    }
}
