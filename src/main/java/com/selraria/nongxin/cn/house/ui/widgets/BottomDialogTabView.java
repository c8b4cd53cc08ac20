/*
 * Compound tab view that inflates a title, a value and an underline divider into itself, and shows
 * the selected state through the divider and the value color. Every constructor inflates right
 * away, so the child views exist before setTitle, setValue or setSelected is called. When selected
 * it shows the divider and colors the value with the theme accent; otherwise it hides the divider
 * and uses a near-black color.
 */
package com.selraria.nongxin.cn.house.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlero.commonlib.utils.ThemeUtil;
import com.selraria.nongxin.cn.house.R;

public class BottomDialogTabView extends ConstraintLayout {

    public TextView titleView;
    public TextView valueView;
    public View divider;

    public BottomDialogTabView(Context context) {
        super(context);
        initViews();
    }

    public BottomDialogTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BottomDialogTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as the root attaches the children directly to this
        // ConstraintLayout, so the lookups below search within it.
        LayoutInflater.from(getContext()).inflate(R.layout.house_layout_bottomdialog_tabview, this);
        divider = findViewById(R.id.line);
        titleView = findViewById(R.id.tvtitle);
        valueView = findViewById(R.id.tvvalue);
    }

    /**
     * Returns this so calls can be chained.
     */
    public BottomDialogTabView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public BottomDialogTabView setValue(String value) {
        valueView.setText(value);
        return this;
    }

    @Override
    public void setSelected(boolean selected) {
        // The super call stores the state and passes it on to the child views.
        super.setSelected(selected);
        // GONE also removes the divider from layout, not just from view.
        divider.setVisibility(selected ? VISIBLE : GONE);
        int color = selected ? ThemeUtil.accentColor(getContext()) : Color.parseColor("#0c0c0c");
        valueView.setTextColor(color);
    }
}
