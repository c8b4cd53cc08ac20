/*
 * DrawerLayout that turns every incoming measure spec into EXACTLY with the same size, so it can
 * be placed in wrap_content or otherwise non-exact parents, which DrawerLayout itself rejects.
 */
package com.selraria.nongxin.cn.job.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

public class WrapDrawerLayout extends DrawerLayout {

  public WrapDrawerLayout(Context context) {
    super(context);
  }

  public WrapDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public WrapDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Keeps only the size, for example AT_MOST 800 becomes EXACTLY 800. An UNSPECIFIED spec passes
    // along whatever size it carries.
    super.onMeasure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightMeasureSpec), View.MeasureSpec.EXACTLY));
  }
}
