/*
 * Lays out a horizontal row of toggle buttons, each tied to a content view that appears in one
 * shared drop-down PopupWindow below the row. setItems builds the buttons, wrappers and dividers.
 * A button tap updates selectedView and selectedPosition, notifies OnButtonClickListener, and then
 * togglePopup opens or closes the popup. Content views that implement MenuContent get showMenu
 * before display and hideMenu after dismissal. A dismissal deselects the button at once but clears
 * selectedView only after 300 ms, and togglePopup cancels that delayed clear when a new tap
 * arrives.
 */
package com.selraria.nongxin.cn.job.ui.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlero.commonlib.utils.AppUtil;
import com.selraria.nongxin.cn.job.R;

import java.util.ArrayList;

/**
 * 展开菜单
 */
public class ExpandMenuView extends LinearLayout implements PopupWindow.OnDismissListener {

    private Context context;
    /**
     * Button labels. setItems replaces this list, so each call reads labels by index from its own
     * list only.
     */
    private ArrayList<String> items = new ArrayList<>();
    /**
     * Index-aligned with itemViews: the wrapper at index n holds the content for the button tagged
     * n, with that content as its first child, which the MenuContent lookups read.
     */
    private ArrayList<RelativeLayout> itemLayouts = new ArrayList<>();
    private ArrayList<TextView> itemViews = new ArrayList<>();

    private PopupWindow popupWindow;

    /**
     * Button whose popup is open or was most recently closed; null when none, or once dismissTask
     * has run.
     */
    private TextView selectedView;
    /**
     * Index of the last tapped button. It is kept after selectedView is cleared, so hideChildMenu
     * still reaches the last opened content.
     */
    private int selectedPosition;
    private int screenWidth;
    private int screenHeight;

    private OnButtonClickListener buttonClickListener;

    public ExpandMenuView(Context context) {
        super(context);
        init(context);
    }

    public ExpandMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Screen size is read once here, and later changes to it are not picked up.
     */
    private void init(Context context) {
        this.context = context;
        screenWidth = AppUtil.getScreenWidth(context);
        screenHeight = AppUtil.getScreenHeight(context);
        setOrientation(HORIZONTAL);
    }

    /**
     * items supplies button labels and needs at least as many entries as views. Each call appends
     * buttons and wrappers to those already present.
     */
    public void setItems(ArrayList<String> items, ArrayList<View> views) {

        if(context == null){
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);

        this.items = items;

        for (int i = 0; i < views.size(); i++) {

            RelativeLayout itemLayout = new RelativeLayout(context);
            // Content gets the full width and a full screen's height, so the popup, which wraps
            // its content, reaches a screen's height below the row.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, screenHeight);
            itemLayout.addView(views.get(i), layoutParams);
            itemLayouts.add(itemLayout);

            TextView textView = (TextView) inflater.inflate(R.layout.job_view_toggle_button, this, false);
            addView(textView);

            TextView line = new TextView(context);
            line.setBackgroundResource(R.color.common_line);

            // Dividers go between buttons, not after the last one of this call: 3 views give
            // button, divider, button, divider, button. A later call starts its group with no
            // divider before it.
            if(i<views.size()-1){
                LayoutParams lineLayoutParams = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.common_line), getResources().getDimensionPixelSize(R.dimen.dip_20));
                addView(line,lineLayoutParams);
            }

            itemViews.add(textView);
            // The tag counts across all calls, not i: after a first call with 2 views, the first
            // button of a second call is tagged 2, matching its wrapper in itemLayouts.
            textView.setTag(itemViews.size() - 1);
            textView.setText(this.items.get(i));

