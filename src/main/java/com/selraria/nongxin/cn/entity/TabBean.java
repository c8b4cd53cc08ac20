/*
 * Holds one home tab's code, title and removable flag, and turns the code into the page the home
 * pager shows. getFragment switches on the code and passes the city, or only its id, to that tab's
 * page factory. If no case matches, it falls back to an empty Fragment. The class is Parcelable:
 * writeToParcel and the Parcel constructor move the same three fields in the same order (int,
 * string, byte), so a TabBean can travel in a Bundle or Intent.
 */
package com.selraria.nongxin.cn.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.selraria.nongxin.cn.findwork.constants.WorkActions;
import com.selraria.nongxin.cn.findwork.entity.VehicleType;
import com.selraria.nongxin.cn.findwork.ui.fragment.FragmentFindVehicle;
import com.selraria.nongxin.cn.findwork.ui.fragment.FragmentFindWork;
import com.selraria.nongxin.cn.findwork.ui.fragment.FragmentMyUsedCar;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer.EmployerFragment;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer.LabourEmployerFragment;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.CooperationFragment;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.FindCooperationFragment;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.LabourFragment;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.OddFragment;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.news.ui.fragment.FragmentNewsMainTab;
import com.selraria.nongxin.cn.ui.activity.countrytour.ACountryGoodsList;
import com.selraria.nongxin.route.CircleRouteUtil;
import com.selraria.nongxin.route.HeadlineNewsRouteUtils;
import com.selraria.nongxin.route.HouseRouteUtil;
import com.selraria.nongxin.route.JobRouteUtil;
import com.selraria.nongxin.route.constants.BaseActions;

import app.build.tabs.TabConfig;

/**
 * One home tab: its code (see {@link TabConfig.TabType}), its title and whether the user may
 * remove it. Only the code is persisted; {@link #getFragment(CityBean)} builds the tab's page.
 */
public class TabBean implements Parcelable {

    /**
     * Tab code, one of the {@link TabConfig.TabType} values.
     */
    public int tab;
    /**
     * Title shown in the tab strip and in the tab manager.
     */
    public String name;
    /**
     * Sent through the parcel as one byte, 1 for true and 0 for false; on reading, any nonzero
     * byte counts as true.
     */
    public boolean delAble;

    /**
     * Leaves tab at 0, name null and delAble false for callers that set the fields directly.
     */
    public TabBean() {
    }

    /**
     * Must read in exactly the order writeToParcel writes (tab, name, delAble flag); changing one
     * side alone shifts every later read and gives a wrong object.
     */
    protected TabBean(Parcel in) {
        tab = in.readInt();
        name = in.readString();
        delAble = in.readByte() != 0;
    }

