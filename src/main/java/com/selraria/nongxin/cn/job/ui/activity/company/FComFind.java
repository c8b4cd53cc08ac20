/*
 * Hosts the company-side resume search screen: a toolbar search box, a three-tab dropdown filter
 * bar (position type, area, conditions) and a pager of resume lists with one page per active job
 * the company has posted. Every change to the search text or to a filter calls notifyUiRefresh,
 * which broadcasts ACTION_VITAE_UPDATED with no payload, and the public getters at the end expose
 * the current filter and search values. The filter views are built in initMenu 200 ms after
 * initView, so every path that touches them checks for null first. Loading the company's active
 * jobs replaces the placeholder pager adapter with one tab per job.
 */
package com.selraria.nongxin.cn.job.ui.activity.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.observer.callback.AdapterToActivityCallBack;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.entity.JobEntity;
import com.selraria.nongxin.cn.job.entity.Position;
import com.selraria.nongxin.cn.job.ui.activity.employee.FComChooseJob;
import com.selraria.nongxin.cn.job.ui.views.CityAreaFileView;
import com.selraria.nongxin.cn.job.ui.views.ExpandMenuView;
import com.selraria.nongxin.cn.job.ui.views.JobPositionFilterView;
import com.selraria.nongxin.cn.job.ui.views.JobRequireFilterView;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.map.entity.LocationEntity;
import com.selraria.nongxin.cn.map.utils.CityUtil;
import com.selraria.nongxin.route.MapRouteUtil;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.job.JobActions;
import app.job.logic.JobLogic;

import java.util.ArrayList;
import java.util.List;

/**
 * 找简历
 */
@Route(path = "/job/findvitae")
public class FComFind extends BaseFragment implements AdapterToActivityCallBack {

    /**
     * 发布
     */
    public ImageView mBtnPublish;
    /**
     * 标题
     */
    public TextView mTvtitle;

    /**
     * 搜索关键字
     */
    public String mSearchParam;

    @Override
    public int getLayoutId() {
        return R.layout.job_fragment_company_find;
    }

    public static FComFind newInstance() {
        return new FComFind();
    }

    /**
     * 业务处理类
     */
    public JobLogic mLogic;

    /**
     * 菜单
     */
    public ExpandMenuView mExpandTabView;
    /**
     * view pager
     */
    public ViewPager mViewPager;
    /**
     * tabLayout
     */
    public TabLayout mTabLayout;

    /**
     * 空数据
     */
    public View mEmptyView;

    @Override
    public void initData() {
        // Built here and not in initView because getPosition and getMyJob both go through mLogic,
        // and getMyJob runs at the end of this method.
        mLogic = new JobLogic(baseActivity);
        // Deferred 200 ms, the same delay initMenu uses, so areaFileView may or may not exist yet;
        // when it is still null, both branches skip the city preset and only send the refresh.
        mViewPager.postDelayed(() -> {
            boolean loaded = false;
            // A "base_city" argument takes priority over the device location; loaded stays false
            // when it is missing or the area view is not built yet, which sends control to the
            // location fallback.
            if(getArguments()!=null){
                CityBean selCity = getArguments().getParcelable("base_city");
                if(areaFileView != null && selCity != null){
                    areaFileView.setSelectedCity(selCity);
                    // Index 1 is the area tab, matching the order of the views passed to setItems
                    // in initMenu.
                    mExpandTabView.setItemText(areaFileView.getTitle(), 1);
                    notifyUiRefresh();
                    loaded = true;
                }
            }
            if(!loaded){
                LocationEntity currentLocation = LocationEntity.getCurrentLocation(baseActivity);
                if(currentLocation != null){
                    // Looks up the area for the location's adcode, then the city by that area's
                    // proid, so the preset is a whole city and not a district.
                    CityBean areaByAdCode = CityUtil.getAreaByAdCode(baseActivity, currentLocation.getAdcode());
                    if(areaByAdCode != null){
                        CityBean city = CityUtil.getCityByAdCode(baseActivity, areaByAdCode.proid);
                        if(city != null && areaFileView != null){
                            areaFileView.setSelectedCity(city);
                            mExpandTabView.setItemText(areaFileView.getTitle(), 1);
                        }
                    }
                }
                // Sent even when no location or city could be resolved, so the lists still refresh
                // with whatever filters are set.
                notifyUiRefresh();
            }
        },200);
        // Runs immediately, not after the delay; its ACTION_MY_ACTIVE_JOB_LIST result later
        // rebuilds the tabs.
        getMyJob();
    }


