/*
 * Shows the employer's published labour entries as a paged list with pull-to-refresh, loading them
 * through LabourApi; results arrive later in onReceiverNotify through EventCenter. initData and a
 * swipe-refresh request the first page with an empty url. Load-more requests nextPageUrl, which
 * each successful load replaces with the response's next_page_url. Each row's look and its cancel
 * button depend on the entry's status. A cancel click calls cancelEctocyst, and once that succeeds
 * the list reloads from the first page. addListener and removeListener register and unregister the
 * two action codes that onReceiverNotify handles.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.MyPublicLabourBean;

import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

public class LabourEmployerFragment extends BaseFragment implements View.OnClickListener {
    public ActionBar actionBar;

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public EmployerAdapter adapter;
    public LabourApi presenter;
    /**
     * Holds the next page's url from the last successful load; when it is null or empty, load-more
     * sends no request.
     */
    public String nextPageUrl;
    public static LabourEmployerFragment newInstance() {
        return new LabourEmployerFragment();
    }
    @Override
    public void addListener() {
        // onReceiverNotify handles only these two action codes, so both are registered here and
        // released again in removeListener.
        EventCenter.getInstance().register(LabourActions.loadMyEctocysts,this);
        EventCenter.getInstance().register(LabourActions.cancelEctocyst,this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_fragment_labour;
    }


    @Override
    public void initView(View view,Bundle savedInstanceState) {
        actionBar = view.findViewById(R.id.actionBar);
        Bundle arg = getArguments();
        // With no arguments, as from newInstance, the action bar keeps its layout visibility. With
        // arguments that lack the key, the default true shows it.
        if(arg != null){
            actionBar.setVisibility(arg.getBoolean("showActionbar",true) ? View.VISIBLE:View.GONE);
        }
        actionBar.setTitle("服务记录");
        recyclerView = view.findViewById(R.id.listView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        ViewUtils.initRefresh(refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity, RecyclerView.VERTICAL,false));
        recyclerView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(baseActivity,getResources().getDimensionPixelSize(R.dimen.dip_2)));
        recyclerView.setHasFixedSize(true);
        adapter = new EmployerAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.labour_empty_list, recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if(nextPageUrl != null && !nextPageUrl.isEmpty()){
                    requestList(nextPageUrl);
                }
                // Swipe-refresh is switched off while paging; onReceiverNotify turns it back on
                // when a load result or an error arrives.
                refreshLayout.setEnabled(false);
            }
        },recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data list. The id is passed as a string, the
                // send list as its size, and the row position is passed too.
                MyPublicLabourBean item = (MyPublicLabourBean) adapter.getData().get(position);
                LabourOutSourceContentEmployerActivity.start(baseActivity,item.getId()+"",item.getStatus(),item.getContacts(),item.getContent(),item.getSend().size(),position);

            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An empty url asks for the first page, the same request initData makes.
                requestList("");
            }
        });
    }

    @Override
    public void initData() {
        requestList("");
    }
    /**
     * Maps each entry's status to the row's texts, backgrounds and cancel button. Status 0 is one
     * case; status 1 splits on whether the send list is empty; 2 and 3, 4 and 5, and 6 and 7 share
     * branches; 8 has its own. Any other code leaves these views as they were from the holder's
     * previous item.
     */
    public class EmployerAdapter extends BaseQuickAdapter<MyPublicLabourBean,BaseViewHolder> {

        public EmployerAdapter(){
            super(R.layout.labour_list_item_outsource);

        }
        @Override
        public void convert(BaseViewHolder holder, final MyPublicLabourBean item) {
            TextView cancel = holder.getView(R.id.tv_cannel);
            holder.setText(R.id.tv_date_time,item.getCreated_at());
            holder.setText(R.id.tv_name,item.getContent()+"");
            holder.setText(R.id.tv_money,"￥ "+item.getAll_money());
            holder.setText(R.id.tv_time,item.getStart_time());
            holder.setText(R.id.tv_address,item.getPosition_name()+"");
            TextView tv_need = holder.getView(R.id.tv_need);
            // The colour is reset on every bind because holders are recycled. Only status 0, and
            // status 1 with an empty send list, turn it red again.
            tv_need.setTextColor(Color.parseColor("#333333"));
            TextView tv_status = holder.getView(R.id.tv_status);
            //添加状态描述
            if(item.getStatus() == 0){
                tv_need.setTextColor(Color.parseColor("#cf212a"));
                tv_status.setBackground(mContext.getResources().getDrawable(R.drawable.labour_pqjl_none_bg));
                holder.setText(R.id.tv_need,"待支付");
                holder.setText(R.id.tv_status,"待 支 付");
                cancel.setVisibility(View.GONE);
            }else if(item.getStatus() == 1){
                // This is the only branch that makes cancel both visible and enabled, so it is the
                // only case where a click reaches cancelService.
                if(item.getSend().size() == 0){
                    tv_need.setTextColor(Color.parseColor("#cf212a"));
                    tv_status.setBackground(mContext.getResources().getDrawable(R.drawable.labour_pqjl_none_bg));
                    holder.setText(R.id.tv_need,"暂无");
                    holder.setText(R.id.tv_status,"暂  无  服  务");
                    cancel.setVisibility(View.VISIBLE);
                    cancel.setEnabled(true);
                    cancel.setText("取消服务");
                }else{
                    tv_status.setBackground(mContext.getResources().getDrawable(R.drawable.labour_pqjl_ing_bg));
                    if(item.getSend().size() > 0){
                        holder.setText(R.id.tv_need,item.getSend().get(0).getName()+"");
                    }
                    holder.setText(R.id.tv_status,"服  务  中");
                    cancel.setVisibility(View.GONE);
                }
            }else if(item.getStatus() == 2 || item.getStatus() == 3) {
                tv_status.setBackground(mContext.getResources().getDrawable(R.drawable.labour_pqjl_ing_bg));
                if(item.getSend().size() > 0) {
                    holder.setText(R.id.tv_need, item.getSend().get(0).getName() + "");
                }
                holder.setText(R.id.tv_status,"工  作  中");
                cancel.setVisibility(View.GONE);
            }else if(item.getStatus() == 4 || item.getStatus() == 5){
                tv_status.setBackground(mContext.getResources().getDrawable(R.drawable.labour_pqjl_done_bg));
                if(item.getSend().size() > 0) {
                    holder.setText(R.id.tv_need, item.getSend().get(0).getName() + "");
                }
                holder.setText(R.id.tv_status,"已  完  成");
                cancel.setVisibility(View.GONE);
            }else if(item.getStatus() == 6 || item.getStatus() == 7){
                tv_status.setBackground(mContext.getResources().getDrawable(R.drawable.labour_pqjl_done_bg));
                holder.setText(R.id.tv_need,"暂无");
                holder.setText(R.id.tv_status,"取 消 发 布");
                cancel.setVisibility(View.VISIBLE);
                // Refund status 0 to 3 each choose a label; any other value keeps the text cancel
                // had before.
                if(item.getRefund_status() == 0){
                    cancel.setText("未退款");
                }else if(item.getRefund_status() == 1){
                    cancel.setText("退款中");
                }else if(item.getRefund_status() == 2){
                    cancel.setText("退款成功");
                }else if(item.getRefund_status() == 3){
                    cancel.setText("退款失败");
                }
                // Disabled, so the refund state is shown but a tap does not fire the cancel
                // listener set below.
                cancel.setEnabled(false);
            }else if(item.getStatus() == 8){
                tv_status.setBackground(mContext.getResources().getDrawable(R.drawable.labour_pqjl_done_bg));
                if(item.getSend().size() > 0) {
                    holder.setText(R.id.tv_need, item.getSend().get(0).getName() + "");
                }
                holder.setText(R.id.tv_status,"验  收  失 败");
                cancel.setVisibility(View.GONE);
            }
            // The listener is attached on every bind, but it acts only where the branches above
            // left cancel visible and enabled.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelService(item.getId());
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onReceiverNotify(int action,Object result,int returnCode) {
        // Code 0 is success; codes 3 and 4 show result as an error; any other code is ignored.
        if (returnCode == 0) {
            if (action == LabourActions.loadMyEctocysts) {
                // Turns the empty view back on so it shows when the loaded page holds no items.
                adapter.isUseEmpty(true);
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                DataListResponse<MyPublicLabourBean> bean = (DataListResponse<MyPublicLabourBean>) result;
                // A non-null response updates nextPageUrl and is given the adapter; a null one
                // clears the list, so the empty view appears.
                if(bean != null){
                    nextPageUrl = bean.next_page_url;
                    bean.setAdapter(adapter);
                }else{
                    adapter.setNewData(null);
                }
            } else if (action == LabourActions.cancelEctocyst) {
                Toast.makeText(baseActivity, "取消成功", Toast.LENGTH_SHORT).show();
                // Reloads from the first page so the cancelled entry shows its new status.
                requestList("");
            }

        }  else if(returnCode == 3 || returnCode == 4){
            // Error codes also stop the spinner and re-enable swipe, undoing what load-more
            // switched off.
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);
            adapter.isUseEmpty(true);
            SnackbarUtil.showError(recyclerView,String.valueOf(result)).show();
        }
    }
    private void requestList(String url) {
        // The presenter is created on first use and then shared by requestList and cancelService.
        if(presenter == null){
            presenter = new LabourApi(baseActivity);
        }
        presenter.loadMyEctocysts(LabourActions.loadMyEctocysts,url);
    }

    private void cancelService(int id) {
        if(presenter == null){
            presenter = new LabourApi(baseActivity);
        }
        presenter.cancelEctocyst(LabourActions.cancelEctocyst,id);
    }


    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.loadMyEctocysts,this);
        EventCenter.getInstance().unregister(LabourActions.cancelEctocyst,this);
    }

    /**
     * Unlike newInstance, this always sets arguments, so initView applies the given visibility.
     */
    public static Fragment createWithActionBar(boolean showActionbar) {
        Fragment fragment = new LabourEmployerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showActionbar",showActionbar);
        fragment.setArguments(bundle);
        return fragment;
    }
}
