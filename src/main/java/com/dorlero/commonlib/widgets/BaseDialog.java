/*
 * A dialog with an optional title, a message, a vertical list section and a row of choice buttons,
 * all inflated from one layout in onCreate. Callers either pass TextView arrays to the
 * setList/setChoose methods, or queue items with addItem/addChoose, which show() turns into views
 * after super.show() has created the dialog. The view fields are filled only in onCreate, so
 * setters that touch them need the dialog to have been created first. The window is stretched to
 * the display's width, and closeDialog is a null-tolerant dismiss helper.
 */
package com.dorlero.commonlib.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.dorlero.commonlib.R;
import com.dorlero.commonlib.utils.AppUtil;
import com.dorlero.commonlib.utils.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseDialog extends AppCompatDialog {

    /**
     * These stay null until onCreate runs initView, so calling setTitleText, setMsgText or the
     * list/choose setters before the dialog is created dereferences null.
     */
    public TextView mTitle,mMessage;
    public LinearLayoutCompat mListDialog;
    public LinearLayout mChooseBtn;
    /**
     * Value in dp, converted with AppUtil.dp2px at each use: it sets the button margins and the
     * horizontal padding of list rows.
     */
    public int padding = 24;
    /**
     * Kept separately because setWidth casts it to Activity to reach the window manager.
     */
    public Context context;
    /**
     * Queued rows and buttons that show() renders. Each show rebuilds the containers from these
     * lists, and the setters remove old children first, so showing again does not duplicate them.
     */
    public List<TextView> listItem = new ArrayList<>();
    public List<TextView> chooseItem = new ArrayList<>();

    public BaseDialog(Context context) {
        super(context, R.style.baseDialog);
        this.context = context;
    }

    /**
     * Unlike the other constructors, this one does not apply R.style.baseDialog.
     */
    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Does nothing when the dialog is null or already hidden.
     */
    public static void closeDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView looks up its children. The width is applied
        // afterwards to the window attributes.
        setContentView(R.layout.dialog_layout);
        initView();
        setWidth();
    }

    private void initView() {
        mTitle = findViewById(R.id.dialogTitle);
        mMessage = findViewById(R.id.dialogMsg);
        mListDialog = findViewById(R.id.listDialog);
        mChooseBtn = findViewById(R.id.chooseBtn);
    }

    private void setWidth() {
        // The context must be an Activity or this cast throws. The width is the display width in
        // pixels, so the dialog spans the full screen width.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams= getWindow().getAttributes();
        layoutParams.width = display.getWidth();
        getWindow().setAttributes(layoutParams);
    }

    public void setTitleVisible(boolean show) {
        // GONE rather than INVISIBLE, so the hidden title takes no space.
        int show_hide = show ? View.VISIBLE : View.GONE;
        mTitle.setVisibility(show_hide);
    }

    public void setMsgVisible(boolean show) {
        int show_hide;
        if (show) {
            show_hide = View.VISIBLE;
        }else {
            show_hide = View.GONE;
        }
        mMessage.setVisibility(show_hide);
    }

    public void setTitleText(int id) {
        // Setting text always reveals the title, even after setTitleVisible(false).
        mTitle.setText(id);
        mTitle.setVisibility(View.VISIBLE);
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
    }

    public void setTitleText(String title, int gravity) {
        setTitleText(title);
        mTitle.setGravity(gravity);
    }

    public void setMsgText(int id){
        // "<br>" markers in the resource become newlines, since the TextView shows plain text.
        String msg = context.getString(id).replace("<br>", "\n");
        mMessage.setText(msg);
        mMessage.setVisibility(View.VISIBLE);
    }

    public void setMsgText(String text) {
        // Null or empty text returns early, leaving the previous message and its visibility
        // untouched. The int overload always shows the view.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mMessage.setVisibility(View.VISIBLE);
        text = text.replace("<br>", "\n");
        mMessage.setText(text);
    }

    public String getMsgText() {
        String text = mMessage.getText().toString();
        if (text.equals("") || text == null) {
            text = "";
        }
        return text;
    }

    /**
     * Returns the title view's current text, as an empty string when it has none.
     */
    public String getTitleText() {
        String text = mTitle.getText().toString();
        if (text.equals("")) {
            text = "";
        }
        return text;
    }

    public void setListDialog(TextView[] txt) {
        setListDialog(txt, false, 0);
    }

    public void setListDialog(TextView[] txt, int selectedIndex) {
        setListDialog(txt, true, selectedIndex);
    }

    /**
     * Clears the button row and adds a spacer first. With one button it gets the accent colour.
     * With several, only the last is accented, e.g. for 3 buttons index 2 is accent and 0–1 use
     * list_text_title. An empty array gives num = -1, so the loop runs zero times and only the
     * spacer is added.
     */
    public void setChooseDialog(TextView[] txt) {
        mChooseBtn.removeAllViews();
        int num = txt.length - 1;

        TextView split = new TextView(getContext());
        // Zero width with weight 1 makes the spacer absorb the free space along the row, so the
        // buttons line up after it.
        LinearLayout.LayoutParams splitParams = new LinearLayout.LayoutParams(
                0, AppUtil.dp2px(getContext(), 1), 1);
        split.setLayoutParams(splitParams);
        mChooseBtn.addView(split);

        // Pixel paddings read from dimen resources, applied top/bottom and left/right of each
        // button.
        int padding_top = context.getResources()
                .getDimensionPixelSize(R.dimen.dip_8);
        int padding_left = context.getResources()
                .getDimensionPixelSize(R.dimen.dip_15);
        if (num == 0) {
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);;
            // Right margin of padding dp (24 by default) and a 16dp bottom margin.
            btnParams.setMargins(0,0, AppUtil.dp2px(context,padding), AppUtil
                    .dp2px(context, 16));
            txt[0].setLayoutParams(btnParams);
            txt[0].setPadding(padding_left,padding_top,padding_left,padding_top);
            txt[0].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            txt[0].setTextColor(ThemeUtil.accentColor(getContext()));
            txt[0].setGravity(Gravity.CENTER);
            txt[0].setBackgroundResource(R.drawable.dialog_white_item_bg);
            mChooseBtn.addView(txt[0]);
        } else {
            for (int i = 0; i < txt.length; i++) {
                int color = (i == txt.length - 1) ? ThemeUtil.accentColor(context) : context.getResources().getColor(R.color.list_text_title);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,0, AppUtil.dp2px(context,padding), AppUtil
                        .dp2px(context, 16));
                txt[i].setLayoutParams(params);
                txt[i].setPadding(padding_left,padding_top,padding_left,padding_top);
                txt[i].setLayoutParams(params);
                txt[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                txt[i].setTextColor(color);
                txt[i].setGravity(Gravity.CENTER);
                txt[i].setBackgroundResource(R.drawable.dialog_white_item_bg);
                mChooseBtn.addView(txt[i]);
            }
        }
    }

    /**
     * Same layout as setChooseDialog, but each button is a fixed 88×36dp, every button is
     * accent-coloured and no inner padding is set. A lone button gets padding dp on both sides.
     * With several, each gets padding dp on the right and bottom instead of a 16dp bottom margin.
     */
    public void setFixedSizeChooseDialog(TextView[] txt) {
        mChooseBtn.removeAllViews();

        int num = txt.length - 1;

        TextView split = new TextView(getContext());
        LinearLayout.LayoutParams splitParams = new LinearLayout.LayoutParams(
                0, AppUtil.dp2px(getContext(), 1), 1);
        split.setLayoutParams(splitParams);
        mChooseBtn.addView(split);

        if (num == 0) {
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                    AppUtil.dp2px(getContext(), 88), AppUtil.dp2px(getContext(), 36));
            btnParams.setMargins(AppUtil.dp2px(context,padding), 0, AppUtil
                    .dp2px(context, padding), AppUtil
                    .dp2px(context, 16));
            txt[0].setLayoutParams(btnParams);
            txt[0].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            txt[0].setTextColor(ThemeUtil.accentColor(getContext()));
            txt[0].setGravity(Gravity.CENTER);
            txt[0].setBackgroundResource(R.drawable.dialog_white_item_bg);
            mChooseBtn.addView(txt[0]);
        } else {
            for (int i = 0; i < txt.length; i++) {
                int color = ThemeUtil.accentColor(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        AppUtil.dp2px(getContext(), 88), AppUtil.dp2px(getContext(), 36));
                params.setMargins(0, 0, AppUtil.dp2px(context, padding), AppUtil
                        .dp2px(context, padding));
                txt[i].setLayoutParams(params);
                txt[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                txt[i].setTextColor(color);
                txt[i].setGravity(Gravity.CENTER);
                txt[i].setBackgroundResource(R.drawable.dialog_white_item_bg);
                mChooseBtn.addView(txt[i]);
            }
        }

    }

    public void addItem(String txt, View.OnClickListener listener) {
        // The view is created now but is placed in the dialog only when show() runs.
        TextView textView = new TextView(getContext());
        textView.setText(txt);
        textView.setOnClickListener(listener);

        listItem.add(textView);
    }

    public void addChoose(String txt, View.OnClickListener listener) {
        TextView textView = new TextView(getContext());
        textView.setText(txt);
        textView.setOnClickListener(listener);

        chooseItem.add(textView);
    }

    public void clearViews() {
        // After this, show() adds nothing until new items are queued.
        listItem.clear();
        chooseItem.clear();
        mChooseBtn.removeAllViews();
        mListDialog.removeAllViews();
    }

    /**
     * Each row is full width, clickable and 16dp text. When isSelected is false, or select is
     * outside the array, every row uses the primary text colour. Otherwise only the row at select
     * is accented.
     */
    public void setListDialog(TextView[] txt, boolean isSelected, int select) {
        mListDialog.removeAllViews();
        mListDialog.setVisibility(View.VISIBLE);
        // This local pixel value shadows the field. It gives the vertical padding, while
        // this.padding (dp) gives the horizontal padding.
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.dip_15);
        for (int i = 0; i < txt.length; i++) {
            txt[i].setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            txt[i].setLayoutParams(params);
            txt[i].setClickable(true);
            txt[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            txt[i].setPadding(AppUtil.dp2px(context,this.padding),
                    padding,
                    AppUtil.dp2px(context, this.padding),
                    padding);
            if (isSelected && i == select) {
                txt[i].setTextColor(ThemeUtil.accentColor(getContext()));
            }else {
                txt[i].setTextColor(ThemeUtil.textColorPrimary(getContext()));
            }
            txt[i].setBackgroundResource(R.drawable.list_item_selector);
            mListDialog.addView(txt[i]);
        }
    }

    @Override
    public void show() {
        // super.show() comes first so onCreate has run and the containers exist. Non-empty queues
        // then replace any list or buttons set directly earlier.
        super.show();
        if (listItem != null && !listItem.isEmpty()) {
            TextView[] textViews = new TextView[listItem.size()];
            listItem.toArray(textViews);
            setListDialog(textViews);
        }
        if (chooseItem != null && !chooseItem.isEmpty()) {
            TextView[] textViews = new TextView[chooseItem.size()];
            chooseItem.toArray(textViews);
            setChooseDialog(textViews);
        }
    }

    /**
     * Gives callers the message view itself for styling beyond the setters.
     */
    public TextView getMessageText()
    {
        return this.mMessage;
    }
}