    @Override
    public void initView(View view, Bundle b) {
        boolean showActionbar = true;
        Bundle args = getArguments();
        if(args!=null){
            // Defaults to true, so the top bar is hidden only when the caller passes
            // showActionbar=false explicitly.
            showActionbar =  args.getBoolean("showActionbar", true);
            if(!showActionbar){
                view.findViewById(R.id.topLayout).setVisibility(View.GONE);
            }
        }
        mBtnPublish = view.findViewById(R.id.btnPublish);
        mExpandTabView = view.findViewById(R.id.expandTabView);
        mViewPager = view.findViewById(R.id.viewPager);
        mTabLayout = view.findViewById(R.id.tabLayout);
        mEmptyView = view.findViewById(R.id.emptyView);
        mTvtitle = view.findViewById(R.id.tvtitle);
        mTvtitle.setText(R.string.job_title_vitae);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.job_menu_search);

        initSearchView(toolbar.getMenu());

        // Opens the publish screen; a RESULT_OK for REQUEST_COMMON_EDIT in onActivityResult
        // reloads the job list so the new job gets a tab.
        mBtnPublish.setOnClickListener(v -> startActivityForResult(ATComPublishJob.createIntent(baseActivity), BaseActions.Request.REQUEST_COMMON_EDIT));
        // Passes the saved-state bundle on, so initMenu can tell whether the job dialog might have
        // been restored.
        mBtnPublish.postDelayed(() -> initMenu(b),200);

