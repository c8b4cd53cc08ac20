/* Stand-in for the NIM UI kit's UI base activity (not served by any registry). */
package com.netease.nim.uikit.common.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;

public class UI extends AppCompatActivity {
    private Handler handler;

    /** Uses the Toolbar with this id as action bar; its navigation button finishes the activity. */
    public void setToolBar(int toolBarId, NimToolBarOptions options) {
        // options is never read here, unlike the kit's own setToolBar, which takes the title, logo
        // and navigation icon from it; the navigation button simply calls onBackPressed.
        View view = findViewById(toolBarId);
        if (view instanceof Toolbar) {
            Toolbar toolbar = (Toolbar) view;
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
    }

    public final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public void showKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (imm == null) {
            return;
        }
        if (show) {
            if (focus != null) {
                imm.showSoftInput(focus, 0);
            }
        } else {
            View target = focus != null ? focus : getWindow().getDecorView();
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }
}
