/*
 * A reusable one-field text editor that returns its text as an activity result. One of the two
 * launch overloads passes title, initial value and multiline flag, initArgs reads them, and
 * initView fills the action bar and input from them. The "保存" button returns the edited text under
 * "data" with RESULT_OK. The input's height and gravity are set once, after the first layout pass,
 * according to the multiline flag.
 */
package com.selraria.nongxin.cn.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;

public class ATCommonInput extends BaseActivity {

    public EditText inputView;
    public String value;
    public boolean multiline;
    public String title;

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.showBack(this);
        actionBar.setTitle(title);
        // Returns whatever text is in the field, including an empty string, and then closes.
        actionBar.setRightBtn("保存", v -> {
            Intent i = new Intent();
            i.putExtra("data", inputView.getText().toString());
            setResult(RESULT_OK, i);
            finish();
        });
        inputView = findViewById(R.id.inputView);
        inputView.setText(value);
        inputView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener on its first call keeps the resize from repeating on every
                // later layout pass.
                inputView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (multiline) {
                    inputView.setGravity(Gravity.TOP);
                    // Multiline input is top-aligned and dip_200 tall; single-line input is dip_50
                    // tall.
                    inputView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.dip_200);
                } else {
                    inputView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.dip_50);
                }
                // requestLayout is needed for the changed height in the existing LayoutParams to
                // take effect.
                inputView.requestLayout();
            }
        });
    }

    public static void launch(Activity activity, int requestCode, String title, String value, boolean multiline) {
        Intent i = new Intent(activity, ATCommonInput.class);
        i.putExtra("title", title);
        i.putExtra("value", value);
        i.putExtra("multiline", multiline);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * The Fragment overload starts the activity through the fragment, so the result is delivered
     * to that fragment.
     */
    public static void launch(Fragment fragment, int requestCode, String title, String value, boolean multiline) {
        Intent i = new Intent(fragment.getContext(), ATCommonInput.class);
        i.putExtra("title", title);
        i.putExtra("value", value);
        i.putExtra("multiline", multiline);
        fragment.startActivityForResult(i, requestCode);
    }

    @Override
    public void initArgs(Bundle bundle) {
        title = getIntent().getStringExtra("title");
        value = getIntent().getStringExtra("value");
        // The flag defaults to false, so a caller that omits it gets the single-line layout.
        multiline = getIntent().getBooleanExtra("multiline", false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.job_activity_common_input;
    }

    @Override
    public void initData() {

    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {
    }

    @Override
    public void onReceiverNotify(int type, Object data, int evt) {

    }

}
