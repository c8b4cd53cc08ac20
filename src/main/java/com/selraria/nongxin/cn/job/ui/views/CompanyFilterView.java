/*
 * Company filter panel with three chip groups (industry, company type and size), each a RowLayout
 * of TextViews whose first chip is an "all" entry. A chip's selected flag holds the on-screen
 * choice, and its tag holds the bean it stands for. Industries arrive asynchronously: initViews
 * registers with EventCenter for ACTION_INDUSTRY_LIST and asks JobLogic to load them, and
 * onReceiverNotify flattens the result and fills the industry row. The confirm label counts the
 * chosen chips other than "all". Confirm copies the chip state into the selected lists, which
 * showMenu uses to rebuild the groups, and then notifies the listener.
 */
package com.selraria.nongxin.cn.job.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorlero.commonlib.widgets.RowLayout;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.annotation.Company;
import com.selraria.nongxin.cn.job.entity.Common;
import com.selraria.nongxin.cn.job.entity.JobIndustry;

import app.config.event.EventCenter;
import app.config.event.EventListener;
import app.job.JobActions;
import app.job.logic.JobLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description ：公司筛选布局
 */
public class CompanyFilterView extends LinearLayout implements ExpandMenuView.MenuContent, EventListener {

    public RowLayout industryLayout;
    /**
     * Flattened industry list with the "all" entry at index 0; it stays null until the first
     * successful event.
     */
    public List<JobIndustry> allIndustries;
    public RowLayout typeLayout;
    public RowLayout sizeLayout;
    /**
     * Choices saved at confirm time; the populate methods mark chips by contains() against these
     * lists, and an empty list marks the "all" chip.
     */
    public List<JobIndustry> selectedIndustries = new ArrayList<>();
    public List<Common> selectedSizes = new ArrayList<>();
    /**
     * Filled once with the "all" entry added in front; the empty check in the init methods keeps a
     * second call from adding it again.
     */
    public List<Common> sizes = new ArrayList<>();
    public List<Common> types = new ArrayList<>();
    public List<Common> selectedTypes = new ArrayList<>();
    public TextView cancelButton;
    public TextView confirmButton;
    /**
     * Listener type shared with JobRequireFilterView; onConfirm carries no arguments, so a
     * receiver reads the selections from this view.
     */
    public JobRequireFilterView.OnConfirmListener confirmListener;

    // 设置确定监听事件
    public void setOnConfirmListener(JobRequireFilterView.OnConfirmListener onConfirmListener) {
        this.confirmListener = onConfirmListener;
    }

    public CompanyFilterView(Context context) {
        super(context);
        initViews();
    }

    public CompanyFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CompanyFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompanyFilterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    @Override
    public void showMenu() {
        if (allIndustries == null || allIndustries.isEmpty()) {
            getJobIndustry();
        }
        // Rebuilding the size and industry chips from the saved lists drops any taps made since
        // the last confirm; the type chips are not rebuilt here and keep their current state.
        initSizeFilter();
        populateIndustries();
        updateConfirmText();
    }

    @Override
    public void hideMenu() {

    }

    /**
     * Builds the type list once from Company.getComType with an "all" entry valued -1 at index 0,
     * then lays out the chips.
     */
    private void initTypeFilter() {
        if (types == null || types.isEmpty()) {
            types = Company.getComType();
            types.add(0, new Common("全部",-1));
        }
        populateFilterGroup(types,selectedTypes,typeLayout);
    }

