/*
 * ViewPager subclass that adds no behaviour and passes both constructor forms straight through to
 * ViewPager.
 */
package com.selraria.nongxin.cn.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MyViewPager(Context context) {
        super(context);
    }

}
