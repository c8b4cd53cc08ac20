/*
 * Lets the user toggle any number of text chips in a bottom dialog and hands the selected strings
 * to a listener when the close button is tapped. showItems lays out one TextView per item in a
 * RowLayout, reusing existing child views by index. It then appends chips for selected values that
 * are not among the items. Every chip click adds or removes its text in the selected list, which
 * is the same list the listener receives, so the listener gets null if showItems has not yet run.
 */
package com.selraria.nongxin.cn.job.ui.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.dorlero.commonlib.widgets.RowLayout;
import com.selraria.nongxin.cn.job.R;

import java.util.ArrayList;
import java.util.List;

public class BottomPanelDialog extends AppCompatDialog {

    public List<String> items;
    public List<String> selected;
    public RowLayout rowLayout;
    public OnPanelConfirmListener listener;

    public BottomPanelDialog(Context context) {
        super(context, R.style.BottomDialogStyle);
        setContentView(R.layout.job_layout_bottom_panel_dialog);
        rowLayout = findViewById(R.id.rowlayout);
        rowLayout.setHorizontalSpacing(context.getResources().getDimensionPixelSize(R.dimen.dip_10));
        rowLayout.setVerticalSpacing(context.getResources().getDimensionPixelSize(R.dimen.dip_10));
        final View btnClose = findViewById(R.id.btnClose);
        // Reports the selection without dismissing the dialog, so closing is left to the listener.
        btnClose.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm(selected);
            }
        });

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        DisplayMetrics d = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(d);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
    }

    public void showItems(List<String> items, List<String> selected) {
        this.items = items;
        // A non-null list is kept by reference, so chip clicks change the caller's list directly;
        // null is replaced with a new empty list.
        this.selected = selected != null ? selected : new ArrayList<>();

        // A working copy in which each matching item removes one occurrence, so what remains are
        // the selected values missing from items. For example, items [A, B, C] with selected [B,
        // D] select only B and leave [D].
        List<String> tempSelected;
        if (selected != null) {
            tempSelected = new ArrayList<>(selected);
        }
        else {
            tempSelected = new ArrayList<>(0);
        }

        for (int i = 0; i < this.items.size(); i++) {
            TextView itemView = getOrCreateItemView(i);
            final String text = this.items.get(i);
            itemView.setText(text);
            if (tempSelected.contains(text)) {
                itemView.setSelected(true);
                tempSelected.remove(text);
            }
            else {
                itemView.setSelected(false);
            }

            // The lambda captures this particular view and reads its state at click time. Setting
            // it on every call replaces the listener left by an earlier showItems on a reused
            // view.
            itemView.setOnClickListener(v -> {
                boolean isSelected = itemView.isSelected();
                itemView.setSelected(!isSelected);
                if (isSelected) {
                    // List.remove drops only the first matching occurrence of the text.
                    BottomPanelDialog.this.selected.remove(itemView.getText().toString());
                }
                else {
                    BottomPanelDialog.this.selected.add(itemView.getText().toString());
                }
            });
        }

        // Selected values not among the items are shown after them; surplus views are removed
        int start = this.items.size() + tempSelected.size();
        // Continuing the example, start is 3 + 1 = 4, so children from index 4 onward are dropped,
        // while index 3 stays to be reused for D.
        int count = rowLayout.getChildCount() - start;
        if (rowLayout.getChildCount() > start) {
            rowLayout.removeViews(start, count);
        }

        // These chips always start selected, since their text comes only from the selected list.
        for (int i = 0; i < tempSelected.size(); i++) {
            int index = this.items.size() + i;
            TextView itemView = getOrCreateItemView(index);
            String text = tempSelected.get(i);
            itemView.setText(text);
            itemView.setSelected(true);

            itemView.setOnClickListener(v -> {
                boolean isSelected = itemView.isSelected();
                itemView.setSelected(!isSelected);
                if (isSelected) {
                    BottomPanelDialog.this.selected.remove(itemView.getText().toString());
                }
                else {
                    BottomPanelDialog.this.selected.add(itemView.getText().toString());
                }
            });
        }
    }

    public void setOnConfirmListener(OnPanelConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * getChildAt returns null past the last child, so a view is created and appended. This relies
     * on positions being requested in order from 0, because addView appends at the end rather than
     * at the requested position. Every child of rowLayout must be a TextView for the cast to
     * succeed.
     */
    private TextView getOrCreateItemView(int position) {
        TextView itemView = (TextView) rowLayout.getChildAt(position);

        if (itemView == null) {
            itemView = new TextView(getContext());
            itemView.setBackgroundResource(R.drawable.base_btn_inner_white_green_selector);
            itemView.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.base_text_green_white_selector));
            int paddingHorizontal = getContext().getResources().getDimensionPixelSize(R.dimen.dip_15);
            int paddingVertical = getContext().getResources().getDimensionPixelSize(R.dimen.dip_10);
            itemView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            rowLayout.addView(itemView);
        }
        return itemView;
    }

    public interface OnPanelConfirmListener {
        public void onConfirm(List<String> selected);
    }
}