    private void initViews() {
        // Registration comes before the load request so that the response is delivered to
        // onReceiverNotify.
        EventCenter.getInstance().register(JobActions.ACTION_INDUSTRY_LIST, this);
        LayoutInflater.from(this.getContext()).inflate(R.layout.job_view_company_filter, this, true);
        industryLayout = findViewById(R.id.layoutindustry);
        typeLayout = findViewById(R.id.layouttype);
        sizeLayout = findViewById(R.id.layoutsize);
        cancelButton = findViewById(R.id.btnCancel);
        confirmButton = findViewById(R.id.btnConfirm);
        initTypeFilter();
        getJobIndustry();
        initSizeFilter();
        // At this point allIndustries is usually still null, so this call returns early and the
        // industry row fills in when the event arrives.
        populateIndustries();
        confirmButton.setOnClickListener(v -> {
            // Saves the chip state so that the next showMenu restores these choices.
            selectedIndustries = getSelectedIndustry();
            selectedSizes = getSelectedSize();
            if (confirmListener != null) {
                Map<String, Object> params = new HashMap<>();
                for (int i = 0; i < selectedIndustries.size(); i++) {
                    params.put("industry", selectedIndustries.get(i).id);
                }
                for (int j = 0; j < selectedSizes.size(); j++) {
                    params.put("comsize", selectedSizes.get(j).value + "");
                }
                for (int k = 0; k < selectedTypes.size(); k++) {
                    params.put("comtype", selectedTypes.get(k).value + "");
                }
                confirmListener.onConfirm();
            }
        });
        cancelButton.setOnClickListener(v -> {
            // Cancel moves every group back to its "all" chip; it leaves the saved lists alone and
            // does not call the listener.
            View view = sizeLayout.getChildAt(0);
            view.setSelected(true);
            deselectOthers(sizeLayout, view);
            view = industryLayout.getChildAt(0);
            // The industry row can still be empty before the industry event arrives, hence the
            // null check.
            if (view != null) {
                view.setSelected(true);
                deselectOthers(industryLayout, view);
            }
            view = typeLayout.getChildAt(0);
            view.setSelected(true);
            deselectOthers(typeLayout, view);
            updateConfirmText();
        });
    }

    private void updateConfirmText() {
        // Counts only chips past index 0. For example, one chosen industry plus one size plus no
        // type gives the label with 2 in brackets.
        int size = getSelectedIndustry().size() + getSelectedSize().size() + getSelectedType().size();
        if (size > 0) {
            confirmButton.setText("确定(" + size + ")");
        } else {
            confirmButton.setText("确定");
        }
    }

    private void getJobIndustry() {
        JobLogic jobLogic = new JobLogic(getContext());
        jobLogic.loadIndustry(JobActions.ACTION_INDUSTRY_LIST);
    }

    /**
     * Scans from index 1 to skip the "all" chip and casts the tag that populateIndustries stored.
     */
    private List<JobIndustry> getSelectedIndustry() {
        List<JobIndustry> selected = new ArrayList<>();
        if (industryLayout.getChildCount() > 1) {
            for (int i = 1; i < industryLayout.getChildCount(); i++) {
                View view = industryLayout.getChildAt(i);
                if (view.isSelected()) {
                    selected.add((JobIndustry) view.getTag());
                }
            }
        }
        return selected;
    }

    private List<Common> getSelectedSize() {
        List<Common> selected = new ArrayList<>();
        if (sizeLayout.getChildCount() > 1) {
            for (int i = 1; i < sizeLayout.getChildCount(); i++) {
                View view = sizeLayout.getChildAt(i);
                if (view.isSelected()) {
                    selected.add((Common) view.getTag());
                }
            }
        }
        return selected;
    }

    private List<Common> getSelectedType() {
        List<Common> selected = new ArrayList<>();
        if (typeLayout.getChildCount() > 1) {
            for (int i = 1; i < typeLayout.getChildCount(); i++) {
                View view = typeLayout.getChildAt(i);
                if (view.isSelected()) {
                    selected.add((Common) view.getTag());
                }
            }
        }
        return selected;
    }

    private void initSizeFilter() {
        if (sizes == null || sizes.isEmpty()) {
            sizes = Company.getSize();
            sizes.add(0, new Common("全部",-1));
        }
        populateFilterGroup(sizes,selectedSizes,sizeLayout);
    }

