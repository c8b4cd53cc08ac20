/*
 * Searches used cars as the user types. Each text change stores keyword and requests page 1; an
 * empty keyword hides both the list and the spinner and sends nothing. onReceiverNotify applies a
 * reply only when its param equals the current keyword, so replies to earlier keywords are
 * dropped. A first page replaces the list, later pages are appended, and a last page ends
 * load-more. requestPage and the reply handler share page and isLoadingMore.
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
import com.selraria.nongxin.cn.findwork.ui.activity.ATUsedCarDetail;
import com.selraria.nongxin.cn.findwork.ui.adapter.UsedCarAdapter;

import app.config.event.EventCenter;
import app.vehicle.SecondHandCarRequest;

import java.util.List;

public class FragmentUsedCarSearch extends BaseFragment {
  public EditText inputView;
  public RecyclerView recyclerView;
  public UsedCarAdapter adapter;
  public ProgressBar progressBar;
  /**
   * Defaults to 0 until a reply sets it from current_page; load-more asks for page + 1.
   */
  public int page;
  public SecondHandCarRequest searchRequest;
  public boolean isLoadingMore;
  public String keyword;

  public static FragmentUsedCarSearch newInstance() {
    return new FragmentUsedCarSearch();
  }

  @Override public void addListener() {
    EventCenter.getInstance().register(WorkActions.ACTION_SECOND_CAR_SEARCH, this);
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
    adapter = new UsedCarAdapter(baseActivity, false);
    adapter.bindToRecyclerView(recyclerView);
    // The empty view shows search-specific text in place of the default empty-list text.
    View emptyView = LayoutInflater.from(baseActivity).inflate(R.layout.base_empty_list, null);
    TextView emptyText = emptyView.findViewById(R.id.emptyText);
    emptyText.setText(R.string.empty_search);
    adapter.setEmptyView(emptyView);
    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override public void onLoadMoreRequested() {
        loadPage(FragmentUsedCarSearch.this, page + 1);
      }
    }, recyclerView);
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ATUsedCarDetail.startWithTransition(baseActivity,
            view.findViewById(R.id.title),
            view.findViewById(R.id.imageView),
            view.findViewById(R.id.tvmoney),
            view.findViewById(R.id.tvquality),
            view.findViewById(R.id.tvaddress),
            FragmentUsedCarSearch.this.adapter.getItem(position));
      }
    });
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Any change in scroll state hides the keyboard.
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
        // Every edit restarts at page 1, with no delay between keystrokes, so several requests can
        // be in flight; the param check in onReceiverNotify keeps only the reply for the current
        // text.
        loadPage(FragmentUsedCarSearch.this, 1);
      }
    });
    // The keyboard is opened 400 ms after the view is set up.
    inputView.postDelayed(new Runnable() {
      @Override public void run() {
        showInputMethod(baseActivity, inputView);
      }
    }, 400);
  }

  @Override
  public void onReceiverNotify(int action, Object result, int status) {
    if (status == 0) {
      if (action == WorkActions.ACTION_SECOND_CAR_SEARCH) {
        progressBar.setVisibility(View.GONE);
        // The empty view is enabled before the keyword checks, so it applies even when the reply
        // is then dropped.
        adapter.isUseEmpty(true);
        DataListResponse response = (DataListResponse) result;
        if (response != null) {
          // ignore results that belong to an older keyword
          if (TextUtils.isEmpty(keyword)) {
            return;
          }
          // For example, if the user types "ab" and then "abc", a late reply with param "ab"
          // returns here and leaves the list untouched.
          if (!keyword.equals(response.param)) {
            return;
          }
          List cars = (List) response.data;
          page = response.current_page;
          // Later pages are appended, and a null list is skipped; a first page replaces the data,
          // with a null list passed as is.
          if (!response.isFirstPage()) {
            if (cars != null) {
              adapter.addData(cars);
            }
          } else {
            adapter.setNewData(cars);
          }
          // A last page ends load-more; any other page completes it and keeps it enabled.
          if (response.isLastPage()) {
            adapter.loadMoreEnd(true);
          } else {
            adapter.loadMoreComplete();
            adapter.setEnableLoadMore(true);
          }
          // Turns load-more off when the items do not fill the list.
          adapter.disableLoadMoreIfNotFullPage();
        }
      }
    } else if (status == 3 || status == 4) {
      // statuses 3 and 4 report a failed request
      if (action == WorkActions.ACTION_SECOND_CAR_SEARCH) {
        progressBar.setVisibility(View.GONE);
        // Only a failed next page marks load-more as failed; a failed page 1 just hides the
        // spinner.
        if (isLoadingMore) {
          adapter.loadMoreFail();
        }
      }
      AndroidUtil.showToast(baseActivity, "" + result);
    }
  }

  @Override public void removeListener() {
    EventCenter.getInstance().unregister(WorkActions.ACTION_SECOND_CAR_SEARCH, this);
  }


  private void requestPage(int page) {
    // An empty keyword clears the screen state without a request.
    if (TextUtils.isEmpty(keyword)) {
      recyclerView.setVisibility(View.GONE);
      progressBar.setVisibility(View.GONE);
      return;
    }
    recyclerView.setVisibility(View.VISIBLE);
    // The request object is created the first time a non-empty keyword is searched.
    if (searchRequest == null) {
      searchRequest = new SecondHandCarRequest(baseActivity);
    }
    isLoadingMore = (page > 1);
    progressBar.setVisibility(View.VISIBLE);
    // The plain action constant is passed, the same one addListener registers.
    searchRequest.requestCarList(WorkActions.ACTION_SECOND_CAR_SEARCH, String.valueOf(page), keyword, null);
  }

  public static void loadPage(FragmentUsedCarSearch fragment, int page) {
    fragment.requestPage(page);
  }
}
