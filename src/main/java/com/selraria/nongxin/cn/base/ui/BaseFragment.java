/*
 * Base fragment with the same listener, view and loading-dialog hooks as BaseDialogFragment, but
 * it loads data lazily: initData runs on the first onResume after each view creation. isLoaded is
 * cleared in onDestroyView, so a fragment whose view is destroyed and rebuilt loads again, while
 * repeated resumes of the same view do not. Page start and end are reported under the subclass's
 * simple class name.
 */
package com.selraria.nongxin.cn.base.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorlero.commonlib.widgets.LoadingDialog;

import app.stats.page.PageTracker;
import app.net.logic.ApiCallback;
import app.config.event.EventListener;
import app.core.module.common.framework.event.callback.ActivityCallback;

public abstract class BaseFragment extends Fragment implements EventListener, ActivityCallback<Object> {
    public int action;
    /**
     * True from the first onResume of a view until onDestroyView, and guards initData.
     */
    public boolean isLoaded;
    public FragmentActivity baseActivity;
    public LoadingDialog mLoadingDialog;

    public int getAction() {
        if (action == 0) {
            action = BaseActivityNoAnim.actionCounter.incrementAndGet();
        }
        return action;
    }

    public int makeAction(int code) {
        return ApiCallback.packCodes(getAction(), code);
    }

    public abstract int getLayoutId();

    public abstract void initView(View view, Bundle savedInstanceState);

    public abstract void initData();

    public abstract void addListener();

    public abstract void removeListener();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for the keyboard and loading-dialog helpers, which need onCreate to have run
        // first.
        baseActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Listeners are registered before initView and removed in onDestroyView, once per view
        // lifetime.
        addListener();
        View view = inflater.inflate(getLayoutId(), null, false);
        initView(view, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cleared here so that the next view created for this instance triggers initData again on
        // resume.
        isLoaded = false;
        removeListener();
        closeLoadingDialog();
        super.onDestroyView();
    }

    public void hideInputMethod() {
        if (baseActivity == null) return;
        View view = baseActivity.getWindow().peekDecorView();//只要有视图，就能获取Window
        if (view != null && view.getWindowToken() != null) {//判断view及windowtoken不为空时隐藏输入法
            InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void closeLoadingDialog() {
        LoadingDialog.closeDialog(mLoadingDialog);
    }

    public void showInputMethod(Context context, final EditText editText) {
        if (editText != null) {
            editText.requestFocus();
            editText.setSelection(editText.getText().length());
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }

    public void showLoadingDialog() {
        showLoadingDialog(null);
    }

    /**
     * Reuses one dialog created against baseActivity. Later calls only change the message and show
     * it again.
     */
    public void showLoadingDialog(String message) {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.createLoadingDialog(baseActivity);
        }
        mLoadingDialog.setMessage(message);
        mLoadingDialog.show();
    }

    /**
     * Goes through super, which bypasses any startActivity override in a subclass.
     */
    public void startActivityNoAnim(Intent intent) {
        super.startActivity(intent);
    }

    public void startActivityForResultNoAnim(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: resume, pause, resume runs initData once. A destroyed view, then a new view and
        // a resume, runs it a second time.
        if (!isLoaded) {
            isLoaded = true;
            initData();
        }
        PageTracker.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        PageTracker.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onActivityCallBack(Object data) {
    }
}
