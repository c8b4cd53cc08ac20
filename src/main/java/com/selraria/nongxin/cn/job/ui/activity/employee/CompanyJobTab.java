/*
 * Shows a searchable, filterable and paged list of companies. Four filter panels (city/area,
 * company type, company size, industry) hang off an expandable menu. Any filter pick, search text
 * change, pull-to-refresh or city choice reloads page 1 through loadCompanies, which gathers the
 * keyword and every filter's current selection into one JobLogic request. Results come back
 * asynchronously through EventCenter into onReceiverNotify, keyed by action: the industry list
 * fills the industry filter and the company list feeds the adapter. The filters are only built 100
 * ms after initView, so every reader of them tolerates null, and results arrive only while
 * addListener's registrations are active.
 */
package com.selraria.nongxin.cn.job.ui.activity.employee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.LoadImageUitl;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.annotation.Company;
import com.selraria.nongxin.cn.job.entity.Common;
import com.selraria.nongxin.cn.job.entity.JobCompany;
import com.selraria.nongxin.cn.job.entity.JobIndustry;
import com.selraria.nongxin.cn.job.ui.views.CityAreaFileView;
import com.selraria.nongxin.cn.job.ui.views.ExpandMenuView;
import com.selraria.nongxin.cn.job.ui.views.JobFilterView;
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

public class CompanyJobTab extends BaseFragment {

    public ExpandMenuView menuView; // 菜单筛选
    public RecyclerView recyclerView;    // 公司列表
    public SwipeRefreshLayout refreshLayout; // 刷新
    public CompanyAdapter adapter; // 公司列表适配器
    public TextView titleView;
    // 请求帮助类
    public JobLogic requestHelper;

    /**
     * The four filter views stay null until initFilterViews runs on its delayed post, so
     * loadCompanies and the city handlers check them for null.
     */
    public CityAreaFileView cityAreaView;
    public JobFilterView<Common> comTypeFilter;
    public JobFilterView<Common> sizeFilter;
    public JobFilterView<JobIndustry> industryFilter;
    public ArrayList<View> views;
    public static CompanyJobTab newInstance() {
        return new CompanyJobTab();
    }

    /**
     * Page last applied from a successful response; load-more asks for currentPage + 1.
     */
    public int currentPage = 1;
    /**
     * Set by loadCompanies whenever the requested page is above 1; on failure it decides between
     * marking load-more as failed and simply re-enabling load-more.
     */
    public boolean isLoadingMore;

    /**
     * Search text, null until the search view reports something; it is sent with each request and
     * compared with the response's param to drop results for older text.
     */
    public String keyword;

