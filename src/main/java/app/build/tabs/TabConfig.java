/*
 * Maps tab type codes to display titles and builds the default list of tabs. buildTabs walks codes
 * 0 through 5 and wraps each one in a TabBean, taking the title from getTitle and the deletable
 * flag from isTabDeletable. getTitle reads string resources through the given Context for some
 * codes and returns fixed literals for others, and one title depends on AppConfig.SHOW_TAB_LABOUR.
 * The class holds no state, so its methods can be called in any order.
 */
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
     * With source retention the annotation only lets tools check that ints passed or stored here
     * are TabType codes, and it has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(value = {ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    public @interface TabType {
        // The codes run without gaps from 0 to 20. buildTabs relies on 0 through 5 being the first
        // six codes, so renumbering them changes the default tabs.
        int TYPE_FIND_WORKER = 0;
        int TYPE_FIND_WORK = 1; // 找工作
        int TYPE_FIND_COOPERATION = 2; // 找合作
        int TYPE_ODD_JOB_WORKER = 3; //快到(技能方)
        int TYPE_ODD_JOB_EMPLOYER = 4; //快到(用工方)
        int TYPE_CIRCLE = 5;
        int TYPE_JOB_SEEK = 6; //求职
        int TYPE_RECRUIT = 7; //招聘
        int TYPE_TOUR_FOOD = 8;
        int TYPE_TOUR_HOTEL = 9; //酒店
        int TYPE_TOUR_PLAY = 10; //娱乐
        int TYPE_TOUR_TICKET = 11; //票务
        int TYPE_FIND_MACHINE = 12; //找机械
        int TYPE_USED_CAR = 13; //二手车
        int TYPE_LABOUR_WORKER = 14; //劳务(技能方)
        int TYPE_LABOUR_EMPLOYER = 15; //劳务(用工方)
        int TYPE_HEADLINE_NEWS = 16; //头条新闻
        int TYPE_HEADLINE_VIDEO = 17; //头条视频
        int TYPE_HEADLINE_SHORT_VIDEO = 18; //头条小视频
        int TYPE_SIGN_IN = 19; //签到
        int TYPE_HOUSE = 20; //买房帮
    }

    /**
     * The count is a fixed literal and is not computed from TabType, so adding a code does not
     * change it.
     */
    public int getTabCount() {
        return 20;
    }

    /**
     * Returns null for any unknown code, and for TYPE_FIND_COOPERATION when
     * AppConfig.SHOW_TAB_LABOUR is false, so callers must handle a null title. Some titles come
     * from string resources and others are fixed Chinese literals.
     */
    public String getTitle(Context context, @TabType int tabcode) {
        // Resource-backed cases resolve through the Context's current configuration, so their text
        // follows the device locale, while the literal cases return the same Chinese text in every
        // locale.
        switch (tabcode) {
            case TabType.TYPE_FIND_WORKER:
                return context.getString(R.string.tab_find_worker);
            case TabType.TYPE_FIND_WORK:
                return context.getString(R.string.tab_find_work);
            case TabType.TYPE_FIND_COOPERATION:
                return AppConfig.SHOW_TAB_LABOUR ? "找合作" : null;
            case TabType.TYPE_ODD_JOB_WORKER:
                return "快到(技能方)";
            case TabType.TYPE_ODD_JOB_EMPLOYER:
                return "快到(用工方)";
            case TabType.TYPE_CIRCLE:
                return context.getString(R.string.title_group);
            case TabType.TYPE_JOB_SEEK:
                return "求职";
            case TabType.TYPE_RECRUIT:
                return "招聘";
            case TabType.TYPE_TOUR_FOOD:
                return context.getString(R.string.cate);
            case TabType.TYPE_TOUR_HOTEL:
                return context.getString(R.string.hotel);
            case TabType.TYPE_TOUR_PLAY:
                return context.getString(R.string.play);
            case TabType.TYPE_TOUR_TICKET:
                return context.getString(R.string.xcy_ticker);
            case TabType.TYPE_FIND_MACHINE:
                return context.getString(R.string.title_find_machine);
            case TabType.TYPE_USED_CAR:
                return context.getString(R.string.title_usedcar_trade);
            case TabType.TYPE_LABOUR_WORKER:
                return "劳务服务(技能方)";
            case TabType.TYPE_LABOUR_EMPLOYER:
                return "劳务服务(用工方)";
            case TabType.TYPE_HEADLINE_NEWS:
                return context.getString(R.string.title_headline_news);
            case TabType.TYPE_HEADLINE_VIDEO:
                return "头条视频";
            case TabType.TYPE_HEADLINE_SHORT_VIDEO:
                return "头条小视频";
            case TabType.TYPE_SIGN_IN:
                return "签到";
            case TabType.TYPE_HOUSE:
                return "买房帮";

            default:
                return null;
        }
    }

    public List<TabBean> buildTabs(Context context) {
        List<TabBean> tabs = new ArrayList<>(5);
        // Only the first six tab types are built by default
        for (int i = 0; i <= 5; i++) {
            TabBean tabBean = new TabBean();
            // For i = 2 the name is null whenever AppConfig.SHOW_TAB_LABOUR is false, yet the tab
            // is still added, so consumers of the list must accept a null name.
            tabBean.name = getTitle(context, i);
            // The loop index is the TabType code itself, so tab holds values 0 to 5.
            tabBean.tab = i;
            tabBean.delAble = isTabDeletable(i);
            tabs.add(tabBean);
        }
        return tabs;
    }

    /**
     * Ignores its argument and returns true for every code, unknown ones included, so every tab
     * built by buildTabs is marked deletable.
     */
    public boolean isTabDeletable(@TabConfig.TabType int tab) {
        return true;
    }

}