    /**
     * Reuses existing children by index, creating a TextView only where none exists, then removes
     * any extras. For example, with 5 children and 3 items, removeViews(3, 2) drops the last two.
     */
    private void populateFilterGroup(List<Common> items,List<Common> selectedItems, ViewGroup viewGroup) {
        int padding8 = getResources().getDimensionPixelSize(R.dimen.dip_8);
        int padding5 = getResources().getDimensionPixelSize(R.dimen.dip_5);
        for (int i = 0; i < items.size(); i++) {
            TextView text = (TextView) viewGroup.getChildAt(i);
            if (text == null) {
                text = new TextView(getContext());
                viewGroup.addView(text);
            }
            Common common = items.get(i);

            text.setText(common.name);
            // With nothing saved, the "all" chip at index 0 starts selected.
            if (i == 0 && selectedItems.isEmpty()) {
                text.setSelected(true);
            } else {
                text.setSelected(selectedItems.contains(common));
            }
            text.setPadding(padding8, padding5, padding8, padding5);
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            text.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.base_text_green_white_selector));
            text.setBackgroundResource(R.drawable.base_btn_inner_white_green_selector);
            text.setTag(common);
            final int index = i;
            // Index 0 selects itself and clears the rest. Tapping an unselected chip selects it
            // and clears all others, "all" included, so after a tap a group holds one choice.
            // Tapping the selected chip turns it off and reselects "all".
            text.setOnClickListener(v -> {
                if (index == 0) {
                    v.setSelected(true);
                    deselectOthers(viewGroup, v);
                    updateConfirmText();
                } else {
                    boolean selected = v.isSelected();
                    v.setSelected(!selected);
                    if (!selected) {
                        deselectOthers(viewGroup, v);
                    } else {
                        // selected is true in this branch, so this turns the "all" chip back on.
                        viewGroup.getChildAt(0).setSelected(selected);
                    }
                    updateConfirmText();
                }
            });
        }
        if (viewGroup.getChildCount() > items.size()) {
            viewGroup.removeViews(items.size(), viewGroup.getChildCount() - items.size());
        }
    }

    /**
     * Compares views by identity and turns off every other child of the group.
     */
    private void deselectOthers(ViewGroup viewGroup, View selected) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view != selected) {
                view.setSelected(false);
            }
        }
    }

    /**
     * Works like populateFilterGroup but over allIndustries, whose index 0 is the "all" entry with
     * a null id; it does nothing until the industries have loaded.
     */
    private void populateIndustries(){
        if (allIndustries == null) {
            return;
        }

        int padding8 = getResources().getDimensionPixelSize(R.dimen.dip_8);
        int padding5 = getResources().getDimensionPixelSize(R.dimen.dip_5);
        for (int i = 0; i < allIndustries.size(); i++) {
            TextView text = (TextView) industryLayout.getChildAt(i);
            if (text == null) {
                text = new TextView(getContext());
                industryLayout.addView(text);
            }
            JobIndustry industry = allIndustries.get(i);
            text.setText(industry.name);
            if (i == 0 && selectedIndustries.isEmpty()) {
                text.setSelected(true);
            } else {
                text.setSelected(selectedIndustries.contains(industry));
            }
            text.setPadding(padding8, padding5, padding8, padding5);
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            text.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.base_text_green_white_selector));
            text.setBackgroundResource(R.drawable.base_btn_inner_white_green_selector);
            text.setTag(industry);
            final int index = i;
            text.setOnClickListener(v -> {
                if (index == 0) {
                    v.setSelected(true);
                    deselectOthers(industryLayout, v);
                    updateConfirmText();
                } else {
                    boolean selected = v.isSelected();
                    v.setSelected(!selected);
                    if (!selected) {
                        deselectOthers(industryLayout, v);
                    } else {
                        industryLayout.getChildAt(0).setSelected(selected);
                    }
                    updateConfirmText();
                }
            });
        }
        if (industryLayout.getChildCount() > allIndustries.size()) {
            industryLayout.removeViews(allIndustries.size(), industryLayout.getChildCount() - allIndustries.size());
        }
    }

    @Override
    public void onReceiverNotify(int action, Object data, int eventResponseCode) {
        // Only response code 0 is handled; after it the listener unregisters, so later events for
        // this action do not rebuild the row.
        if (eventResponseCode == 0) {
            EventCenter.getInstance().unregister(JobActions.ACTION_INDUSTRY_LIST, this);
            List<JobIndustry> topLevel = (List<JobIndustry>) data;
            allIndustries = new ArrayList<>();
            // 加上一个全部的值
            JobIndustry all = new JobIndustry("全部");
            all.id = null;
            allIndustries.add(0,all);
            // Only the children of each top-level entry become chips. For example, two top-level
            // entries with 3 and 2 children give 6 entries, "all" included.
            if (topLevel != null) {
                for (int i = 0; i < topLevel.size(); i++) {
                    List<JobIndustry> children = topLevel.get(i).children;
                    if (children != null) {
                        for (int j = 0; j < children.size(); j++) {
                            allIndustries.add(children.get(j));
                        }
                    }
                }
            }
            populateIndustries();
        }
    }
}
