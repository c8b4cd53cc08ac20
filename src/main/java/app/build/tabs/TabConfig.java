package app.build.tabs;

import android.content.Context;

import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.entity.TabBean;
import com.selraria.nongxin.route.constants.AppConfig;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;

public class TabConfig {
    /**
     * Source retention only. These values are the tab codes that getTitle, buildTabs and
     * isTabDeletable take.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(value = {ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    public @interface TabType {
        int TYPE_0 = 0;
        int TYPE_1 = 1; // 找工作
        int TYPE_2 = 2; // 找合作
        int TYPE_3 = 3; //快到(技能方)
        int TYPE_4 = 4; //快到(用工方)
        int TYPE_5 = 5;
        int TYPE_6 = 6; //求职
        int TYPE_7 = 7; //招聘
        int TYPE_8 = 8;
        int TYPE_9 = 9; //酒店
        int TYPE_10 = 10; //娱乐
        int TYPE_11 = 11; //票务
        int TYPE_12 = 12; //找机械
        int TYPE_13 = 13; //二手车
        int TYPE_14 = 14; //劳务(技能方)
        int TYPE_15 = 15; //劳务(用工方)
        int TYPE_16 = 16; //头条新闻
        int TYPE_17 = 17; //头条视频
        int TYPE_18 = 18; //头条小视频
        int TYPE_19 = 19; //签到
        int TYPE_20 = 20; //买房帮
    }

    public int getTabCount() {
        return 20;
    }

    /**
     * Returns null for any unknown code, and for TYPE_2 when AppConfig.SHOW_TAB_LABOUR is false,
     * so callers must handle a null title. Some titles come from string resources and others are
     * fixed Chinese literals.
     */
    public String getTitle(Context context, @TabType int tabcode) {
        switch (tabcode) {
            case TabType.TYPE_0:
                return context.getString(R.string.tab_find_worker);
            case TabType.TYPE_1:
                return context.getString(R.string.tab_find_work);
            case TabType.TYPE_2:
                return AppConfig.SHOW_TAB_LABOUR ? "找合作" : null;
            case TabType.TYPE_3:
                return "快到(技能方)";
            case TabType.TYPE_4:
                return "快到(用工方)";
            case TabType.TYPE_5:
                return context.getString(R.string.title_group);
            case TabType.TYPE_6:
                return "求职";
            case TabType.TYPE_7:
                return "招聘";
            case TabType.TYPE_8:
                return context.getString(R.string.cate);
            case TabType.TYPE_9:
                return context.getString(R.string.hotel);
            case TabType.TYPE_10:
                return context.getString(R.string.play);
            case TabType.TYPE_11:
                return context.getString(R.string.xcy_ticker);
            case TabType.TYPE_12:
                return context.getString(R.string.title_find_machine);
            case TabType.TYPE_13:
                return context.getString(R.string.title_usedcar_trade);
            case TabType.TYPE_14:
                return "劳务服务(技能方)";
            case TabType.TYPE_15:
                return "劳务服务(用工方)";
            case TabType.TYPE_16:
                return context.getString(R.string.title_headline_news);
            case TabType.TYPE_17:
                return "头条视频";
            case TabType.TYPE_18:
                return "头条小视频";
            case TabType.TYPE_19:
                return "签到";
            case TabType.TYPE_20:
                return "买房帮";

            default:
                return null;
        }
    }

    public List<TabBean> buildTabs(Context context) {
        // The capacity of 5 is only a hint. Six tabs are added and the list grows as needed.
        List<TabBean> tabs = new ArrayList<>(5);
        // Only the first six tab types are built by default
        for (int i = 0; i <= 5; i++) {
            TabBean tabBean = new TabBean();
            // The name can be null here (code 2 with the labour flag off), and the tab is still
            // added.
            tabBean.name = getTitle(context, i);
            tabBean.tab = i;
            tabBean.delAble = isTabDeletable(i);
            tabs.add(tabBean);
        }
        return tabs;
    }

    /**
     * Every tab reports deletable. The code passed in is ignored.
     */
    public boolean isTabDeletable(@TabConfig.TabType int tab) {
        return true;
    }

}
