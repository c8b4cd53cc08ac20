/*
 * Serves as the house section's main screen, reached through the router path "/house/main". It
 * hosts an FHouseList fragment and sends the search box text to it after each edit. The publish
 * button opens ATPublishHouse with a shared-element transition. None of the event-center hooks do
 * anything here.
 */
package com.selraria.nongxin.cn.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.luck.picture.lib.R;
import com.dorlero.commonlib.widgets.ClearableEditTextWithIcon;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.house.ui.fragment.FHouseList;

@Route(path = "/house/main")
public class ATHouseMain extends BaseActivity {


    public ClearableEditTextWithIcon searchView;
    public FHouseList houseListFragment;

    public String searchKeyword;

    public View publishButton;

    @Override
    public void addListener() {

    }

    @Override
    public int getLayoutId() {
        return com.selraria.nongxin.cn.house.R.layout.house_activity_main;
    }

    @Override
    public void initArgs(Bundle savedInstanceState) {
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        findViewById(com.selraria.nongxin.cn.house.R.id.im_back).setOnClickListener(v -> exitActivity());
        searchView = findViewById(com.selraria.nongxin.cn.house.R.id.inputView);
        this.publishButton = findViewById(com.selraria.nongxin.cn.house.R.id.iv_fb);
        this.publishButton.setOnClickListener(v -> openPublishHouse());

        // The fragment is looked up by tag first, so a recreated activity reuses the restored
        // fragment instead of adding a second one. commitAllowingStateLoss lets the add go through
        // even after state has been saved.
        houseListFragment = (FHouseList) getSupportFragmentManager().findFragmentByTag("fragmenthouse");
        if (houseListFragment == null) {
            houseListFragment = FHouseList.newInstance(null);
            getSupportFragmentManager().beginTransaction()
                    .add(com.selraria.nongxin.cn.house.R.id.rootlayout, houseListFragment, "fragmenthouse")
                    .commitAllowingStateLoss();
        }


        // The clear button also hides the keyboard and drops focus from the search box.
        searchView.setOnDelBtnClickListener(v -> {
            hideInputMethod();
            searchView.clearFocus();
        });
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, including a cleared box, hands the full current text to the list
                // fragment as its keyword.
                if (houseListFragment != null) {
                    houseListFragment.setSearchKeyword(s.toString());
                }
            }
        });


    }

    @Override
    public boolean useStatusBarColor() {
        return true;
    }

    @Override
    public void removeListener() {
    }

    @Override
    public void onReceiverNotify(int action, Object data, int state) {
    }


    private void openPublishHouse() {

        // The publish button is tagged with the picture library's transition name so the new
        // screen can animate from it.
        final String transitionName = getString(R.string.transitionName);
        ViewCompat.setTransitionName(this.publishButton, transitionName);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, this.publishButton, transitionName);
        startActivity(new Intent(this, ATPublishHouse.class), options.toBundle());
    }

}
