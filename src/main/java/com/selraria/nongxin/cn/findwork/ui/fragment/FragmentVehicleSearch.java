/*
 * Searches vehicles as the user types. Each text change stores keyword and asks for page 1, and an
 * empty keyword hides the list and spinner without sending anything. A reply is applied only when
 * its param matches the current keyword, so replies for older text are dropped. A first page
 * replaces the list, later pages append to it, and a last page stops load-more. requestPage and
 * onReceiverNotify share page and isLoadingMore.
 */
package com.selraria.nongxin.cn.findwork.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.findwork.R;
import com.selraria.nongxin.cn.findwork.constants.WorkActions;
import com.selraria.nongxin.cn.findwork.ui.activity.ATVehicleDetail;
import com.selraria.nongxin.cn.findwork.ui.adapter.VehicleAdapter;

import app.config.event.EventCenter;
import app.vehicle.VehicleLogic;

import java.util.List;

public class FragmentVehicleSearch extends BaseFragment {
  public EditText inputView;
  public RecyclerView recyclerView;
  public VehicleAdapter adapter;
  public ProgressBar progressBar;
  /**
   * Defaults to 0 until a reply sets it from current_page; the next load-more asks for page + 1.
   */
  public int page;
  public VehicleLogic searchRequest;
  public boolean isLoadingMore;
  public String keyword;

  public static FragmentVehicleSearch newInstance() {
    return new FragmentVehicleSearch();
  }

  @Override public void addListener() {
    EventCenter.getInstance().register(WorkActions.ACTION_VEHICLE_SEARCH, this);
  }

  @Override public int getLayoutId() {
    return R.layout.find_fragment_home_search;
  }

  @Override public void initData() {

  }

  @Override public void initView(View view, Bundle savedInstanceState) {
    inputView = view.findViewById(R.id.inputView);
    progressBar = view.findViewById(R.id.progressbar);

    recyclerView = view.findViewById(R.id.listView);
    recyclerView.setVisibility(View.GONE);
    LinearLayoutManager layoutManager = new LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    int padding = getResources().getDimensionPixelOffset(R.dimen.dip_6);
    recyclerView.setPadding(padding, padding, padding, padding);
    recyclerView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(baseActivity, padding));
    adapter = new VehicleAdapter(baseActivity, false);
    adapter.bindToRecyclerView(recyclerView);
    // This empty view carries search-specific text.
    View emptyView = LayoutInflater.from(baseActivity).inflate(R.layout.base_empty_list, null);
    TextView emptyText = emptyView.findViewById(R.id.emptyText);
    emptyText.setText(R.string.empty_search);
    adapter.setEmptyView(emptyView);
    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override public void onLoadMoreRequested() {
        loadPage(FragmentVehicleSearch.this, page + 1);
      }
    }, recyclerView);
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The row's photo view is passed along with the tapped item.
        ATVehicleDetail.start(baseActivity, view.findViewById(R.id.photo),
                FragmentVehicleSearch.this.adapter.getItem(position));
      }
    });
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The keyboard is hidden whenever the scroll state changes.
        hideInputMethod();
      }
    });
    inputView.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void afterTextChanged(Editable s) {
        if (s == null) {
          keyword = null;
        } else {
          keyword = s.toString();
        }
        // Each edit starts again at page 1 with no delay; the param check in onReceiverNotify
        // drops replies for earlier text.
        loadPage(FragmentVehicleSearch.this, 1);
      }
    });
    // The keyboard opens 400 ms after the view is built.
    inputView.postDelayed(new Runnable() {
      @Override public void run() {
        showInputMethod(baseActivity, inputView);
      }
    }, 400);
  }

  @Override
  public void onReceiverNotify(int action, Object result, int status) {
    if (status == 0) {
      if (action == WorkActions.ACTION_VEHICLE_SEARCH) {
        progressBar.setVisibility(View.GONE);
        // The empty view is turned on before the keyword checks, so it also applies to replies
        // that are then dropped.
        adapter.isUseEmpty(true);
        DataListResponse response = (DataListResponse) result;
        if (response != null) {
          // ignore results that belong to an older keyword
          if (TextUtils.isEmpty(keyword)) {
            return;
          }
          // For example, after "tr" becomes "tra", a reply with param "tr" returns here and the
          // list is unchanged.
          if (!keyword.equals(response.param)) {
            return;
          }
          List vehicles = (List) response.data;
          page = response.current_page;
          // Later pages are appended, skipping a null list; a first page replaces the data even
          // when the list is null.
          if (!response.isFirstPage()) {
            if (vehicles != null) {
              adapter.addData(vehicles);
            }
          } else {
            adapter.setNewData(vehicles);
          }
          // A last page ends load-more; any other page completes the load and keeps load-more
          // enabled.
          if (response.isLastPage()) {
            adapter.loadMoreEnd(true);
          } else {
            adapter.loadMoreComplete();
            adapter.setEnableLoadMore(true);
          }
          // Load-more is switched off when the items do not fill the list.
          adapter.disableLoadMoreIfNotFullPage();
        }
      }
    } else if (status == 3 || status == 4) {
      // statuses 3 and 4 report a failed request
      if (action == WorkActions.ACTION_VEHICLE_SEARCH) {
        progressBar.setVisibility(View.GONE);
        // Only a failed next page marks load-more as failed; for page 1 the spinner is just
        // hidden.
        if (isLoadingMore) {
          adapter.loadMoreFail();
        }
      }
      AndroidUtil.showToast(baseActivity, "" + result);
    }
  }

  @Override public void removeListener() {
    EventCenter.getInstance().unregister(WorkActions.ACTION_VEHICLE_SEARCH, this);
  }


  private void requestPage(int page) {
    // With no keyword, nothing is requested and the list and spinner are hidden.
    if (TextUtils.isEmpty(keyword)) {
      recyclerView.setVisibility(View.GONE);
      progressBar.setVisibility(View.GONE);
      return;
    }
    recyclerView.setVisibility(View.VISIBLE);
    // Created on the first non-empty search and reused afterwards.
    if (searchRequest == null) {
      searchRequest = new VehicleLogic(baseActivity);
    }
    isLoadingMore = (page > 1);
    progressBar.setVisibility(View.VISIBLE);
    // Only the page and keyword arguments are filled; the others are passed as null. The plain
    // action constant matches the registration in addListener.
    searchRequest.searchVehicles(WorkActions.ACTION_VEHICLE_SEARCH,
      null, String.valueOf(page), null, null, keyword, null);
  }

  public static void loadPage(FragmentVehicleSearch fragment, int page) {
    fragment.requestPage(page);
  }
}
