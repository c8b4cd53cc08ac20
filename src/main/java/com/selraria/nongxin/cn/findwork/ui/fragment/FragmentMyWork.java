/*
 * Shows the current user's own job posts in a paged list with pull-to-refresh, and lets the user
 * delete a post. initData asks for page 1, a swipe asks for page 1 again, and load-more asks for
 * page + 1. Replies come back through EventCenter into onReceiverNotify, which records the page
 * and hands the response to the adapter. Publish events for work or workers reload page 1. A
 * delete starts from a long press or a row's delete button, goes through a confirm dialog, and
 * reaches delWork; deletingWork holds the entity until the delete reply removes it from the
 * adapter data.
 */
package com.selraria.nongxin.cn.findwork.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.findwork.R;
import com.selraria.nongxin.cn.findwork.constants.WorkActions;
import com.selraria.nongxin.cn.findwork.entity.FindWorkEntity;
import com.selraria.nongxin.cn.findwork.ui.activity.ATFindworkDetail;
import com.selraria.nongxin.cn.findwork.ui.adapter.WorkAdapter;

import app.config.event.EventCenter;
import app.vehicle.FindWorkRequest;

import java.util.List;

@Route(path = "/findwork/mywork")
public class FragmentMyWork extends BaseFragment {
  public SwipeRefreshLayout swipeRefreshLayout;
  public RecyclerView recyclerView;
  public WorkAdapter adapter;
  /**
   * Holds the page number from the last successful reply, so load-more asks for page + 1; it
   * starts at 1.
   */
  public int page = 1;
  public FindWorkRequest workRequest;
  public BaseDialog actionDialog;
  public String type;
  /**
   * Set by requestPage to true for any page above 1. It is read only on failure, to choose between
   * marking load-more as failed and turning load-more back on.
   */
  public boolean isLoadingMore = false;
    public BaseDialog deleteDialog;

    @Override public void addListener() {
    // Three registrations are made here, and removeListener undoes the same three.
    EventCenter.getInstance().register(getAction(), this);
    EventCenter.getInstance().register(WorkActions.ACTION_PUBLISH_FIND_WORK, this);
    EventCenter.getInstance().register(WorkActions.ACTION_PUBLISH_FIND_WORKER, this);
  }

  @Override public int getLayoutId() {
    return R.layout.base_layout_recycler_swipe;
  }

  @Override public void initData() {
    // The spinner is shown before the first request, and onReceiverNotify clears it on both
    // success and failure.
    swipeRefreshLayout.setRefreshing(true);
    workRequest = new FindWorkRequest(baseActivity);
    Bundle bundle = getArguments();
    if (bundle != null) {
      // type is passed unchanged to the list request; it stays null when the fragment has no
      // arguments.
      type = bundle.getString("type", "");
    }
    // Needs workRequest, created two lines above, and the views from initView.
    requestPage(1);
  }

