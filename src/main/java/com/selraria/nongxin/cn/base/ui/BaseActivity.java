/*
 * An abstract base activity that adds shared-element scene transitions.
 * startActivityWithTransition launches an Intent with a transition bundle built from this
 * activity. exitActivity hides the keyboard, pops this activity from ATStackUtil and finishes
 * after the transition.
 */
package com.selraria.nongxin.cn.base.ui;

import android.content.Intent;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.selraria.nongxin.cn.base.utils.ATStackUtil;

public abstract class BaseActivity extends BaseActivityNoAnim {


    public void startActivityWithTransition(Intent intent) {
        ActivityOptionsCompat options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(this);
        ContextCompat.startActivity(this, intent, options.toBundle());
    }


    @Override
    public void exitActivity() {
        hideInputMethod();
        ATStackUtil.getInstance().popActivity(this);
        supportFinishAfterTransition();
    }

    @Override
    public void onBackPressed() {
        // Finishes with the transition only, skipping the keyboard hiding and stack pop that
        // exitActivity does.
        supportFinishAfterTransition();
    }


}
