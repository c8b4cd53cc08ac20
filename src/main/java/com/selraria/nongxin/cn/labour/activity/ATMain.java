/*
 * Routed entry activity for the labour module. It initialises ARouter, primes SpUtils with the
 * application context, hands control to LabourDispatcher and finishes at once, so it never stays
 * on screen.
 */
package com.selraria.nongxin.cn.labour.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selraria.nongxin.cn.base.utils.SpUtils;

import app.labour.dispatch.LabourDispatcher;
import com.alibaba.android.arouter.launcher.ARouter;

@Route(path = "/labour/main")
public class ATMain extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ARouter expects openLog and openDebug to be called before init for them to take effect.
        ARouter.openLog();
        ARouter.openDebug();
        ARouter.init(getApplication());
        SpUtils.getInstance(getApplicationContext());
        LabourDispatcher.dispatch(this);
        finish();
    }
}
