/*
 * Shows a generic text-entry screen: the caller passes a title, starting text and a multiline
 * flag, and Save returns the edited text under "data" with RESULT_OK. Going back returns no data,
 * so the caller keeps its old value. The input height is set once after the first layout.
 */
package com.selraria.nongxin.cn.job.ui.activity.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.job.R;

public class ATCommonInput extends BaseActivity {

    public String title, value;
    public EditText inputView;
    public boolean multiline;

    @Override
    public void initArgs(Bundle bundle) {
        title = getIntent().getStringExtra("title");
        value = getIntent().getStringExtra("value");
        multiline = getIntent().getBooleanExtra("multiline", false);
    }

    @Override
    public void addListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.showBack(this);
        actionBar.setTitle(title);
        // Returns whatever is typed, including an empty string.
        actionBar.setRightBtn("保存", v -> {
            Intent intent = new Intent();
            intent.putExtra("data", inputView.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        });
        inputView = findViewById(R.id.inputView);
        inputView.setText(value);
        // Runs once after the first layout pass and then removes itself. Multiline input becomes
        // 200dp tall and top-aligned; otherwise it is 50dp.
        inputView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                inputView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (multiline) {
                    inputView.setGravity(Gravity.TOP);
                    inputView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.dip_200);
                } else {
                    inputView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.dip_50);
                }
                inputView.requestLayout();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.job_activity_common_input;
    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onReceiverNotify(int type, Object data, int errCode) {

    }

    /**
     * The requestCode is echoed back to the caller's onActivityResult, which is how it knows which
     * field the text belongs to.
     */
    public static void start(Activity activity, int requestCode, String title, String initialText, boolean multiline) {
        Intent intent = new Intent(activity, ATCommonInput.class);
        intent.putExtra("title", title);
        // initialText is shown as the editable starting text, not as a placeholder.
        intent.putExtra("value", initialText);
        intent.putExtra("multiline", multiline);
        activity.startActivityForResult(intent, requestCode);
    }
}
