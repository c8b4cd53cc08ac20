/*
 * Drives the home screen: it manages the ordered list of home tabs stored as a JSON integer array
 * under "home_tab", fetches and caches the banner list, and binds banners into a BGABanner.
 * getTabs and getAddableTabs read the same stored array that saveTabs writes, and getTabs seeds
 * and saves a default order when nothing usable is stored. Banner data flows from requestHomeData
 * through deliverResult, which caches the raw JSON under "app_banner" for getBanners and posts the
 * parsed list. setupBanner then binds that list, loading images with Glide and routing taps by
 * banner type.
 */
package app.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.ImageView;

import androidx.palette.graphics.Palette;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.gson.GsonHelper;
import com.selraria.nongxin.cn.base.widget.RoundImageView;
import com.selraria.nongxin.cn.entity.AppBanner;
import com.selraria.nongxin.cn.entity.TabBean;
import com.selraria.nongxin.cn.membership.ui.activity.ATChooseVipType;
import com.selraria.nongxin.cn.ui.activity.ATX5WebView;
import com.selraria.nongxin.cn.ui.activity.countrytour.ACountryTour;
import com.selraria.nongxin.cn.ui.activity.countrytour.ACountryTourCate;
import com.selraria.nongxin.cn.ui.fragment.TabFragmentHome;
import com.selraria.nongxin.route.JobRouteUtil;
import com.selraria.nongxin.route.LabourRouteUtil;
import com.selraria.nongxin.route.constants.AppConfig;

