/*
 * Builds a horizontal bar of toggle buttons, each paired by index with a panel that drops down
 * below the bar in one shared PopupWindow. setMenus creates the buttons, dividers and panels. A
 * button tap flips the button's selected state, informs the listener and opens or closes the
 * popup. Closing clears the button's selected state and calls hideMenu on panel content that
 * implements ExpandableMenu; this happens whether the trigger is a tap on the panel, an outside
 * touch or dismissPopup. showMenu is called before a panel opens. selectedButton, selectedIndex
 * and popupWindow are the state all of these share.
 */
package com.selraria.nongxin.cn.labour.activity.ui.views;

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
import com.selraria.nongxin.cn.labour.R;

import java.util.ArrayList;

/**
 * 下拉筛选组合菜单
 */

public class ExpandMenuView extends LinearLayout implements PopupWindow.OnDismissListener {

    public Context context;
    public ButtonClickListener buttonClickListener;

    /**
     * These three lists run in parallel: entry i of each belongs to the same menu, and the
     * button's tag holds i.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<RelativeLayout> menuPanels = new ArrayList<>();
    public ArrayList<TextView> toggleButtons = new ArrayList<>();
    /**
     * Used as the height of each panel's content view.
     */
    public int screenHeight;// 屏幕高度
    public int popupWidth;// PopupWindow的宽度

    public PopupWindow popupWindow;
    public TextView selectedButton;
    public int selectedIndex;

    /**
     * Clears selectedButton 300 ms after a dismissal. Until then, a tap on the button whose panel
     * that same touch just closed finds selectedButton equal to it and stops, so the tap closes
     * the panel instead of reopening it.
     */
    public Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            selectedButton = null;
        }
    };

    public ExpandMenuView(Context context) {
        super(context);
        init(context);
    }

    public ExpandMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.popupWidth = AppUtil.getScreenWidth(context);
        this.screenHeight = AppUtil.getScreenHeight(context);
        setOrientation(HORIZONTAL);
    }

    public void setOnButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * 添加菜单名称
     */
    public void setMenus(ArrayList<String> titles,
                         ArrayList<View> content) {
        if (context == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // titles must have at least as many entries as content, since each title is read by index.
        this.titles = titles;
        RelativeLayout popupLayout;
        TextView tv;
        View divider;
        for (int i = 0; i < content.size(); i++) {
            popupLayout = new RelativeLayout(context);
            popupLayout.addView(content.get(i), new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight));
            menuPanels.add(popupLayout);
            tv = (TextView) inflater.inflate(R.layout.view_toggle_button, this, false);
            addView(tv);
            divider = new TextView(context);
            divider.setBackgroundResource(R.color.common_line);
            // Dividers go only between buttons, e.g. three menus give two dividers.
            if (i < content.size() - 1) {
                addView(divider,
                        new LayoutParams(getResources().getDimensionPixelSize(R.dimen.common_line),
                                getResources().getDimensionPixelSize(R.dimen.dip_20)));
            }
            toggleButtons.add(tv);
            tv.setTag(i);
            tv.setText(titles.get(i));
            // A tap that reaches the panel itself unselects the button and closes the popup.
            popupLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (selectedButton != null) {
                        selectedButton.setSelected(false);
                        selectedButton = null;
                    }
                    dismissPopup();
                }
            });
            popupLayout.setBackgroundColor(context.getResources().getColor(R.color.labour_color_gray_alpha401));
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A repeat tap before the reset has run only forgets the button, leaving the
                    // popup as the dismissal left it.
                    if (selectedButton == v) {
                        selectedButton = null;
                        return;
                    }
                    v.setSelected(!v.isSelected());
                    TextView tv = (TextView) v;
                    if (selectedButton != null && selectedButton != tv) {
                        selectedButton.setSelected(false);
                    }
                    selectedButton = tv;
                    selectedIndex = (Integer) selectedButton.getTag();
                    if (buttonClickListener != null) {
                        // The listener gets the new selected state before the popup is opened or
                        // closed.
                        buttonClickListener.onClick(selectedIndex, selectedButton.isSelected());
                    }
                    togglePopup();
                }
            });
        }
    }

    private void togglePopup() {
        // A pending reset from an earlier dismissal is cancelled so it cannot clear the button
        // chosen now.
        ExpandMenuView.this.removeCallbacks(resetTask);
        // Created on first use with the first tapped panel. It takes no focus but closes on
        // outside touches, which triggers onDismiss.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(menuPanels.get(selectedIndex), popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.PopupWindowScaleAnim);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.labour_color_gray_alpha401)));
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setTouchable(true);
        }
        // A selected button with a hidden popup opens the panel, and a selected button with a
        // showing popup closes it; an unselected button closes it if it is shown. The dismiss
        // listener is registered again here because onDismiss removes it.
        if (selectedButton.isSelected()) {
            if (!popupWindow.isShowing()) {
                showPopup(selectedIndex);
                popupWindow.setOnDismissListener(this);
            } else {
                popupWindow.setOnDismissListener(this);
                popupWindow.dismiss();
            }
        } else {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    private void hideContent() {
        View view = menuPanels.get(selectedIndex).getChildAt(0);
        if (view instanceof ExpandableMenu) {
            ((ExpandableMenu) view).hideMenu();
        }
    }

    private void showPopup(int index) {
        View view = menuPanels.get(selectedIndex).getChildAt(0);
        if (view instanceof ExpandableMenu) {
            ((ExpandableMenu) view).showMenu();
        }
        // The content is replaced only when a different panel index is requested.
        if (popupWindow.getContentView() != menuPanels.get(index)) {
            popupWindow.setContentView(menuPanels.get(index));
        }
        popupWindow.showAsDropDown(this, popupWidth, 1);
    }

    /**
     * Returns true only when a showing popup was closed. The button is unselected either way, and
     * selectedButton is cleared 300 ms later.
     */
    public boolean dismissPopup() {
        if (selectedButton != null) {
            selectedButton.setSelected(false);
            this.postDelayed(resetTask, 300);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (selectedButton != null) {
                selectedButton.setSelected(false);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDismiss() {
        dismissPopup();
        hideContent();
        // Removing the listener stops a later dismiss from rerunning this until togglePopup
        // registers it again.
        popupWindow.setOnDismissListener(null);
    }

    public void setButtonText(String text, int index) {
        // Indexes at or past the button count are ignored.
        if (index < toggleButtons.size()) {
            toggleButtons.get(index).setText(text);
        }
    }

    public String getButtonText(int index) {
        // Out-of-range indexes give an empty string.
        if (index < toggleButtons.size() && toggleButtons.get(index).getText() != null) {
            return toggleButtons.get(index).getText().toString();
        }
        return "";
    }

    /**
     * Same as setMenus.
     */
    public void setValue(ArrayList<String> titles, ArrayList<View> content) {
        setMenus(titles, content);
    }

    /**
     * Same as setButtonText.
     */
    public void setTitle(String text, int index) {
        setButtonText(text, index);
    }

    /**
     * Same as dismissPopup: closes an open panel and clears the pressed button.
     */
    public boolean closeView() {
        return dismissPopup();
    }

    public interface ButtonClickListener {
        void onClick(int selectedIndex, boolean show);
    }

    /**
     * Another name for ExpandableMenu, so its showMenu and hideMenu are called the same way.
     */
    public interface ViewBaseAction extends ExpandableMenu {
    }

    /**
     * Implemented by panel content views that want showMenu before their panel opens and hideMenu
     * after it closes; only the panel's first child is checked.
     */
    public interface ExpandableMenu {
        void showMenu();

        void hideMenu();
    }
}
