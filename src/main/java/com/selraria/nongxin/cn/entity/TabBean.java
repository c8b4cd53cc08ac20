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
    public boolean delAble;

    public TabBean() {
    }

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
        Fragment fragment = null;
        switch (tab) {
            case TabConfig.TabType.TYPE_0: // 找工人
                fragment = FragmentFindWork.newInstance(WorkActions.ACTION_FIND_WORKER, city);
                break;
            case TabConfig.TabType.TYPE_1: // 找工作
                fragment = FragmentFindWork.newInstance(WorkActions.ACTION_FIND_WORK, city);
                break;
            case TabConfig.TabType.TYPE_2: // 找合作
                fragment = FindCooperationFragment.newInstance(false);
                break;
            case TabConfig.TabType.TYPE_3: // 快到(技能方)
                fragment = OddFragment.newInstanceWithActionbar(false);
                break;
            case TabConfig.TabType.TYPE_4: // 快到(用工方)
                fragment = EmployerFragment.newInstanceWithActionbar(false);
                break;
            case TabConfig.TabType.TYPE_5: // 伙伴圈
                fragment = CircleRouteUtil.getCircleMainListFragment(false);
                break;
            case TabConfig.TabType.TYPE_6: // 求职
                fragment = JobRouteUtil.findJob(false, city);
                break;
            case TabConfig.TabType.TYPE_7: // 招聘
                fragment = JobRouteUtil.findVitae(false, city);
                break;
            case TabConfig.TabType.TYPE_8: // 美食
                fragment = ACountryGoodsList.newInstance(BaseActions.Country.ACTION_COUNTRY_CATE, cityId(city));
                break;
            case TabConfig.TabType.TYPE_9: // 酒店
                fragment = ACountryGoodsList.newInstance(BaseActions.Country.ACTION_COUNTRY_HOTEL, cityId(city));
                break;
            case TabConfig.TabType.TYPE_10: // 娱乐
                fragment = ACountryGoodsList.newInstance(BaseActions.Country.ACTION_COUNTRY_PLAY, cityId(city));
                break;
            case TabConfig.TabType.TYPE_11: // 票务
                fragment = ACountryGoodsList.newInstance(BaseActions.Country.ACTION_COUNTRY_TICKET, cityId(city));
                break;
            case TabConfig.TabType.TYPE_12: // 找机械
                fragment = FragmentFindVehicle.newInstance(VehicleType.MACHINE, city);
                break;
            case TabConfig.TabType.TYPE_13: // 二手车
                fragment = FragmentMyUsedCar.newInstance(false, city);
                break;
            case TabConfig.TabType.TYPE_14: // 劳务服务(技能方)
                fragment = LabourFragment.newInstance(false);
                break;
            case TabConfig.TabType.TYPE_15: // 劳务服务(用工方)
                fragment = LabourEmployerFragment.createWithActionBar(false);
                break;
            case TabConfig.TabType.TYPE_16: // 头条新闻
                fragment = new FragmentNewsMainTab();
                break;
            case TabConfig.TabType.TYPE_17: // 头条视频
                fragment = HeadlineNewsRouteUtils.getNewsVideoFragment();
                break;
            case TabConfig.TabType.TYPE_18: // 头条小视频
                fragment = HeadlineNewsRouteUtils.getNewsTakeVideoFragment();
                break;
            case TabConfig.TabType.TYPE_19: // 签到
                fragment = CooperationFragment.newInstance(false, true);
                break;
            case TabConfig.TabType.TYPE_20: // 买房帮
                fragment = HouseRouteUtil.getHouseListFragment(city);
                break;
            default:
                break;
        }
        return fragment != null ? fragment : new Fragment();
    }

    private static String cityId(CityBean city) {
        return city == null ? null : city.id;
    }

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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tab);
        dest.writeString(name);
        dest.writeByte((byte) (delAble ? 1 : 0));
    }
}
