/*
 * Drop-down filter panel with three rows of single-choice chips (education, experience and
 * salary), each row led by an "all" chip. showMenu fills the option lists once, then binds them
 * into the rows, reusing chip views and restoring selection from the last confirmed choices. Chip
 * clicks change only the views' selected state and the confirm label. Confirm copies the selected
 * chips' tags into the selected lists and notifies the listener, which then reads getEducation,
 * getExperience and getSalary. Cancel moves every row back to "all" without touching the confirmed
 * lists.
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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dorlero.commonlib.widgets.RowLayout;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.annotation.Company;
import com.selraria.nongxin.cn.job.entity.Common;

import java.util.ArrayList;
import java.util.List;

public class JobRequireFilterView extends LinearLayout implements ExpandMenuView.MenuContent {

    public RowLayout educationLayout;
    public RowLayout experienceLayout;
    public RowLayout salaryLayout;

    public TextView cancelButton;
    public TextView confirmButton;

    /**
     * Confirmed choices, written only by the confirm button. bindOptions reads them to restore
     * chip state. They start empty, so the first showMenu selects "all" in every row.
     */
    public List<Common> selectedEducation = new ArrayList<>();
    public List<Common> selectedExperience = new ArrayList<>();
    public List<Common> selectedSalary = new ArrayList<>();

    /**
     * Filled lazily by loadOptions with the "all" entry at index 0, so chip i in a row shows entry
     * i of its list.
     */
    public List<Common> educationList;
    public List<Common> experienceList;
    public List<Common> salaryList;


    public JobRequireFilterView(Context context) {
        super(context);
        initViews();
    }

    public JobRequireFilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public JobRequireFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public JobRequireFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below can see them.
        LayoutInflater.from(getContext()).inflate(R.layout.job_view_job_require_filter, this, true);

        educationLayout = findViewById(R.id.layouteducation);
        experienceLayout = findViewById(R.id.layoutexperience);
        salaryLayout = findViewById(R.id.layoutsalary);

        cancelButton = findViewById(R.id.btnCancel);
        confirmButton = findViewById(R.id.btnConfirm);

        // Snapshots the current chip state into the confirmed lists before notifying, so a
        // listener that reads the getters sees the new choice.
        confirmButton.setOnClickListener(v -> {
            selectedEducation = getSelectedEducation();
            selectedSalary = getSelectedSalary();
            selectedExperience = getSelectedExperience();

            if (listener != null) {
                listener.onConfirm();
            }
        });

        // Expects showMenu to have bound the rows, because child 0 of each row is its "all" chip.
        // The confirmed lists keep their values until confirm is pressed.
        cancelButton.setOnClickListener(v -> {
            View v1 = educationLayout.getChildAt(0);
            v1.setSelected(true);
            deselectOthers(educationLayout, v1);

            View v2 = experienceLayout.getChildAt(0);
            v2.setSelected(true);
            deselectOthers(experienceLayout, v2);

            View v3 = salaryLayout.getChildAt(0);
            v3.setSelected(true);
            deselectOthers(salaryLayout, v3);

            updateConfirmText();
        });

    }

    /**
     * Counts only selected chips other than "all". For example, one education chip and one salary
     * chip give "确定(2)", and all rows on "all" give "确定".
     */
    private void updateConfirmText() {
        int count = 0;
        count += getSelectedEducation().size();
        count += getSelectedExperience().size();
        count += getSelectedSalary().size();

        if (count > 0) {
            confirmButton.setText("确定(" + count + ")");
        } else {
            confirmButton.setText("确定");
        }
    }

    /**
     * Starts at index 1 to skip "all" and returns the tags of the selected chips. The click
     * handling in bindOptions keeps at most one chip selected per row, so the result holds zero or
     * one item.
     */
    private List<Common> getSelectedEducation() {
        List<Common> values = new ArrayList<>();
        int count = educationLayout.getChildCount();
        if (count > 1) { // 第1个为全部
            for (int i = 1; i < educationLayout.getChildCount(); i++) {
                View child = educationLayout.getChildAt(i);
                if (child.isSelected()) {
                    values.add((Common) child.getTag());
                }
            }
        }
        return values;
    }

    private List<Common> getSelectedExperience() {
        List<Common> values = new ArrayList<>();
        int count = experienceLayout.getChildCount();
        if (count > 1) {
            for (int i = 1; i < experienceLayout.getChildCount(); i++) {
                View child = experienceLayout.getChildAt(i);
                if (child.isSelected()) {
                    values.add((Common) child.getTag());
                }
            }
        }
        return values;
    }

    private List<Common> getSelectedSalary() {
        List<Common> values = new ArrayList<>();
        int count = salaryLayout.getChildCount();
        if (count > 1) {
            for (int i = 1; i < salaryLayout.getChildCount(); i++) {
                View child = salaryLayout.getChildAt(i);
                if (child.isSelected()) {
                    values.add((Common) child.getTag());
                }

            }
        }
        return values;
    }

    public OnConfirmListener listener;

    public JobRequireFilterView setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Returns the first confirmed education's value as text, or null when the row was confirmed on
     * "all" (empty list).
     */
    public String getEducation() {
        if (selectedEducation == null || selectedEducation.isEmpty()) {
            return null;
        }

        return selectedEducation.get(0).value + "";
    }

    public String getExperience() {
        if (selectedExperience == null || selectedExperience.isEmpty()) {
            return null;
        }

        return selectedExperience.get(0).value + "";
    }

    public String getSalary() {
        if (selectedSalary == null || selectedSalary.isEmpty()) {
            return null;
        }
        return selectedSalary.get(0).value + "";
    }

    // 所有选中项的个数
    public int getSelectedCount() {
        int count = 0;
        count += getSelectedEducation().size();
        count += getSelectedExperience().size();
        count += getSelectedSalary().size();
        return count;
    }


    @Override
    public void showMenu() {
        // Options must be bound before updateConfirmText counts the chips.
        loadOptions();
        updateConfirmText();
    }

    /**
     * Nothing happens on hide. Unconfirmed chip changes are discarded at the next showMenu, which
     * rebinds selection from the confirmed lists.
     */
    @Override
    public void hideMenu() {

    }

    private void deselectOthers(ViewGroup container, View view) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);

            if (child != view) {
                child.setSelected(false);
            }
        }
    }

    private void loadOptions() {
        // Reloads only when a list is null or empty. The loaded list is kept afterwards, so the
        // "all" entry is inserted once rather than on every show.
        if (this.educationList == null || this.educationList.isEmpty()) {
            this.educationList = Company.getEducation();
            this.educationList.add(0, new Common("全部", -1));
        }

        if (this.experienceList == null || this.experienceList.isEmpty()) {
            this.experienceList = Company.getExperience();
            this.experienceList.add(0, new Common("全部", -1));
        }

        if (this.salaryList == null || this.salaryList.isEmpty()) {
            this.salaryList = Company.getSalary();
            this.salaryList.add(0, new Common("全部", -1));
        }

        bindOptions(educationList, selectedEducation, educationLayout);
        bindOptions(experienceList, selectedExperience, experienceLayout);
        bindOptions(salaryList, selectedSalary, salaryLayout);
    }

    /**
     * Child i is reused or created for option i, and surplus children are removed at the end, so a
     * row always holds exactly options.size() chips. Restoring selection with contains depends on
     * how Common defines equals.
     */
    private void bindOptions(List<Common> options, List<Common> selected, ViewGroup container) {
        int hPadding = getResources().getDimensionPixelSize(R.dimen.dip_8);
        int vPadding = getResources().getDimensionPixelSize(R.dimen.dip_5);

        for (int i = 0; i < options.size(); i++) {
            // Assumes every existing child of the container is a TextView.
            TextView view = (TextView) container.getChildAt(i);

            if (view == null) {
                view = new TextView(getContext());
                container.addView(view);
            }

            final Common option = options.get(i);
            view.setText(option.name);

            if (i == 0 && selected.isEmpty()) { // 某项全部
                view.setSelected(true);
            } else {
                // For i == 0 with a confirmed choice, "all" is normally not in the list, so it is
                // deselected.
                view.setSelected(selected.contains(option));
            }

            view.setPadding(hPadding, vPadding, hPadding, vPadding);
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            view.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.base_text_green_white_selector));
            view.setBackgroundResource(R.drawable.base_btn_inner_white_green_selector);
            view.setTag(option);

            // Copies i into a final local so each click handler keeps the position it was bound
            // with.
            final int index = i;
            view.setOnClickListener(v -> {
                if (index == 0) { //选中"全部"
                    v.setSelected(true);

                    deselectOthers(container, v);

                    updateConfirmText();
                } else {
                    // Toggles the chip. Turning it on deselects every other chip in the row,
                    // including "all". Turning it off sets child 0 to originalState (true), so the
                    // row falls back to "all" and never ends with nothing selected.
                    boolean originalState = v.isSelected();
                    v.setSelected(!originalState);

                    if (!originalState) { // 点击未选择的
                        deselectOthers(container, v);
                    } else { // 点击已选择的
                        container.getChildAt(0).setSelected(originalState);
                    }

                    updateConfirmText();
                }

            });
        }

        // Trims chips left over from a longer earlier list. For example, 6 children and 4 options
        // removes 2 views starting at index 4.
        if (container.getChildCount() > options.size()) {
            container.removeViews(options.size(), container.getChildCount() - options.size());
        }
    }

    /**
     * onConfirm must be implemented. onReset has an empty default and is never called by this
     * view.
     */
    public abstract static class OnConfirmListener {
        public abstract void onConfirm();

        public void onReset() {
        }
    }

}
