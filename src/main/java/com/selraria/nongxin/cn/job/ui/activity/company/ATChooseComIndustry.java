/*
 * Lists industries and hands the one the user picks back to the caller. initData has JobLogic load
 * industries under ACTION_INDUSTRY_LIST, and the list arrives in onReceiverNotify, which fills
 * industryAdapter on status 0 or shows a snackbar on status 3 or 4. addListener and removeListener
 * register and unregister that same action with EventCenter. initView must have built
 * industryAdapter before a status 0 notice arrives.
 */
package com.selraria.nongxin.cn.job.ui.activity.company;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.adapter.JobIndustryAdapter;

import app.config.event.EventCenter;
import app.job.JobActions;
import app.job.logic.JobLogic;

import java.util.List;

public class ATChooseComIndustry extends BaseActivity {

    public RecyclerView industryList;
    public JobLogic jobPresenter;
    public JobIndustryAdapter industryAdapter;

    @Override
    public void initArgs(Bundle configBundle) {

    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(JobActions.ACTION_INDUSTRY_LIST, this);
    }

    @Override
    public void initData() {
        loadIndustries();
    }

    /**
     * The presenter is created once and reused. The result comes back through onReceiverNotify
     * under ACTION_INDUSTRY_LIST, the same action registered in addListener.
     */
    private void loadIndustries() {
        if (jobPresenter == null) {
            jobPresenter = new JobLogic(this);
        }
        jobPresenter.loadIndustry(JobActions.ACTION_INDUSTRY_LIST);
    }

    @Override
    public void initView() {
        ActionBar bar = findViewById(R.id.actionBar);
        bar.setTitle("所属行业");
        bar.showBack(this);

        industryList = findViewById(R.id.listView);
        industryList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        industryList.setLayoutManager(llm);
        industryList.addItemDecoration(SpaceItemDecorationUtils.getSpaceItemDecorationInstance(this));

        industryAdapter = new JobIndustryAdapter();
        industryAdapter.bindToRecyclerView(industryList);
        // Shows base_empty_list while the adapter holds no items, which covers the time before the
        // industries arrive.
        industryAdapter.setEmptyView(R.layout.base_empty_list, industryList);
        // Fires on the adapter's child-view clicks; the item at that position goes back under the
        // "data" extra with RESULT_OK, and finish closes the screen.
        industryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Intent intent = new Intent();
            intent.putExtra("data", industryAdapter.getItem(position));
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_layout_recyclerview_with_actionbar;
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(JobActions.ACTION_INDUSTRY_LIST, this);
    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        switch (status) {
            case 0:
                // Status 0 carries the list; setNewData replaces whatever the adapter held.
                List list = (List) data;
                industryAdapter.setNewData(list);
                break;
            case 3:
            case 4:
                // For status 3 or 4, data is turned into text with + "", so a null shows as
                // "null".
                SnackbarUtil.showError(industryList, data + "").show();
                break;
        }
    }
}