            // Taps that reach the wrapper itself close the popup and deselect the button.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                        selectedView = null;
                    }
                    dismissPopup();
                }
            });

            itemLayout.setBackgroundColor(context.getResources().getColor(R.color.job_dim_color));

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the button already in selectedView only clears selectedView. After
                    // a dismissal, selectedView still points at that button until dismissTask
                    // runs, so a tap in that window does not reopen the popup.
                    if (selectedView == v) {
                        selectedView = null;
                        return;
                    }
                    // The tapped button flips its selected state, and any other previous button is
                    // deselected. togglePopup then reads isSelected to decide whether to open or
                    // close.
                    v.setSelected(!v.isSelected());
                    TextView clicked = (TextView) v;
                    if (selectedView != null && selectedView != clicked) {
                        selectedView.setSelected(false);
                    }
                    selectedView = clicked;
                    selectedPosition = (int) selectedView.getTag();

                    // The listener gets the position and the button's new state before the popup
                    // changes.
                    if(buttonClickListener!=null){
                        buttonClickListener.onClick(selectedPosition, selectedView.isSelected());
                    }

                    togglePopup();

                }
            });
        }
    }

    private void hideChildMenu() {
        View child = itemLayouts.get(selectedPosition).getChildAt(0);
        if(child instanceof MenuContent){
            ((MenuContent) child).hideMenu();
        }
    }

    /**
     * Reached only from togglePopup with position equal to selectedPosition. The content is
     * swapped in only when it differs from the current one, and the popup is anchored below this
     * row.
     */
    private void showPopup(int position) {
        View child = itemLayouts.get(selectedPosition).getChildAt(0);
        if(child instanceof MenuContent){
            ((MenuContent) child).showMenu();
        }

        if (popupWindow.getContentView() != itemLayouts.get(position)) {
            popupWindow.setContentView(itemLayouts.get(position));
        }
        popupWindow.showAsDropDown(this, screenWidth, 1);
    }

    private void togglePopup() {
        // Cancels a pending clear left by an earlier dismissal, so the button set by this tap
        // stays in selectedView.
        removeCallbacks(dismissTask);
        // Created lazily on the first tap, using that tap's content; later taps reuse it and
        // showPopup swaps the content. It is not focusable but is outside-touchable, so touches
        // outside close it.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(itemLayouts.get(selectedPosition), screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.PopupWindowScaleAnim);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.job_dim_color)));
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setTouchable(true);
        }


        // Selected and hidden: open. Selected and already showing: close instead of switching
        // content, and the dismiss listener then deselects the button through dismissPopup.
        // Deselected: close if showing.
        if (selectedView.isSelected()) {
            if (!popupWindow.isShowing()) {
                showPopup(selectedPosition);
                popupWindow.setOnDismissListener(this);
            } else {
                popupWindow.setOnDismissListener(this);
                popupWindow.dismiss();
                hideChildMenu();
            }
        } else {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                hideChildMenu();
            }
        }
    }

    /**
     * Returns true only when a showing popup was closed here. The button is deselected at once,
     * and dismissTask clears selectedView 300 ms later.
     */
    public boolean dismissPopup() {
        if (selectedView != null) {
            selectedView.setSelected(false);
            postDelayed(dismissTask, 300);

        }

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            hideChildMenu();

            if (selectedView != null)
                selectedView.setSelected(false);
            return true;
        }
        return false;
    }

    @Override
    public void onDismiss() {
        // Also reached when the popup closes on an outside touch. The listener is removed
        // afterwards and is attached again by togglePopup on the next open.
        dismissPopup();
        popupWindow.setOnDismissListener(null);

    }

    public void setItemText(String text, int position) {
        if (position < itemViews.size()) {
            itemViews.get(position).setText(text);
        }
    }

    /**
     * Returns an empty string for positions at or past the button count, and for null text.
     */
    public String getItemText(int position) {
        if (position < itemViews.size()) {
            if(itemViews.get(position).getText()!=null){
                return itemViews.get(position).getText().toString();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }


    /**
     * Posted by dismissPopup with a 300 ms delay and cancelled by togglePopup.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            selectedView = null;
        }
    };

    public void setOnButtonClickListener(OnButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public interface OnButtonClickListener {
        /**
         * selected is the button's state after the tap.
         */
        void onClick(int position, boolean selected);
    }


    /**
     * showMenu runs just before the popup opens; hideMenu runs after togglePopup or dismissPopup
     * closes it.
     */
    public interface MenuContent{
        void showMenu();

        void hideMenu();
    }
}