import app.build.tabs.TabConfig;
import app.constants.ActionCodes;
import app.constants.ApiUrls;
import app.config.event.EventCenter;
import app.http.HttpManager;
import app.http.ResponseHandler;
import app.net.logic.ApiCallback;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class HomeLogic extends ApiCallback<String> {

    public Context context;

    /**
     * volatile makes a fully built instance visible to other threads before the unsynchronized
     * null check in getInstance sees it.
     */
    public static volatile HomeLogic instance;

    public HomeLogic(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Lazily creates one shared instance with double-checked locking; the context passed on later
     * calls is ignored once the instance exists.
     */
    public static HomeLogic getInstance(Context context) {
        if (instance == null) {
            synchronized (ResponseHandler.class) {
                if (instance == null) {
                    instance = new HomeLogic(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Scales each colour channel by 1.1 and rounds down, leaving alpha unchanged; red 100 becomes
     * floor(110.000…) = 110.
     */
    private int brighten(int color) {
        int alpha = (0xff000000 & color) >>> 24;
        int red = (int) Math.floor(((0x00ff0000 & color) >> 16) * 1.1);
        int green = (int) Math.floor(((0x0000ff00 & color) >> 8) * 1.1);
        int blue = (int) Math.floor(((0x000000ff & color)) * 1.1);
        return Color.argb(alpha, red, green, blue);
    }

    public List<TabBean> getTabs(Context context) {
        // The stored value is a JSON array of tab ids such as "[0,3]"; TabConfig supplies each
        // id's title and whether it can be deleted.
        String tabs = SpUtils.getString(context, "home_tab", null);
        List<TabBean> tabWrappers = new ArrayList<>();
        if (!TextUtils.isEmpty(tabs)) {
            try {
                List<Integer> tabList = JSON.parseArray(tabs, Integer.class);
                if (null != tabList) {
                    TabConfig config = new TabConfig();
                    TabBean wrapper;
                    for (Integer tab : tabList) {
                        wrapper = new TabBean();
                        wrapper.name = config.getTitle(context, tab);
                        wrapper.tab = tab;
                        wrapper.delAble = config.isTabDeletable(tab);
                        // Ids whose title comes back empty are dropped, so ids TabConfig no longer
                        // knows disappear from the list without error.
                        if (!TextUtils.isEmpty(wrapper.name)) {
                            tabWrappers.add(wrapper);
                        }
                    }
                }
            } catch (Exception ex) {
                // Malformed JSON is only printed; the list stays empty and the defaults below take
                // over.
                ex.printStackTrace();
            }
        }
        // Reached when nothing was stored, parsing failed, or every stored id was filtered out;
        // the default order is written back so later calls read it.
        if (tabWrappers.isEmpty()) {
            TabConfig config = new TabConfig();
            // Default tabs come from createTab, which does not filter empty titles the way the
            // stored path does.
            tabWrappers.add(createTab(context, config, 18));
            tabWrappers.add(createTab(context, config, 17));
            tabWrappers.add(createTab(context, config, 0));
            tabWrappers.add(createTab(context, config, 1));
            if (AppConfig.SHOW_TAB_LABOUR) {
                tabWrappers.add(createTab(context, config, 2));
            }
            tabWrappers.add(createTab(context, config, 3));
            tabWrappers.add(createTab(context, config, 4));
            tabWrappers.add(createTab(context, config, 5));
            saveTabs(context, tabWrappers);
        }
        return tabWrappers;
    }

    public void requestHomeData(int action) {
        //主界面banner广告
        HttpManager.getInstance(context).getAsync(action, ApiUrls.bannerUrl, this, null);
    }

    /**
     * Builds the tabs the user can still add: every id from 0 through getTabCount inclusive that
     * is not already stored.
     */
    public List<TabBean> getAddableTabs(Context context) {
        List<TabBean> tabWrappers = new ArrayList<>();
        TabConfig config = new TabConfig();
        List<Integer> existsTabs = null;
        String tabs = SpUtils.getString(context, "home_tab", null);
        if (!TextUtils.isEmpty(tabs)) {
            try {
                existsTabs = JSON.parseArray(tabs, Integer.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // With getTabCount 5 and stored "[0,3]", the candidates are 1, 2, 4 and 5. When nothing is
        // stored or it fails to parse, every id in the range is offered.
        for (int i = 0; i <= config.getTabCount(); i++) {
            if (!(null != existsTabs) || !existsTabs.contains(i)) {
                TabBean wrapper = new TabBean();
                wrapper.tab = i;
                wrapper.name = config.getTitle(context, wrapper.tab);
                wrapper.delAble = config.isTabDeletable(wrapper.tab);
                if (!TextUtils.isEmpty(wrapper.name)) {
                    tabWrappers.add(wrapper);
                }
            }
        }
        return tabWrappers;
    }

    /*
    获取广告条
     */
    public List<AppBanner> getBanners() {
        // Reads the raw banner JSON that deliverResult cached; returns null when no banner reply
        // has been cached yet.
        String bannerJson  = SpUtils.getString(context, "app_banner", null);
        if (!TextUtils.isEmpty(bannerJson)) {
            return GsonHelper.fromJsonToList(bannerJson,AppBanner.class);
        }
        return  null;
    }
    public void saveTabs(Context context, List<TabBean> tabList) {
        // The stored array keeps the list's order. An empty or null list removes the key, and the
        // next getTabs call then falls back to the defaults.
        if (null != tabList && !tabList.isEmpty()) {
            List<Integer> tabs = new ArrayList<>(tabList.size());
            for (TabBean tab : tabList) {
                tabs.add(tab.tab);
            }
            SpUtils.putString(context, "home_tab", JSON.toJSONString(tabs));
        } else {
            SpUtils.remove(context, "home_tab");
        }

    }

    private TabBean createTab(Context context, TabConfig config, int tab) {
        TabBean tabWrapper = new TabBean();
        tabWrapper.tab = tab;
        tabWrapper.name = config.getTitle(context, tab);
        tabWrapper.delAble = config.isTabDeletable(tab);
        return tabWrapper;
    }

    public void setupBanner(final Activity activity, BGABanner banner, List<AppBanner> banners, final SparseArray<Integer> paletteColors, final TabFragmentHome tabFragmentHome) {
        // A null list leaves the banner untouched; an empty list is still passed on to setData.
        if (banners == null) return;
        // The adapter is installed before setData so each page can be filled as soon as data
        // arrives; each page loads the model's path as a bitmap.
        banner.setAdapter((BGABanner.Adapter<RoundImageView, AppBanner>) (bannerView, itemView, model, position) -> {
            Glide.with(itemView).asBitmap()
            .load(model.getPath())
                    .listener(new HomeBannerListener(HomeLogic.this))
                    .into(itemView);
        });
        
        banner.setData(R.layout.app_item_banner, banners, null);
        // Taps are routed by the banner's type string: "0" does nothing, "1" opens the value in
        // the web view with its share URL, "2" and "4" open the job and labour sections, "3" opens
        // the country-tour screen, "5" opens a tour category by value, and "6" opens the VIP type
        // page; any other type does nothing.
        banner.setDelegate((BGABanner.Delegate<ImageView, AppBanner>) (bannerView, itemView, model, position) -> {
            if("0".equals(model.getType())){
                //不可点击
            }
            else if ("1".equals(model.getType())) {
                //图文
                Intent intent = ATX5WebView.createIntentWithShare(activity, model.getValue(),(model.getShare_url()),true);
                activity.startActivity(intent);
            } else if ("2".equals(model.getType())) {
                //求职
                JobRouteUtil.startJobMain(activity);
            } else if ("3".equals(model.getType())) {
                //跳转到全国游
                Intent intent = new Intent(activity,ACountryTour.class);
                activity.startActivity(intent);
            } else if ("4".equals(model.getType())) {
                //劳务输出
                LabourRouteUtil.startLabourMain(activity);
            }else if ("5".equals(model.getType())) {
                //跳转到全国游目录
                ACountryTourCate.startCountryTourById(activity, model.getValue(),"");
            }else if ("6".equals(model.getType())) {
                //打开会员类型页
                ATChooseVipType.start(activity);
            }

        });

    }

    private void extractPaletteColor(Bitmap bannerImage, final int position, final SparseArray<Integer> paletteColors, final TabFragmentHome tabFragmentHome) {
        // generate runs asynchronously; the swatch fallback order is dark vibrant, vibrant, dark
        // muted, light vibrant, light muted, then muted.
        Palette.from(bannerImage).generate(palette -> {
            Palette.Swatch vibrant = palette.getDarkVibrantSwatch();
            if (null == vibrant) {
                vibrant = palette.getVibrantSwatch();
            }
            if (null == vibrant) {
                vibrant = palette.getDarkMutedSwatch();
            }
            if (null == vibrant) {
                vibrant = palette.getLightVibrantSwatch();
            }
            if (null == vibrant) {
                vibrant = palette.getLightMutedSwatch();
            }
            if (null == vibrant) {
                vibrant = palette.getMutedSwatch();
            }
            // If no swatch exists, nothing is stored and the fragment is not told to update.
            if (null != vibrant) {
                paletteColors.put(position, vibrant.getRgb());
                tabFragmentHome.updateBannerPosition();
            }
        });
    }

    @Override
    public void deliverResult(int status, int action, String content, Object tag) {
        // Unlike the other logic classes, no fallback is used when the high code is 0, so a plain
        // action code never matches the banner branch.
        if (ApiCallback.HTTP_OK == status) {
            int actionCode = ApiCallback.unpackHighCode(action);

            //处理主界面banner广告
            if (actionCode == ActionCodes.MomentActions.actionHomeData) {

                ArrayList<AppBanner> bannerList = GsonHelper.fromJsonToList(content,AppBanner.class);
                // The raw reply is cached before posting, so a listener that calls getBanners sees
                // the new data.
                SpUtils.putString(context, "app_banner", content);
                EventCenter.getInstance().post(action, bannerList, 0);
            }
        } else {
            // Every failure is posted with status 3 whatever the action, including actions this
            // class does not otherwise handle.
            EventCenter.getInstance().post(action, ApiCallback.parseErrorMessage(content), 3);
        }
    }

}