  @Override public void initView(View view, Bundle savedInstanceState) {
    swipeRefreshLayout = view.findViewById(R.id.refreshLayout);
    recyclerView = view.findViewById(R.id.listView);
    ViewUtils.initRefresh(swipeRefreshLayout);
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        loadPage(FragmentMyWork.this, 1);
        // Load-more is switched off while page 1 reloads; the failure branch of onReceiverNotify
        // switches it back on.
        adapter.setEnableLoadMore(false);
      }
    });
    adapter = new WorkAdapter(baseActivity, true);
    LinearLayoutManager layoutManager = new LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    int padding = getResources().getDimensionPixelOffset(R.dimen.dip_6);
    recyclerView.setPadding(0, padding, 0, padding);
    recyclerView.addItemDecoration(
        SpaceItemDecorationUtils.getHeightSpace(baseActivity, padding));
    adapter.bindToRecyclerView(recyclerView);
    adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override public void onLoadMoreRequested() {
        requestPage(page + 1);
        // Swipe refresh is disabled while a next page loads, and onReceiverNotify enables it again
        // on success or failure.
        swipeRefreshLayout.setEnabled(false);
      }
    }, recyclerView);
    adapter.setOnItemClickListener(
        (adapter, v, position) -> startActivity(
            ATFindworkDetail.createIntent(baseActivity, (FindWorkEntity) adapter.getItem(position))));
    adapter.setOnItemLongClickListener((adapter, v, position) -> {
      showActionDialog((FindWorkEntity) adapter.getItem(position));
      return true;
    });
    adapter.setOnItemChildClickListener((adapter, v, position) -> {
      if (v.getId() == R.id.delete) {
        confirmDelete((FindWorkEntity) adapter.getItem(position));
      }
    });
    adapter.setEmptyView(R.layout.base_empty_list, recyclerView);
  }

  public FindWorkEntity deletingWork;

  @Override
  public void onReceiverNotify(int action, Object result, int status) {
    // Status 0 is a successful reply.
    if (status == 0) {
      closeLoadingDialog();
      if (action == WorkActions.ACTION_PUBLISH_FIND_WORK
          || action == WorkActions.ACTION_PUBLISH_FIND_WORKER) {
        // A new post by the user reloads the list from page 1, so the post shows up.
        requestPage(1);
      } else if (action == WorkActions.ACTION_FIND_WORK_GET_SELF) {
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(true);
        adapter.isUseEmpty(true);
        DataListResponse response = (DataListResponse) result;
        if (response != null) {
          // For example, a reply with current_page 3 sets page to 3, so the next load-more asks
          // for page 4.
          page = response.current_page;
          response.setAdapter(adapter);
        }
      } else if (action == WorkActions.ACTION_DEL_WORK) {
        AndroidUtil.showToast(baseActivity, "删除成功");
        // deletingWork is removed by list equality. It is cleared afterwards so a repeated delete reply
        // removes nothing.
        if (deletingWork != null) {
          List<FindWorkEntity> workEntityList = adapter.getData();
          if (workEntityList != null) {
            workEntityList.remove(deletingWork);
          }
        }
        deletingWork = null;
        adapter.notifyDataSetChanged();
      }
    } else if (status == 3 || status == 4) {
      // statuses 3 and 4 report a failed request
      swipeRefreshLayout.setEnabled(true);
      swipeRefreshLayout.setRefreshing(false);
      closeLoadingDialog();
      // Only a failed page above 1 marks load-more as failed. A failed first page stops the
      // refresh spinner and turns load-more back on.
      if (action == WorkActions.ACTION_FIND_WORK_GET_SELF && isLoadingMore) {
        adapter.loadMoreFail();
      } else if (action == WorkActions.ACTION_FIND_WORK_GET_SELF) {
        adapter.setEnableLoadMore(true);
      }
      AndroidUtil.showToast(baseActivity, "" + result);
    }
  }

  @Override public void removeListener() {
    EventCenter.getInstance().unregister(getAction(), this);
    EventCenter.getInstance().unregister(WorkActions.ACTION_PUBLISH_FIND_WORK, this);
    EventCenter.getInstance().unregister(WorkActions.ACTION_PUBLISH_FIND_WORKER, this);
  }

  private void requestPage(int page) {
    // For example, page 1 gives false and page 2 gives true.
    isLoadingMore = (page > 1);
    workRequest.requestOwnerWorkList(makeAction(WorkActions.ACTION_FIND_WORK_GET_SELF),
        String.valueOf(page), type);
  }

  /**
   * Forwards to the private requestPage; the anonymous refresh listener calls it with page 1.
   */
  public static void loadPage(FragmentMyWork fragment, int page) {
    fragment.requestPage(page);
  }

  /**
   * Stores addRemove under the key "from"; initData reads only "type".
   */
  public static FragmentMyWork newInstance(boolean addRemove) {
    FragmentMyWork fragment = new FragmentMyWork();
    Bundle bundle = new Bundle();
    bundle.putBoolean("from", addRemove);
    fragment.setArguments(bundle);
    return fragment;
  }

  private void showActionDialog(FindWorkEntity worker) {
    // Closes any earlier action dialog before a new one is made, so only one stays open.
    if (actionDialog != null) {
      actionDialog.closeDialog(actionDialog);
    }
    actionDialog = new BaseDialog(baseActivity);
    actionDialog.show();
    actionDialog.setTitleVisible(false);
    actionDialog.addItem("删除", view -> {
      actionDialog.dismiss();
      confirmDelete(worker);
    });
    actionDialog.show();
  }

    private void confirmDelete(FindWorkEntity worker) {
        // Closes any earlier confirm dialog in the same way as showActionDialog.
        if (deleteDialog != null) {
            BaseDialog.closeDialog(deleteDialog);
        }
        deleteDialog = new BaseDialog(baseActivity);
        deleteDialog.show();
        deleteDialog.setTitleVisible(false);
        deleteDialog.setMsgText("确定要删除该记录吗!");
        deleteDialog.addChoose("取消", view -> {
            BaseDialog.closeDialog(deleteDialog);
        });
        deleteDialog.addChoose("删除", view -> {
            BaseDialog.closeDialog(deleteDialog);
            delWork(worker);
        });
        deleteDialog.show();
    }

  private void delWork(FindWorkEntity entity) {
    showLoadingDialog();
    // Kept until the delete reply arrives; a second delete started before then overwrites it.
    deletingWork = entity;
    workRequest.deleteWork(makeAction(WorkActions.ACTION_DEL_WORK),
        entity.id);
  }
}