        // Placeholder with a single unfiltered resume list, shown until initTabLayout replaces it
        // with per-job pages.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return FComVitaeList.newInstance(null, null);
            }

            @Override
            public int getCount() {
                return 1;
            }
        });

    }

    /**
     * 初始化搜索
     * @param menu
     */
    public void initSearchView(Menu menu){
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) item.getActionView();
        ViewUtils.initSearchView(searchView, "输入名称搜索");
        // Returning false lets SearchView run its own close handling after the title is shown
        // again.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                mTvtitle.setVisibility(View.VISIBLE);
                return false;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvtitle.setVisibility(View.GONE);
            }
        });
        // Both submit and every keystroke overwrite mSearchParam and broadcast a refresh, so
        // typing "cook" sends four refreshes.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                hideInputMethod();
                mSearchParam = query;
                notifyUiRefresh();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mSearchParam = newText;
                notifyUiRefresh();
                return true;
            }
        });
    }

    /**
     * 职位下拉菜单
     */
    public JobPositionFilterView jobPositionFilterView;
    /**
     * 地区
     */
    public CityAreaFileView areaFileView;
    /**
     * 条件
     */
    public JobRequireFilterView jobRequireFilterView;
    /**
     * 选择职位dialog
     */
    public FComChooseJob mChooseJobDialog;

    /**
     * 选择职位
     */
    private void chooseJob(){
        // Reuses the cached dialog, then one restored under the same tag, and creates a new one
        // only if neither exists.
        if(mChooseJobDialog == null){
            mChooseJobDialog = (FComChooseJob) getChildFragmentManager().findFragmentByTag(FComChooseJob.class.getName());
            if(mChooseJobDialog == null){
                mChooseJobDialog = new FComChooseJob();
                mChooseJobDialog.setCallBack(this);
            }
        }
        // Removes an already added instance before show, because the same fragment instance cannot
        // be added twice.
        if(mChooseJobDialog.isAdded()){
            getChildFragmentManager().beginTransaction().remove(mChooseJobDialog).commitAllowingStateLoss();
        }
        mChooseJobDialog.show(getChildFragmentManager(), FComChooseJob.class.getName());
    }


    /**
     * 初始化下拉菜单
     */
    private void initMenu(Bundle savedInstanceState){
        // Only after recreation can a dialog already be in the child fragment manager; lookup
        // failures are reported to Bugly and otherwise ignored.
        if(savedInstanceState != null){
            try{
                mChooseJobDialog = (FComChooseJob) getChildFragmentManager().findFragmentByTag(FComChooseJob.class.getName());
            }catch (Exception e){
                CrashReport.postCatchedException(e);
            }
        }
        // Reattaches this fragment as the selection callback, whether the dialog was just restored
        // or created earlier by chooseJob.
        if(mChooseJobDialog != null){
            mChooseJobDialog.setCallBack(this);
        }
        jobPositionFilterView = new JobPositionFilterView(baseActivity, "选择职位").setListener(new JobPositionFilterView.PositionFilterListener() {
            @Override
            public void onConfirm() {
                String selectedTitle = jobPositionFilterView.getTitle();
                // An empty selection puts the default "类型" label back on tab 0.
                mExpandTabView.setItemText((TextUtils.isEmpty(selectedTitle) ? "类型" : selectedTitle), 0);
                mExpandTabView.dismissPopup();
                notifyUiRefresh();
            }

            @Override
            public void onShow() {
                // Positions load lazily on first open. The result arrives as
                // ACTION_POSITION_LIST and is passed to setData.
                if(jobPositionFilterView.getData() == null
                    || jobPositionFilterView.getData().isEmpty()){
                    getPosition();
                }
            }

            @Override
            public void onAction(int operationId) {
                mExpandTabView.dismissPopup();
                // SEARCH_ACTION opens the position picker, answered in onActivityResult under
                // REQUEST_COMMON_CHOOSE; CANCEL_ACTION opens the job dialog, answered in
                // onAdapterCallBack.
                if(operationId == JobPositionFilterView.SEARCH_ACTION){
                    startActivityForResult(new Intent(baseActivity, ATChooseJobPosition.class), BaseActions.Request.REQUEST_COMMON_CHOOSE);
                }else if(operationId == JobPositionFilterView.CANCEL_ACTION){
                    chooseJob();
                }
            }
        });
        areaFileView = new CityAreaFileView(baseActivity).setListener(new CityAreaFileView.OnCitySelectListener() {
            @Override
            public void onAreaSelected(CityBean selCity, CityBean selProv) {
                mExpandTabView.dismissPopup();
                mExpandTabView.setItemText(areaFileView.getTitle(), 1);
                notifyUiRefresh();
            }
            @Override
            public void onChangeCityClick() {
                // The chosen city comes back through onActivityResult with REQUEST_CHOOSE_CITY.
                MapRouteUtil.chooseCity(baseActivity, FComFind.this, BaseActions.Request.REQUEST_CHOOSE_CITY);
            }
        });

        jobRequireFilterView = new JobRequireFilterView(baseActivity).setOnConfirmListener(new JobRequireFilterView.OnConfirmListener() {
            @Override
            public void onConfirm() {
                String title = "条件";
                int selectedCount = jobRequireFilterView.getSelectedCount();
                // Appends the count only when positive, so two selected conditions give "条件(2)"
                // and none leaves "条件".
                if(selectedCount > 0){
                    title = title + "(" + selectedCount + ")";
                }
                mExpandTabView.setItemText(title, 2);
                mExpandTabView.dismissPopup();
                notifyUiRefresh();
            }

            @Override
            public void onReset() {
                super.onReset();
            }
        });
        // The order of these views and of the titles below fixes the tab indices used with
        // setItemText: 0 type, 1 area, 2 conditions.
        ArrayList<View> selectView = new ArrayList<>(3);
        selectView.add(jobPositionFilterView);
        selectView.add(areaFileView);
        selectView.add(jobRequireFilterView);

        ArrayList<String> filterTitleList = new ArrayList<>(3);
        filterTitleList.add("类型");
        filterTitleList.add("地区");
        filterTitleList.add("条件");
        mExpandTabView.setItems(filterTitleList, selectView);
    }

    /**
     * 刷新
     */
    private void notifyUiRefresh(){
        // Sends ACTION_VITAE_UPDATED with null data and error code 0; receivers read the filters
        // through the getters below.
        EventCenter.getInstance().send(JobActions.ACTION_VITAE_UPDATED, null, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == BaseActions.Request.REQUEST_COMMON_EDIT && resultCode == Activity.RESULT_OK){
            getMyJob();
        }else if(requestCode == BaseActions.Request.REQUEST_COMMON_CHOOSE && resultCode == Activity.RESULT_OK){
            // A missing intent or extra yields null, which clears the position selection and
            // resets tab 0 to "类型".
            Position selPosition = data == null ? null : data.getParcelableExtra("data");
            if(jobPositionFilterView != null){
                jobPositionFilterView.setSelectedData(selPosition);
                mExpandTabView.setItemText((selPosition==null ? "类型" : selPosition.name), 0);
                notifyUiRefresh();
            }
        }else if(resultCode == Activity.RESULT_OK && requestCode == BaseActions.Request.REQUEST_CHOOSE_CITY){
            if(data != null){
                CityBean selCity = data.getParcelableExtra("data");
                if(selCity != null && areaFileView != null){
                    areaFileView.setSelectedCity(selCity);
                    areaFileView.refreshAreas();
                    mExpandTabView.setItemText(areaFileView.getTitle(), 1);
                }
            }
        }
    }

    /**
     * Called by the job dialog with the chosen JobEntity; the dialog is dismissed first so it
     * closes even when the job has no title.
     */
    @Override
    public void onAdapterCallBack(Object o) {
        if(mChooseJobDialog != null){
            mChooseJobDialog.dismissAllowingStateLoss();
        }
        JobEntity jobEntity = (JobEntity) o;
        // Jobs without a title are ignored apart from the dismissal; otherwise tab 0 shows the job
        // title and the filter takes the job's position type.
        if(jobEntity != null && !TextUtils.isEmpty(jobEntity.title) && jobPositionFilterView != null){
            if(mExpandTabView != null){
                mExpandTabView.setItemText(jobEntity.title, 0);
                mExpandTabView.dismissPopup();
                jobPositionFilterView.setSelectedData(jobEntity.jobtype);
                notifyUiRefresh();
            }
        }
    }

    @Override
    public void addListener() {
        // Registers the same three actions that removeListener unregisters.
        EventCenter.getInstance().register(getAction(), this);
        EventCenter.getInstance().register(JobActions.ACTION_RESUME_DETAIL, this);
        EventCenter.getInstance().register(BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH, this);
    }

    @Override
    public void onReceiverNotify(int type, Object data, int errorCode) {
        // Events with a non-zero error code are ignored entirely.
        if(errorCode == 0){
            if(type == BaseActions.Home.ACTION_REFRESH_DATA
                    || type == BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH){
                // A location change carries the new CityBean as data and moves the area filter to
                // it before the shared refresh.
                if(type == BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH){
                    CityBean selCity = (CityBean) data;
                    if(selCity != null && areaFileView != null){
                        areaFileView.setSelectedCity(selCity);
                        areaFileView.refreshAreas();
                        mExpandTabView.setItemText(areaFileView.getTitle(), 1);
                    }
                }
                notifyUiRefresh();
            }else if(JobActions.ACTION_MY_ACTIVE_JOB_LIST == type){
                // The job list drives the tabs; a null response leaves the current pager
                // untouched.
                DataListResponse<List<JobEntity>> dataList = (DataListResponse<List<JobEntity>>) data;
                if(dataList != null){
                    initTabLayout(dataList.data);
                }
            }else if(type == JobActions.ACTION_RESUME_DETAIL){
                // A resume detail event reloads the active jobs, which rebuilds the tabs.
                getMyJob();
            }else if(type ==JobActions.ACTION_POSITION_LIST){
                List<Position> positions = (List<Position>) data;
                jobPositionFilterView.setData(positions);
            }
        }
    }

    /**
     * 初始化tab
     * @param list
     */
    private void initTabLayout(final List<JobEntity> list){
        // An empty or null list shows the empty view and also leaves the new adapter with zero
        // pages.
        if(list == null || list.isEmpty()){
            mEmptyView.setVisibility(View.VISIBLE);
        }else{
            mEmptyView.setVisibility(View.GONE);
        }
        // A fresh adapter on every call replaces both the placeholder and any earlier tab set;
        // with three jobs there are three pages, each titled with its job's title.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return list == null ? 0 : list.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                JobEntity jobEntity = list.get(position);
                Position jobtype = jobEntity.jobtype;
                // Each page is filtered by the job's city code and position id, with an empty id
                // when the job has no position type.
                return FComVitaeList.newInstance(jobEntity.citycode, jobtype == null ? "" : jobtype.id);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return list.get(position).title;
            }
        });
        // Passing true makes the tabs follow later changes to the adapter's data.
        mTabLayout.setupWithViewPager(mViewPager, true);

    }

    @Override
    public void removeListener() {
        if(mChooseJobDialog != null){
            // Dismisses a still-open job dialog along with the unregistering, using the state-loss
            // variant because this may run after state is saved.
            mChooseJobDialog.dismissAllowingStateLoss();
        }
        EventCenter.getInstance().unregister(getAction(), this);
        EventCenter.getInstance().unregister(JobActions.ACTION_RESUME_DETAIL, this);
        EventCenter.getInstance().unregister(BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH, this);
    }

    /**
     * Returns null until initMenu has built the position filter or when no position is selected.
     */
    public String getJobType(){
        if(jobPositionFilterView == null){
            return null;
        }else{
            return (jobPositionFilterView.getSelectedData()==null) ? null : jobPositionFilterView.getSelectedData();
        }
    }

    /**
     * Null until the area filter exists; after that the value comes from the view's current city
     * selection.
     */
    public String getCity(){
        return (areaFileView == null) ? null : areaFileView.getSelectedCity();
    }

    public String getArea(){
        return (areaFileView == null) ? null : areaFileView.getSelectedArea();
    }

    public String getSalary(){
        return (jobRequireFilterView == null) ? null : jobRequireFilterView.getSalary();
    }

    public String getEducation(){
        return (jobPositionFilterView == null) ? null : jobRequireFilterView.getEducation();
    }

    public String getSearchParam(){
        return mSearchParam;
    }

    public String getExperience(){
        return (jobRequireFilterView == null) ? null : jobRequireFilterView.getExperience();
    }

    /**
     * The response is delivered as ACTION_POSITION_LIST in onReceiverNotify, which fills the
     * position list.
     */
    private void getPosition(){
        mLogic.loadPosition(makeAction(JobActions.ACTION_POSITION_LIST));
    }

    private void getMyJob(){
        // Requests only jobs with status STATUS_ING; the reply is routed as
        // ACTION_MY_ACTIVE_JOB_LIST and becomes the pager tabs.
        mLogic.loadMyJobs(makeAction(JobActions.ACTION_MY_ACTIVE_JOB_LIST), null, JobEntity.STATUS_ING);
    }

    @Override
    public void onActivityCallBack(Object o) {
    }
}
