/*
 * Shows the privacy settings screen. Its first layout row opens the NIM blacklist screen, and the
 * action bar offers back navigation. The event, argument and data hooks are empty, so the screen
 * only reacts to taps.
 */
package com.selraria.nongxin.cn.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;

import nimchat.contact.activity.BlackListActivity;

public class SettingPrivacyActivity extends BaseActivity {

    private ActionBar actionBar;
    /**
     * The row the layout gives as setting_privacy_linearlayout_1; it is the only clickable row set
     * up here.
     */
    private LinearLayout blackListLayout;
    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onReceiverNotify(int actionTypes, Object data, int tag) {

    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_privacy;
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.privacy_actionbar);
        blackListLayout = findViewById(R.id.setting_privacy_linearlayout_1);

        blackListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens BlackListActivity with a plain intent and no extras, so that screen loads
                // its own list.
                Intent intent = new Intent(SettingPrivacyActivity.this, BlackListActivity.class);
                startActivity(intent);
            }
        });

        actionBar.showBack(this);

    }

    @Override
    public void initData() {

    }
}
