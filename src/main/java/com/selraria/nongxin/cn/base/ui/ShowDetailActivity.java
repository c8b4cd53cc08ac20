/*
 * Generic host screen that shows one fragment chosen at runtime by class name. startDetail packs
 * the fragment class name, a title and an optional argument bundle into the intent, and initArgs
 * reads them back. initView then adds an action bar when there is a title, and instantiates and
 * adds the fragment.
 */
package com.selraria.nongxin.cn.base.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.R;

public class ShowDetailActivity extends BaseActivity {
    public static final int ADD_MODE = 1;
    public static final int REPLACE_MODE = 2;

    public static void startDetail(Context context, Class fragmentClazz, String title) {
        startDetail(context, fragmentClazz, title, null);
    }

    public static void startDetail(Context context, Class fragmentClazz, String title, Bundle data) {
        Intent intent = new Intent(context, ShowDetailActivity.class);
        // The class name doubles as the fragment tag, which initView uses to detect a fragment
        // that has already been added.
        intent.putExtra("fragmentName", fragmentClazz.getName());
        intent.putExtra("title", title);
        if (data != null) intent.putExtra("data", data);
        context.startActivity(intent);
    }

    public String fragmentName;
    public String title;
    public Bundle arguments;


    @Override
    public void initArgs(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            // startDetail always sets fragmentName and title but adds "data" only when a bundle
            // was given, so arguments may be null. It is passed as-is to setArguments.
            fragmentName = extras.getString("fragmentName");
            title = extras.getString("title");
            arguments = extras.getBundle("data");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_show_detail;
    }

    @Override
    public void initView() {
        // The action bar is inserted at index 0 of rootlayout, so it sits above the fragment
        // container. With an empty or null title, no bar is added.
        if (!TextUtils.isEmpty(title)) {
            ActionBar actionBar = new ActionBar(this);
            ((ViewGroup) findViewById(R.id.rootlayout)).addView(actionBar, 0);
            actionBar.setTitle(title);
            actionBar.showBack(this);
        }
        // After recreation the restored fragment already carries this tag, so skipping the add
        // avoids a second copy in the container.
        if (getSupportFragmentManager().findFragmentByTag(fragmentName) == null) {
            showFragment(fragmentName, ADD_MODE);
        }
    }

    private void showFragment(String fragmentName, int mode) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment contentFragment;
        try {
            // Requires a public no-argument constructor. If the class cannot be loaded,
            // instantiated or cast, the error is printed and no transaction is committed, which
            // leaves the container empty.
            contentFragment = (Fragment) Class.forName(fragmentName).newInstance();
            contentFragment.setArguments(arguments);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        switch (mode) {
            case REPLACE_MODE:
                // Only replace mode is recorded on the back stack, so Back returns to the previous
                // fragment. A plain add is not recorded there.
                ft.replace(R.id.container, contentFragment, fragmentName);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                break;
            case ADD_MODE:
                ft.add(R.id.container, contentFragment, fragmentName);
                break;
            default:
                break;
        }
        ft.commit();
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
    public void onReceiverNotify(int code, Object obj, int requestCode) {

    }

    @Override
    public boolean useStatusBarColor() {
        return true;
    }
}
