/*
 * Shows a paged, filterable job list for the employee side. The list is filled by responses that
 * arrive in onReceiverNotify. Four filter tabs (type, area, industry, requirements) and a toolbar
 * search box change the query state. Each change calls getJob, which sends JobLogic requests
 * tagged with makeAction action codes, and the EventCenter delivers the results back to
 * onReceiverNotify. Page 1 also asks for a separate topped-job list, which is put in front of the
 * normal results. mSearchParam, currentPageNumber, loadMore and toppingList are shared between the
 * request side and the response side. initView must run before initData, because getJob reads the
 * filter views that initMenuView creates.
 */
package com.selraria.nongxin.cn.job.ui.activity.employee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.observer.callback.AdapterToActivityCallBack;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.base.widget.WrapLinearLayoutManager;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.adapter.JobAdapter;
import com.selraria.nongxin.cn.job.entity.JobEntity;
import com.selraria.nongxin.cn.job.entity.JobIndustry;
import com.selraria.nongxin.cn.job.entity.Position;
import com.selraria.nongxin.cn.job.entity.VitaeBean;
import com.selraria.nongxin.cn.job.ui.activity.company.ATChooseJobPosition;
import com.selraria.nongxin.cn.job.ui.views.CityAreaFileView;
import com.selraria.nongxin.cn.job.ui.views.ExpandMenuView;
import com.selraria.nongxin.cn.job.ui.views.JobFilterView;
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
 * 功能说明：职位页面职位列表
 */
@Route(path = "/job/findjob")
public class FEJobTab extends BaseFragment implements AdapterToActivityCallBack {
    //控件
    public SwipeRefreshLayout mRefreshLayout;
    public RecyclerView mListView;
    public ExpandMenuView mExpandTabView;
    public TextView mTvtitle;
    //数据
    public JobAdapter mAdapter;
    /**
     * Page of the last accepted list response, copied from its current_page. Load-more asks for
     * this value plus one.
     */
    public int currentPageNumber = 1;
    /**
     * True while the pending list request is for a page after the first. It chooses between
     * loadMoreFail and re-enabling load-more when the request fails.
     */
    public boolean loadMore;
    public String mSearchParam;// 搜索关键字
    public JobLogic mLogic;
    //相关view
    public JobPositionFilterView jobPositionFilterView;
    public CityAreaFileView areaFileView;
    public JobFilterView<JobIndustry> industryView;
    public JobRequireFilterView jobRequireFilterView;
    public FEMyVitae mVitaeDialog;
    /**
     * Cleared on every page-1 request, so topped jobs from an older query are never put in front
     * of new results.
     */
    public List<JobEntity> toppingList;//吸顶的职位列表

    public FEJobTab() {
        // Required empty public constructor
    }

    public static FEJobTab newInstance() {
        return new FEJobTab();
    }