    /**
     * Shared by the company-type and size filters, told apart by identity; null data means the
     * selection was cleared, so the tab title reverts to its default, and indexes 1 and 2 match
     * the title order set in initFilterViews.
     */
    public JobFilterView.OnItemSelectListener filterListener = new JobFilterView
            .OnItemSelectListener<Common>() {

        @Override
        public void onItemSelected(JobFilterView view, Common data) {
            if (view == comTypeFilter) {
                menuView.setItemText(data == null ? "企业性质" : data.name, 1);
            } else if (view == sizeFilter) {
                menuView.setItemText(data == null ? "企业规模" : data.name, 2);
            }
            menuView.dismissPopup();
            refreshLayout.setRefreshing(true);
            loadCompanies(1);
        }

        @Override
        public String getLabel(Common data) {
            return data.getTitle();
        }

        @Override
        public void onMenuShown() {
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.job_fragment_company_job_tab;
    }

    @Override
    public void initData() {
        // Waits 200 ms, after the 100 ms filter setup, then preselects the current location's
        // city: the location's adcode resolves to an area, and that area's proid resolves to its
        // city.
        refreshLayout.postDelayed(() -> {
            LocationEntity location = LocationEntity.getCurrentLocation(baseActivity);
            if (location != null) {
                CityBean areaBean = CityUtil.getAreaByAdCode(baseActivity,
                        location.getAdcode());
                if (areaBean != null) {
                    CityBean cityBean = CityUtil.getCityByAdCode(baseActivity,
                            areaBean.proid);
                    if (cityBean != null) {
                        // The city is only applied if the filter view already exists; otherwise
                        // the first load simply has no city filter.
                        if (cityAreaView != null) {
                            cityAreaView.setSelectedCity(cityBean);
                            menuView.setItemText(cityAreaView.getTitle(), 0);
                        }
                    }
                }
            }
            // Page 1 is requested whether or not a location or city was found.
            loadCompanies(1);
        }, 200);
    }

    public void initSearchView(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) item.getActionView();
        ViewUtils.initSearchView(searchView, "输入公司名称搜索");
        // Returning false lets SearchView finish its own collapse; the title hidden on expand is
        // shown again.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                titleView.setVisibility(View.VISIBLE);
                return false;
            }
        });


        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setVisibility(View.GONE);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                hideInputMethod();
                keyword = query;
                refreshLayout.setRefreshing(true);
                loadCompanies(1);
                return true;
            }

            // Every keystroke starts a fresh page-1 load; clearing the box leaves keyword as an
            // empty string rather than null.
            @Override
            public boolean onQueryTextChange(String newText) {
                keyword = newText;
                refreshLayout.setRefreshing(true);
                loadCompanies(1);

                return true;
            }
        });
    }

    @Override
    public void initView(View view, Bundle bundle) {
        menuView = view.findViewById(R.id.expandTabView);
        recyclerView = view.findViewById(R.id.listView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        titleView = view.findViewById(R.id.tvtitle);
        titleView.setText(R.string.job_title_company);
        e.a.a.a.a(titleView, null);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.job_menu_search);
        initSearchView(toolbar.getMenu());

        // 适配 刷新
        ViewUtils.initRefresh(refreshLayout);
        // Load-more is switched off during a pull refresh so the two requests don't overlap.
        refreshLayout.setOnRefreshListener(() -> {
            loadCompanies(1);
            adapter.setEnableLoadMore(false);
        });

        adapter = new CompanyAdapter();
        ViewUtils.initRecyclerViewCardView(baseActivity, recyclerView);
        adapter.bindToRecyclerView(recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // The empty layout is attached but suppressed until the first company response arrives, so
        // the list doesn't flash "empty" before any data loads.
        adapter.setEmptyView(R.layout.base_empty_list, recyclerView);
        adapter.isUseEmpty(false);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against positions with no backing item, such as header or footer rows.
                if (CompanyJobTab.this.adapter.getItem(position) == null)
                    return;

                JobCompany company = CompanyJobTab.this.adapter.getItem(position);
                CompanyDetailJob.launchById(baseActivity, company.id);
            }
        });

        // Pull-to-refresh is disabled while a further page loads; both response branches turn it
        // back on.
        adapter.setOnLoadMoreListener(() -> {
            loadCompanies(currentPage + 1);
            refreshLayout.setEnabled(false);
        }, recyclerView);

        // Filter views are created after a 100 ms delay rather than inline; loadCompanies and the
        // city handlers cope with them being null until then.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                initFilterViews();
            }
        }, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择城市返回
        if (resultCode == Activity.RESULT_OK && requestCode == BaseActions.Request
                .REQUEST_CHOOSE_CITY) {
            if (data != null) {
                CityBean cityBean = data.getParcelableExtra("data");
                if (cityBean != null) {
                    if (cityAreaView != null) {
                        cityAreaView.setSelectedCity(cityBean);
                        cityAreaView.refreshAreas();
                        menuView.setItemText(cityAreaView.getTitle(), 0);
                    }
                    refreshLayout.setRefreshing(true);
                    loadCompanies(1);
                }
            }
        }
    }

    @Override
    public void onReceiverNotify(int action, Object data, int code) {
        // 请求成功
        if (code == 0) {
            // Only second-level industries become filter items; top-level entries are dropped. For
            // example, two parents with three and two children give five items, and a parent
            // without children adds none.
            if (action == JobActions.ACTION_INDUSTRY_LIST) {
                // 请求行业
                List<JobIndustry> items = (List<JobIndustry>) data;
                List<JobIndustry> industries = new ArrayList<>();
                if (items != null && items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        JobIndustry item = items.get(i);
                        List<JobIndustry> children = item.children;
                        if (children!=null&&children.size()>0) {
                            for (int j = 0; j < children.size(); j++) {
                                industries.add(children.get(j));
                            }
                        }
                    }
                }
                industryFilter.setItems(industries);
                industryFilter.invalidate();
            } else if (action == JobActions.ACTION_BUY_RESUME) {
                // 请求公司列表
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                adapter.isUseEmpty(true);
                DataListResponse dataListResponse = (DataListResponse) data;
                if (dataListResponse != null) {
                    // Applied only when the response's param matches the current keyword, either
                    // both null or equal strings; responses for earlier search text are ignored.
                    if (dataListResponse.param==keyword||(keyword!= null && keyword
                            .equals(dataListResponse.param))) {
                        currentPage = dataListResponse.current_page;
                        dataListResponse.setAdapter(adapter);
                    }
                } else {
                    // A null payload clears the list, which now shows the empty layout.
                    adapter.setNewData(null);
                }
            }
        }
        // 请求失败、
        else if (code == 3 || code == 4) {
            if (isLoadingMore) {
                adapter.loadMoreFail();
            } else {
                adapter.setEnableLoadMore(true);
            }
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);
            // Concatenating with an empty string turns the error payload into text, giving "null"
            // when it is null.
            SnackbarUtil.showError(recyclerView, data + "").show();
        }
    }

    @Override
    public void addListener() {
        // Both actions must be registered for onReceiverNotify to receive the industry and company
        // results.
        EventCenter.getInstance().register(JobActions.ACTION_INDUSTRY_LIST, this);
        EventCenter.getInstance().register(JobActions.ACTION_BUY_RESUME, this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(JobActions.ACTION_INDUSTRY_LIST, this);
        EventCenter.getInstance().unregister(JobActions.ACTION_BUY_RESUME, this);
    }


    /**
     * The view order matches the title order; indexes 0–3 are the positions later passed to
     * menuView.setItemText.
     */
    private void initFilterViews() {
        // 城市列表
        cityAreaView = new CityAreaFileView(baseActivity)
                .setListener(new CityAreaFileView.OnCitySelectListener() {
                    @Override
                    public void onAreaSelected(CityBean cityBean, CityBean areaBean) {
                        menuView.dismissPopup();
                        menuView.setItemText(cityAreaView.getTitle(), 0);
                        refreshLayout.setRefreshing(true);
                        loadCompanies(1);
                    }

                    @Override
                    public void onChangeCityClick() {
                        // Passing this fragment lets the chosen city come back through
                        // onActivityResult with REQUEST_CHOOSE_CITY.
                        MapRouteUtil.chooseCity(baseActivity, CompanyJobTab.this,
                                BaseActions.Request.REQUEST_CHOOSE_CITY);
                    }
                });

        comTypeFilter = new JobFilterView<Common>(baseActivity)
                .setItems(Company.getComType()).setListener(filterListener);
        sizeFilter = new JobFilterView<Common>(baseActivity).setItems(Company.getSize())
                .setListener(filterListener);
        industryFilter = new JobFilterView<JobIndustry>(baseActivity)
                .setListener(new JobFilterView.OnItemSelectListener<JobIndustry>() {
                    @Override
                    public void onItemSelected(JobFilterView view, JobIndustry data) {
                        menuView.dismissPopup();
                        menuView.setItemText(data == null ? "所属行业" : data.name, 3);
                        refreshLayout.setRefreshing(true);
                        loadCompanies(1);
                    }

                    @Override
                    public String getLabel(JobIndustry data) {
                        return data.name;
                    }

                    @Override
                    public void onMenuShown() {
                        // Retries the industry request when the panel opens with no items,
                        // covering an earlier empty or failed load.
                        if (industryFilter.getData() == null || industryFilter.getData().isEmpty())
                            getIndustry();
                    }
                });

        ArrayList<View> views = new ArrayList<>(4);
        views.add(cityAreaView);
        views.add(comTypeFilter);
        views.add(sizeFilter);
        views.add(industryFilter);

        ArrayList<String> titles = new ArrayList<>(4);
        titles.add("地区");
        titles.add("企业性质");
        titles.add("企业规模");
        titles.add("所属行业");
        menuView.setItems(titles, views);


        // Starts the first industry request as soon as the filters exist.
        getIndustry();
    }


    /**
     * The industry list is requested under ACTION_INDUSTRY_LIST. onReceiverNotify routes that
     * action to the industry filter.
     */
    private void getIndustry() {
        // Created lazily because either getIndustry or loadCompanies may run first.
        if (requestHelper == null) {
            requestHelper = new JobLogic(baseActivity);
        }
        requestHelper.loadIndustry(JobActions.ACTION_INDUSTRY_LIST);
    }

    private void loadCompanies(int page) {
        if (requestHelper == null) {
            requestHelper = new JobLogic(baseActivity);
        }

        isLoadingMore = page > 1;

        String cityCode = cityAreaView == null ? null : cityAreaView.getSelectedCity();
        String areaCode = cityAreaView == null ? null : cityAreaView.getSelectedArea();

        // Unset filters are passed as null; the selected value is turned into a string by
        // concatenation.
        String ctype = comTypeFilter == null || comTypeFilter.getSelectedData() == null ? null :
                comTypeFilter.getSelectedData().value + "";
        String comsize = sizeFilter == null || sizeFilter.getSelectedData() == null ? null :
                sizeFilter.getSelectedData().value + "";
        String industry = industryFilter == null || industryFilter.getSelectedData() == null ?
                null : industryFilter.getSelectedData().id;

        requestHelper.searchCompanyInfoList(JobActions.ACTION_BUY_RESUME, keyword,
                String.valueOf(page), cityCode, areaCode, ctype, comsize, industry);
    }

    public static class CompanyAdapter extends BaseQuickAdapter<JobCompany,
            BaseViewHolder> {
        public CompanyAdapter() {
            super(R.layout.job_item_company_list);
        }

        @Override
        public void convert(BaseViewHolder helper, JobCompany item) {
            // Concatenation shows "null" rather than blank text when the name is missing.
            helper.setText(R.id.item_com_name, item.name + "");
            helper.setText(R.id.item_com_address, item.address);
            helper.setText(R.id.item_com_type, item.comtype_name);
            helper.setText(R.id.item_com_size, item.comsize_name);
            helper.setText(R.id.item_com_industry, item.industry != null ? item.industry.name :
                    "");
            ImageView iconView = helper.getView(R.id.iv_avatar);
            // Falls back to the company icon as a placeholder when the logo is missing or still
            // loading.
            LoadImageUitl.loadImage(item.logo, iconView, R.drawable.job_icon_company);
        }
    }

}
