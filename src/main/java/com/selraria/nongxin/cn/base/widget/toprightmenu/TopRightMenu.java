package com.selraria.nongxin.cn.base.widget.toprightmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Small popup menu of MenuItem rows shown below an anchor view, such as the more button at the
 * top right. Set it up with the chained setters, add items, then show it with showAsDropDown. A
 * tap on a row closes the menu and reports the row's position. The rows are built in code.
 */
public class TopRightMenu {

    /** Alpha of the activity window while a dimming menu shows. */
    public static final float DIM_ALPHA = 0.75f;

    public Activity activity;
    public PopupWindow popupWindow;
    public LinearLayout contentView;
    public List<MenuItem> menuItemList = new ArrayList<>();
    public OnMenuItemClickListener onMenuItemClickListener;

    public int popWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    public boolean showIcon = true;
    public boolean dimBackground = true;
    public boolean needAnimationStyle = true;
    public int animationStyle = 0;
    public int backgroundRes = 0;
    public int textColor = 0xFF333333;
    public int textGravity = Gravity.CENTER_VERTICAL | Gravity.START;

    public TopRightMenu(Activity activity) {
        this.activity = activity;
        contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(4);
        contentView.setPadding(0, padding, 0, padding);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics()));
    }

    /**
     * Width of the menu in pixels; it wraps its rows by default.
     */
    public TopRightMenu setWidth(int width) {
        this.popWidth = width;
        return this;
    }

    /**
     * Whether rows show their icon, on by default.
     */
    public TopRightMenu showIcon(boolean show) {
        this.showIcon = show;
        return this;
    }

    /**
     * Whether the screen behind dims while the menu shows, on by default.
     */
    public TopRightMenu dimBackground(boolean dim) {
        this.dimBackground = dim;
        return this;
    }

    /**
     * Whether the menu animates in and out with the style set by setAnimationStyle.
     */
    public TopRightMenu needAnimationStyle(boolean need) {
        this.needAnimationStyle = need;
        return this;
    }

    public TopRightMenu setAnimationStyle(int style) {
        this.animationStyle = style;
        return this;
    }

    public TopRightMenu addMenuItem(MenuItem item) {
        menuItemList.add(item);
        return this;
    }

    public TopRightMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
        return this;
    }

    /**
     * Background of the menu as a drawable resource id, for example a rounded white shape.
     */
    public TopRightMenu setBackgroundResource(int drawableRes) {
        this.backgroundRes = drawableRes;
        return this;
    }

    /**
     * Text color of the rows as a color resource id.
     */
    public TopRightMenu setTextColor(int colorRes) {
        this.textColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public TopRightMenu setTextGravity(int gravity) {
        this.textGravity = gravity;
        return this;
    }

    /**
     * The items in the order added; a row's position is its index here.
     */
    public List<MenuItem> getMenuItemList() {
        return menuItemList;
    }

    /**
     * Rebuilds the rows from the items, for example after a MenuItem's text changed.
     */
    public void notifyDataSetChanged() {
        buildRows();
    }

    private void buildRows() {
        contentView.removeAllViews();
        int paddingH = dp(16);
        int paddingV = dp(10);
        for (int i = 0; i < menuItemList.size(); i++) {
            final int position = i;
            MenuItem item = menuItemList.get(i);
            TextView row = new TextView(activity);
            row.setText(item.getText());
            row.setTextColor(textColor);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setGravity(textGravity);
            row.setPadding(paddingH, paddingV, paddingH, paddingV);
            row.setMinWidth(dp(96));
            if (showIcon && item.getIcon() != 0) {
                row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
                row.setCompoundDrawablePadding(dp(8));
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.onMenuItemClick(position);
                    }
                }
            });
            contentView.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private PopupWindow getPopupWindow() {
        buildRows();
        if (backgroundRes != 0) {
            contentView.setBackgroundResource(backgroundRes);
        } else {
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(dp(4));
            contentView.setBackground(background);
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(activity);
            popupWindow.setContentView(contentView);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1f);
                }
            });
        }
        popupWindow.setWidth(popWidth);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        if (needAnimationStyle && animationStyle != 0) {
            popupWindow.setAnimationStyle(animationStyle);
        } else {
            popupWindow.setAnimationStyle(0);
        }
        return popupWindow;
    }

    /**
     * Shows the menu below the anchor, moved by xOff and yOff pixels.
     */
    public TopRightMenu showAsDropDown(View anchor, int xOff, int yOff) {
        PopupWindow window = getPopupWindow();
        if (!window.isShowing()) {
            window.showAsDropDown(anchor, xOff, yOff);
            if (dimBackground) {
                setWindowAlpha(DIM_ALPHA);
            }
        }
        return this;
    }

    /**
     * Shows the menu below the anchor, centered on it and moved down by yOff pixels; used for
     * menus opened by a long press on some content.
     */
    public TopRightMenu showAsDropDown(View anchor, int yOff) {
        PopupWindow window = getPopupWindow();
        if (window.isShowing()) {
            return this;
        }
        contentView.measure(
                popWidth > 0 ? View.MeasureSpec.makeMeasureSpec(popWidth, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int xOff = (anchor.getWidth() - contentView.getMeasuredWidth()) / 2;
        return showAsDropDown(anchor, xOff, yOff);
    }

    private void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void setWindowAlpha(float alpha) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }
}
