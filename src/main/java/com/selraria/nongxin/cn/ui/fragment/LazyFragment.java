/*
 * Base fragment that defers lazyLoad until its view exists and it has been marked visible, and
 * that runs subclass hooks around the view lifecycle. It gives each instance a unique id, which is
 * used to tag its requests and its event registration. onCreateView calls addListener, inflates
 * getLayoutId and calls initView; onActivityCreated then calls initData, so subclasses can use
 * their views there. onDestroyView calls removeListener, and onResume and onPause report page
 * start and end under the class's simple name.
 */
package com.selraria.nongxin.cn.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selraria.nongxin.cn.base.ui.BaseActivityNoAnim;

import app.config.event.EventListener;
import app.core.module.common.framework.event.callback.ActivityCallback;
import app.net.logic.ApiCallback;
import app.stats.page.PageTracker;

public abstract class LazyFragment extends Fragment implements EventListener, ActivityCallback {
    public FragmentActivity activity;

    /**
     * Zero means no id yet; getAction assigns one on its first call.
     */
    public int actionId;

    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void addListener();

    public abstract void removeListener();

    /**
     * 标志位 标志fragment是否已经初始化完成
     */
    public boolean viewCreated = false;

    public boolean visible = false;

    public abstract void initView(View view, @Nullable Bundle savedInstanceState);

    public abstract void lazyLoad();

    /**
     * Runs only when both flags are set, whichever of onCreateView and setUserVisibleHint comes
     * second, and then clears both. As a result lazyLoad runs once per view creation, and showing
     * the fragment again does nothing until the view is recreated.
     */
    private void tryLazyLoad() {
        if (viewCreated && visible) {
            viewCreated = false;
            visible = false;
            lazyLoad();
        }
    }

    public int getAction() {
        if (actionId == 0) {
            // Drawn from the counter shared with BaseActivityNoAnim, so each id differs from the
            // others that counter hands out.
            actionId = BaseActivityNoAnim.actionCounter.incrementAndGet();
        }

        return actionId;
    }

    public void hideInputMethod() {
        if (activity == null) {
            return;
        }

        Window window = activity.getWindow();
        // peekDecorView returns null before the window's decor exists, and the token is null while
        // it is not attached; in either case there is no keyboard to hide.
        View focusView = window.peekDecorView();
        if (focusView != null && focusView.getWindowToken() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    public int makeAction(final int action) {
        // Combines this fragment's id with the action code so the reply can be routed back to this
        // instance.
        return ApiCallback.packCodes(getAction(), action);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        addListener();
        View mainView = inflater.inflate(getLayoutId(), null, false);
        initView(mainView,savedInstanceState);
        viewCreated = true;
        tryLazyLoad();
        return mainView;
    }

    @Override
    public void onDestroyView() {
        removeListener();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        PageTracker.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        PageTracker.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visible = true;
            tryLazyLoad();
        } else {
            // Hiding clears only visible; a later true hint retries the load.
            visible = false;
        }
    }

    public void showInputMethod(Context context, EditText editText) {
        if (editText != null) {
            editText.requestFocus();
            editText.setSelection(editText.getText().length());//获取焦点就滚动文本
            InputMethodManager imm = (InputMethodManager) context.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }
}