    /**
     * Builds the embedded page for this tab's code, without its own action bar, for the given
     * city (which may be null). An unknown code gives a blank Fragment so the pager never gets
     * null.
     */
    public Fragment getFragment(CityBean city) {
        // Starts as null, so a code with no case, or a factory that gives back null, reaches the
        // fallback on the return line.
        Fragment fragment = null;
        switch (tab) {
            case TabConfig.TabType.TYPE_FIND_WORKER: // 找工人
                // The find-worker and find-work tabs share one fragment class; only the action
                // constant decides which listing it loads.
                fragment = FragmentFindWork.newInstance(WorkActions.ACTION_FIND_WORKER, city);
                break;
            case TabConfig.TabType.TYPE_FIND_WORK: // 找工作
                fragment = FragmentFindWork.newInstance(WorkActions.ACTION_FIND_WORK, city);
                break;
            case TabConfig.TabType.TYPE_FIND_COOPERATION: // 找合作
                fragment = FindCooperationFragment.newInstance(false);
                break;
            case TabConfig.TabType.TYPE_ODD_JOB_WORKER: // 快到(技能方)
                fragment = OddFragment.newInstanceWithActionbar(false);
                break;
            case TabConfig.TabType.TYPE_ODD_JOB_EMPLOYER: // 快到(用工方)
                fragment = EmployerFragment.newInstanceWithActionbar(false);
                break;
            case TabConfig.TabType.TYPE_CIRCLE: // 伙伴圈
                fragment = CircleRouteUtil.getCircleMainListFragment(false);
                break;
            case TabConfig.TabType.TYPE_JOB_SEEK: // 求职
                fragment = JobRouteUtil.findJob(false, city);
                break;
            case TabConfig.TabType.TYPE_RECRUIT: // 招聘
                fragment = JobRouteUtil.findVitae(false, city);
                break;
            case TabConfig.TabType.TYPE_TOUR_FOOD: // 美食
                // The four tour tabs share ACountryGoodsList and differ only in the action; they
                // get the city's id rather than the city, which is null when no city is given.
                fragment = ACountryGoodsList.newInstance(BaseActions.Country.ACTION_COUNTRY_CATE, cityId(city));
                break;
            case TabConfig.TabType.TYPE_TOUR_HOTEL: // 酒店
                fragment = ACountryGoodsList.newInstance(BaseActions.Country.ACTION_COUNTRY_HOTEL, cityId(city));
                break;
            case TabConfig.TabType.TYPE_TOUR_PLAY: // 娱乐
                fragment = ACountryGoodsList.newInstance(BaseActions.Country.ACTION_COUNTRY_PLAY, cityId(city));
                break;
            case TabConfig.TabType.TYPE_TOUR_TICKET: // 票务
                fragment = ACountryGoodsList.newInstance(BaseActions.Country.ACTION_COUNTRY_TICKET, cityId(city));
                break;
            case TabConfig.TabType.TYPE_FIND_MACHINE: // 找机械
                fragment = FragmentFindVehicle.newInstance(VehicleType.MACHINE, city);
                break;
            case TabConfig.TabType.TYPE_USED_CAR: // 二手车
                fragment = FragmentMyUsedCar.newInstance(false, city);
                break;
            case TabConfig.TabType.TYPE_LABOUR_WORKER: // 劳务服务(技能方)
                fragment = LabourFragment.newInstance(false);
                break;
            case TabConfig.TabType.TYPE_LABOUR_EMPLOYER: // 劳务服务(用工方)
                fragment = LabourEmployerFragment.createWithActionBar(false);
                break;
            case TabConfig.TabType.TYPE_HEADLINE_NEWS: // 头条新闻
                fragment = new FragmentNewsMainTab();
                break;
            case TabConfig.TabType.TYPE_HEADLINE_VIDEO: // 头条视频
                fragment = HeadlineNewsRouteUtils.getNewsVideoFragment();
                break;
            case TabConfig.TabType.TYPE_HEADLINE_SHORT_VIDEO: // 头条小视频
                fragment = HeadlineNewsRouteUtils.getNewsShortVideoFragment();
                break;
            case TabConfig.TabType.TYPE_SIGN_IN: // 签到
                fragment = CooperationFragment.newInstance(false, true);
                break;
            case TabConfig.TabType.TYPE_HOUSE: // 买房帮
                fragment = HouseRouteUtil.getHouseListFragment(city);
                break;
            default:
                break;
        }
        // Keeps the result non-null. For example, a stored code that matches no case still yields
        // a blank page rather than null.
        return fragment != null ? fragment : new Fragment();
    }

    /**
     * Returns null for a null city instead of throwing, so the tour tabs can still be built before
     * a city is chosen.
     */
    private static String cityId(CityBean city) {
        return city == null ? null : city.id;
    }

    /**
     * Rebuilds a TabBean, or an array slot for one, when a Parcel is read; Parcelable needs this
     * static field to be named CREATOR.
     */
    public static final Creator<TabBean> CREATOR = new Creator<TabBean>() {
        @Override
        public TabBean createFromParcel(Parcel in) {
            return new TabBean(in);
        }

        @Override
        public TabBean[] newArray(int size) {
            return new TabBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of the Parcel constructor; new fields must be
        // added at the same place on both sides.
        dest.writeInt(tab);
        dest.writeString(name);
        dest.writeByte((byte) (delAble ? 1 : 0));
    }
}