    /**
     * Builds the toolbar, list, adapter and filter tabs. mTvtitle and the search view only exist
     * when the top layout is shown. Their listeners are set up only in that branch, so the
     * hidden-toolbar case never touches them.
     */
    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        mRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        mExpandTabView = rootView.findViewById(R.id.expandTabView);
        Bundle argument = getArguments();
        // Missing arguments, or a missing "showActionbar" key, default to showing the toolbar.
        // Only an explicit false hides it.
        if(argument != null && !argument.getBoolean("showActionbar", true)){
            rootView.findViewById(R.id.toplayout).setVisibility(View.GONE);
        } else {
            Toolbar toolbar = rootView.findViewById(R.id.toolbar);
            mTvtitle = rootView.findViewById(R.id.tvtitle);
            mTvtitle.setText(R.string.job_title_job);
            toolbar.inflateMenu(R.menu.job_menu_search);
            initSearchView(toolbar.getMenu());
        }
        mListView = rootView.findViewById(R.id.listView);
        //初始化刷新控件
        ViewUtils.initRefresh(mRefreshLayout);
        // 配置recyclerview
        mListView.setHasFixedSize(true);
        int padding = getResources().getDimensionPixelSize(R.dimen.dip_5);
        mListView.setPadding(padding,padding,padding,padding);
        // With clipping off, items scroll through the padding area instead of being cut off at its
        // inner edge.
        mListView.setClipToPadding(false);
        mListView.setLayoutManager(new WrapLinearLayoutManager(baseActivity));
        mListView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(baseActivity,getResources().getDimensionPixelSize(R.dimen.dip_2)));
        mAdapter = new JobAdapter();
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);// 动画
        mAdapter.bindToRecyclerView(mListView);
        // 空数据时，显示
        mAdapter.setEmptyView(R.layout.base_empty_list,mListView);
        // The empty view stays off until the first ACTION_JOB_QUERY success turns it on, so no
        // "empty" state flashes before any data has arrived.
        mAdapter.isUseEmpty(false);
        // A pull-to-refresh disables load-more, and a load-more disables refresh, so only one page
        // request runs at a time. Refresh is re-enabled when ACTION_JOB_QUERY succeeds or fails.
        mRefreshLayout.setOnRefreshListener(() -> {
            getJob(1);
            mAdapter.setEnableLoadMore(false);
        });
        // Asks for the page after currentPageNumber. Page 3 was last accepted, so this requests
        // page 4.
        mAdapter.setOnLoadMoreListener(()->{
            getJob(currentPageNumber + 1);
            mRefreshLayout.setEnabled(false);
        },mListView);
        // Opens the job detail with a shared-element transition from the row's title, subtitle,
        // salary and address views, and passes the clicked JobEntity.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            ATJobDetail.startWithTransition(FEJobTab.this, view.findViewById(R.id.tvtitle),
                    view.findViewById(R.id.tvtitle_sub1),
                    view.findViewById(R.id.tvtitle_sub2),
                    view.findViewById(R.id.tvsalary),
                    view.findViewById(R.id.tvaddress),
                    mAdapter.getItem(position));
        });
        // 初始化相关控件
        initMenuView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.job_fragment_employee_job_tab;
    }


    /**
     * Closes the resume dialog and unregisters both actions that addListener registered. These two
     * methods must stay in step.
     */
    @Override
    public void removeListener() {
        if (mVitaeDialog != null) {
            mVitaeDialog.dismissAllowingStateLoss();
        }
        EventCenter.getInstance().unregister(getAction(), this);
        EventCenter.getInstance().unregister(BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH, this);
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
        EventCenter.getInstance().register(BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH, this);
    }

    /**
     * Handles responses only when resultCode is 0, plus an error path for result codes 3 and 4.
     * Any other code is ignored.
     */
    @Override
    public void onReceiverNotify(int action, Object data, int resultCode) {
        if(resultCode == 0){
            // A location change updates the area filter first. After that it takes the same page-1
            // reload path as a plain refresh request.
            if (action == BaseActions.Home.ACTION_REFRESH_DATA || action == BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH) {
                if (action == BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH) {
                    CityBean cityBean = (CityBean) data;
                    if (cityBean != null && areaFileView != null) {
                        areaFileView.setSelectedCity(cityBean);
                        areaFileView.refreshAreas();
                        mExpandTabView.setItemText(areaFileView.getTitle(), 1);
                    }
                }

                //确保页面处于非刷新状态
                if (mRefreshLayout != null && !mRefreshLayout.isRefreshing()) {
                    // 刷新数据
                    mAdapter.setEnableLoadMore(false);
                    // The isRefreshing check above skips this reload if a refresh is already
                    // running, so two page-1 requests don't overlap.
                    mRefreshLayout.setRefreshing(true);
                    getJob(1);
                }
            } else if (action == JobActions.ACTION_TOPPED_JOB_LIST) {//置顶的职位
                DataListResponse<List<JobEntity>> toppingResponse = (DataListResponse<List<JobEntity>>) data;
                // Accepts the response only if its param matches the current keyword. Both being
                // null counts as a match. Results for a keyword the user has since changed are
                // dropped.
                if (toppingResponse != null &&
                    (toppingResponse.param == mSearchParam ||
                        (mSearchParam != null && mSearchParam.equals(toppingResponse.param)))) {
                    toppingList = toppingResponse.data;
                    if (toppingList != null) {
                        // This handles topped jobs that arrive after the list response. They are
                        // inserted ahead of the normal rows.
                        mAdapter.addData(0,toppingList);
                        mListView.smoothScrollToPosition(0);
                    }
                }

            } else if (action == JobActions.ACTION_JOB_QUERY) {//职位列表
                // Ends the refresh state and re-enables pull-to-refresh, which load-more had
                // turned off, before the response is checked.
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setEnabled(true);
                mAdapter.isUseEmpty(true);
                DataListResponse<JobEntity> jobEntityDataListResponse = (DataListResponse<JobEntity>) data;
                if (jobEntityDataListResponse != null) {
                    if (jobEntityDataListResponse.param == mSearchParam ||// 共用搜索功能，需要区分数据
                            (mSearchParam != null && mSearchParam.equals(jobEntityDataListResponse.param))) {
                        // Tracks the page the server says it returned, not the page that was asked
                        // for.
                        currentPageNumber = jobEntityDataListResponse.current_page;
                        jobEntityDataListResponse.setAdapter(mAdapter);
                        // This handles topped jobs that arrived before the first page. They are
                        // inserted again in front of that page's rows.
                        if (jobEntityDataListResponse.isFirstPage() && toppingList != null) {
                            mAdapter.addData(0,toppingList);
                            mListView.smoothScrollToPosition(0);
                        }
                    }
                } else {
                    // A null response clears the list. Because isUseEmpty was just set to true,
                    // the empty layout then shows.
                    mAdapter.setNewData(null);// 清数据
                }
            } else if (action == JobActions.ACTION_INDUSTRY_LIST) {// 行业数据
                List<JobIndustry> industryList = (List<JobIndustry>) data;
                List<JobIndustry> industries = new ArrayList<>();
                // Only the children of each top-level industry are kept, in order, and the
                // top-level entries are dropped. A null or empty list gives the view an empty
                // list.
                if (industryList != null && industryList.size() > 0) {
                    //包含了一个一级数据，需要过滤
                    for (int i = 0; i < industryList.size(); i++) {
                        JobIndustry industry = industryList.get(i);
                        List<JobIndustry> children = industry.children;
                        if (children != null && children.size() > 0) {
                            for (int j = 0; j < children.size(); j++) {
                                industries.add(children.get(j));
                            }
                        }
                    }
                }
                // industryView must exist here, because initMenuView creates it before any
                // industry request can be made.
                industryView.setItems(industries);
                industryView.invalidate();
            } else if (action == JobActions.ACTION_POSITION_LIST) {// 职位类别
                List<Position> positionList = (List<Position>) data;
                jobPositionFilterView.setData(positionList);
            }
        }else if(resultCode == 3 || resultCode == 4){
            // Undoes the state set up by the failed request. A failed load-more marks the footer
            // as failed. A failed refresh turns load-more back on, which the refresh listener had
            // switched off.
            if(action == JobActions.ACTION_JOB_QUERY){
                if (loadMore) {
                    mAdapter.loadMoreFail();
                } else {
                    mAdapter.setEnableLoadMore(true);
                }
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setEnabled(true);
            }
            // Shows the error data as a toast for every action, not only the list query.
            AndroidUtil.showToast(baseActivity,data + "");
        }


    }

    /**
     * Called by the resume dialog with the chosen VitaeBean. The resume's position becomes the
     * type filter on tab 0, and the list reloads from page 1. A null bean or position only closes
     * the dialog.
     */
    @Override
    public void onAdapterCallBack(Object data) {
        if(mVitaeDialog != null){
            mVitaeDialog.dismissAllowingStateLoss();
        }
        VitaeBean vitaeBean = (VitaeBean)data;
        if(vitaeBean != null && vitaeBean.getPosition() != null && jobPositionFilterView != null && mExpandTabView != null){
            mExpandTabView.setItemText(vitaeBean.getPosition().name, 0);
            mExpandTabView.dismissPopup();
            jobPositionFilterView.setSelectedData(vitaeBean.getPosition());
            mRefreshLayout.setRefreshing(true);
            getJob(1);
        }
    }

    @Override
    public void onActivityCallBack(Object data) {

    }

    /**
     * The delay lets the views settle before the first request. The refresh spinner is shown at
     * once.
     */
    @Override
    public void initData() {
        //获取初始地点
        mLogic = new JobLogic(baseActivity);
        mRefreshLayout.setRefreshing(true);
        mRefreshLayout.postDelayed(() -> {
            // A "base_city" argument takes priority. It selects that city, loads page 1 and
            // returns without checking the cached location.
            if (getArguments() != null) {
                CityBean cityBean = getArguments().getParcelable("base_city");
                if (areaFileView != null && cityBean != null) {
                    areaFileView.setSelectedCity(cityBean);
                    mExpandTabView.setItemText(areaFileView.getTitle(), 1);
                    getJob(1);
                    return;
                }
            }
            // 从缓存的位置找城市
        LocationEntity loc = LocationEntity.getCurrentLocation(baseActivity);
        if (loc != null) {
            // The cached adcode is first resolved to an area. That area's proid is then resolved
            // to a city.
            CityBean areaBean = CityUtil.getAreaByAdCode(baseActivity, loc.getAdcode());
                if (areaBean != null) {
                    CityBean cityBean = CityUtil.getCityByAdCode(baseActivity, areaBean.proid);
                    if (cityBean != null && areaFileView != null) {
                        areaFileView.setSelectedCity(cityBean);
                        mExpandTabView.setItemText(areaFileView.getTitle(), 1);
                    }
                }

            }
            // Runs whether or not a city was found. With no city, the list loads with whatever the
            // area view already holds.
            getJob(1);
        },200L);
    }
    /**
     * 获取职位
     */
    private void getJob(int pageIndex) {
        // Load-more must be set before the request is sent, because the error path reads it.
        loadMore = pageIndex > 1;
        // No selected industry sends a null category.
        String category = industryView.getSelectedData() == null ? null : industryView.getSelectedData().id;
        String cityCode = areaFileView.getSelectedCity();
        String areaCode = areaFileView.getSelectedArea();
        mLogic.searchAllJob(makeAction(JobActions.ACTION_JOB_QUERY),pageIndex,
            mSearchParam,cityCode, areaCode,
                jobPositionFilterView.getSelectedData(), category,
                jobRequireFilterView.getEducation(), jobRequireFilterView.getExperience(),
                jobRequireFilterView.getSalary());
        // Only page 1 reloads topped jobs. It uses the same filters and keyword, but no page
        // index.
        if(pageIndex == 1){
            toppingList = null;
            // 置顶的职位
            mLogic.searchToppedJobs(makeAction(JobActions.ACTION_TOPPED_JOB_LIST),mSearchParam,cityCode, areaCode,
                jobPositionFilterView.getSelectedData(), category,
                jobRequireFilterView.getEducation(), jobRequireFilterView.getExperience(),
                jobRequireFilterView.getSalary());
        }

    }

    /**
     * 获取全部行业
     */
    private void getIndustry(){
        // Creates JobLogic if it is missing, so a tab opened before initData has run can still
        // send its request.
        if(mLogic == null){
            mLogic = new JobLogic(baseActivity);
        }
        mLogic.loadIndustry(makeAction(JobActions.ACTION_INDUSTRY_LIST));
    }

    /**
     * 获取职位类别
     */
    private void getPosition() {
        if(mLogic == null){
            mLogic = new JobLogic(baseActivity);
        }
        mLogic.loadPosition(makeAction(JobActions.ACTION_POSITION_LIST));
    }


    /**
     * Tab order sets the index that each setItemText call uses: 0 type, 1 area, 2 industry, 3
     * requirements. Changing the order means changing those indexes.
     */
    private void initMenuView(){
        ArrayList<String> tabTitles = new ArrayList<>(4);
        tabTitles.add("类型");
        tabTitles.add("地区");
        tabTitles.add("行业");
        tabTitles.add("要求");

        ArrayList<View> tabViews = new ArrayList<>(4);
        // 职位类别
        jobPositionFilterView = new JobPositionFilterView(baseActivity,"选择简历").setListener(new JobPositionFilterView.PositionFilterListener(){
            @Override
            public void onConfirm() {
                String title = jobPositionFilterView.getTitle();
                // An empty title sets the tab label back to the default "类型".
                mExpandTabView.setItemText(TextUtils.isEmpty(title) ? "类型" : title, 0);
                mExpandTabView.dismissPopup();
                mRefreshLayout.setRefreshing(true);
                getJob(1);
            }

            @Override
            public void onShow() {
                // Position categories are loaded the first time this tab opens, and again whenever
                // the view has no data.
                if (jobPositionFilterView.getData() == null || jobPositionFilterView.getData().isEmpty()) {
                    getPosition();
                }
            }

            @Override
            public void onAction(int action) {
                mExpandTabView.dismissPopup();
                // SEARCH_ACTION opens the position picker, whose result comes back in
                // onActivityResult. CANCEL_ACTION opens the resume dialog instead.
                if (action == JobPositionFilterView.SEARCH_ACTION) {
                    startActivityForResult(new Intent(baseActivity,ATChooseJobPosition.class), BaseActions.Request.REQUEST_COMMON_CHOOSE);
                } else if (action == JobPositionFilterView.CANCEL_ACTION) {
                    chooseVitae();
                }
            }
        });
        tabViews.add(jobPositionFilterView);
        // 省市
        areaFileView = new CityAreaFileView(baseActivity).setListener(new CityAreaFileView.OnCitySelectListener() {
            @Override
            public void onAreaSelected(CityBean city, CityBean area) {
                mExpandTabView.dismissPopup();
                mExpandTabView.setItemText(areaFileView.getTitle(), 1);
                mRefreshLayout.setRefreshing(true);
                getJob(1);
            }

            @Override
            public void onChangeCityClick() {
                chooseCity();
            }
        });
        tabViews.add(areaFileView);
        // 行业类别

        industryView = new JobFilterView<JobIndustry>(baseActivity).setListener(new JobFilterView.OnItemSelectListener<JobIndustry>() {
            @Override
            public void onItemSelected(JobFilterView view, JobIndustry data) {
                // A null selection means no industry, so the label goes back to "行业".
                mExpandTabView.setItemText(data == null ? "行业" : data.name, 2);
                mExpandTabView.dismissPopup();
                mRefreshLayout.setRefreshing(true);
                getJob(1);
            }

            @Override
            public String getLabel(JobIndustry data) {
                return data.name;
            }

            @Override
            public void onMenuShown() {
                // Industries are loaded lazily, the same way as positions. The flattened list
                // arrives through ACTION_INDUSTRY_LIST.
                if (industryView.getData() == null || industryView.getData().isEmpty()) {
                    getIndustry();
                }
            }
        });

        tabViews.add(industryView);
        // 其它要求
        jobRequireFilterView = new JobRequireFilterView(baseActivity).setOnConfirmListener(new JobRequireFilterView.OnConfirmListener(){
            @Override
            public void onConfirm() {
                int count = jobRequireFilterView.getSelectedCount();
                // The label shows how many requirements are chosen. Two selections show "要求(2)",
                // and zero shows plain "要求".
                mExpandTabView.setItemText(count > 0 ? ("要求(" + count + ")") : "要求", 3);
                mExpandTabView.dismissPopup();
                mRefreshLayout.setRefreshing(true);
                getJob(1);
            }

        });
        tabViews.add(jobRequireFilterView);
        //设置tabview数据
        mExpandTabView.setItems(tabTitles, tabViews);
        // After the fragment is recreated, an existing dialog under the "dialog" tag needs its
        // callback attached again. Otherwise picking a resume would not reach onAdapterCallBack.
        mVitaeDialog = (FEMyVitae) getChildFragmentManager().findFragmentByTag("dialog");
        if(mVitaeDialog != null){
            mVitaeDialog.setCallBack(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A city result with null data or a null city is ignored and nothing reloads.
        if (resultCode == Activity.RESULT_OK && requestCode == BaseActions.Request.REQUEST_CHOOSE_CITY && data != null) {
            CityBean city = data.getParcelableExtra("data");
            if (city != null) {
                if (areaFileView != null) {
                    areaFileView.setSelectedCity(city);
                    areaFileView.refreshAreas();
                    mExpandTabView.setItemText(areaFileView.getTitle(), 1);
                }
                mRefreshLayout.setRefreshing(true);
                getJob(1);
            }
        } else if (requestCode == BaseActions.Request.REQUEST_COMMON_CHOOSE && resultCode == Activity.RESULT_OK) {
            // A null result position clears the type filter, and the tab label goes back to "类型".
            Position position = data == null ? null : data.getParcelableExtra("data");
            if (jobPositionFilterView != null) {
                jobPositionFilterView.setSelectedData(position);
                mExpandTabView.setItemText(position == null ? "类型" : (position.name), 0);
                mRefreshLayout.setRefreshing(true);
                getJob(1);
            }
        }
    }
    //选择城市
    private void chooseCity(){
        // The city result comes back to this fragment's onActivityResult under
        // REQUEST_CHOOSE_CITY.
        MapRouteUtil.chooseCity(baseActivity,this,BaseActions.Request.REQUEST_CHOOSE_CITY);
    }
    //选择简历
    private void chooseVitae(){
        // Looks up an existing dialog by tag first, so a new instance is made only when none
        // exists.
        if(mVitaeDialog == null){
            mVitaeDialog = (FEMyVitae) getChildFragmentManager().findFragmentByTag("dialog");
            if(mVitaeDialog == null){
                mVitaeDialog = new FEMyVitae();
                mVitaeDialog.setCallBack(this);
            }
        }
        // If the dialog is already added, it is removed first. DialogFragment.show adds it again,
        // and adding an already-added fragment throws.
        if(mVitaeDialog.isAdded()){
            getChildFragmentManager().beginTransaction().remove(mVitaeDialog).commitAllowingStateLoss();
        }
        mVitaeDialog.show(getChildFragmentManager(),"dialog");
    }


    /**
     * Hides the title while the search box is open and shows it again on close. The keyword is
     * held in mSearchParam, which every later request and response check uses.
     */
    public void initSearchView(Menu menu) {
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        ViewUtils.initSearchView(searchView, "输入职位名称搜索");
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                mTvtitle.setVisibility(View.VISIBLE);
                // Returning false lets SearchView run its default close behaviour.
                return false;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvtitle.setVisibility(View.GONE);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke starts a new page-1 query. Responses for older keywords are
                // filtered out by the param checks in onReceiverNotify.
                mSearchParam =newText;
                mRefreshLayout.setRefreshing(true);
                getJob(1);

                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting also hides the keyboard. Otherwise it runs the same query path as a
                // text change.
                hideInputMethod();
                mSearchParam =query;
                mRefreshLayout.setRefreshing(true);
                getJob(1);

                return true;
            }
        });
    }


}
