/*
 * Launches by handing straight to ATChooseVipType.start and finishing at once, so it never shows a
 * screen of its own.
 */
package com.selraria.nongxin.cn.membership.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ATMain extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ATChooseVipType.start(this);
        finish();
    }
}
