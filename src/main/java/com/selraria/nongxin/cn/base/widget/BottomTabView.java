/*
 * One tab of the bottom bar: it inflates a layout with an icon, a title and a count badge, and
 * fills the title and icon from XML attributes when they are present. The two-argument setSelected
 * tints the icon and title with the theme accent color when selected, and returns the title to the
 * unselected color otherwise. The badge is shown through setCount or setNewIconVisible and resized
 * by setNewIconSize after the next layout. The icon can spin endlessly through one lazily built
 * animator that start and stop calls reuse.
 */
package com.selraria.nongxin.cn.base.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.dorlero.commonlib.utils.ThemeUtil;
import com.selraria.nongxin.cn.base.R;

public class BottomTabView extends RelativeLayout {
    public TextView tabTitle, tabCount;
    public ImageView tabIcon;

    /**
     * Backs isSelected(); only the two-argument setSelected updates it, while the inherited
     * single-argument View.setSelected does not.
     */
    public boolean isSelected = false;
    public ObjectAnimator mObjectAnimator;

    public BottomTabView(Context context) {
        super(context);
        initView(context, null);
    }

    public BottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public BottomTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BottomTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the children directly, so the findViewById
        // calls below can find them.
        inflater.inflate(R.layout.base_bottom_tab_layout, this);

        tabTitle = findViewById(R.id.tabTitle);
        tabCount = findViewById(R.id.tabCount);
        tabIcon = findViewById(R.id.tabIcon);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Base_BottomBar_TabView);

            String title = a.getString(R.styleable.Base_BottomBar_TabView_Base_tabTitle);
            if (title != null) {
                tabTitle.setText(title);
            }

            int icon = a.getResourceId(R.styleable.Base_BottomBar_TabView_Base_tabIcon, 0);
            if (icon != 0)
                tabIcon.setImageResource(icon);


            a.recycle();
        }

        // The foreground drawable is applied only on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            setBackgroundResource(R.drawable.foreground);

    }

    public void setTitle(String title) {
        tabTitle.setText(title);
    }

    public void setTitleColor(int color) {
        // Expects a color resource id, not a packed color value.
        tabTitle.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    public void setIcon(int res) {
        tabIcon.setImageResource(res);
    }

    public void setCount(int count) {
        // Zero or a negative count hides the badge, but its text is still updated.
        tabCount.setText(String.valueOf(count));
        tabCount.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public ImageView getTabIcon() {
        return tabIcon;
    }

    public String getCount() {
        return tabCount.getText().toString();
    }

    public void setNewIconVisible(boolean showNewView) {
        tabCount.setVisibility(showNewView ? VISIBLE : GONE);
    }

    @Override
    public boolean isSelected() {
        return this.isSelected;
    }

    public void setSelected(boolean selected, boolean clearColorFilter) {
        tabTitle.setSelected(selected);
        tabIcon.setSelected(selected);
        this.isSelected = selected;

        // On deselection the icon keeps its accent filter unless clearColorFilter is true; only
        // the title color is always reverted.
        if (this.isSelected) {
            tabIcon.setColorFilter(ThemeUtil.accentColor(getContext()));
            tabTitle.setTextColor(ThemeUtil.accentColor(getContext()));
        } else {
            if (clearColorFilter)
                tabIcon.clearColorFilter();
            tabTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.tab_text_unselect));
        }

        // Sets the View selected state too, which View passes on to child views so their selectors
        // follow.
        super.setSelected(selected);
    }

    public void setTitleColorStateList(int resId) {
        tabTitle.setTextColor(ContextCompat.getColorStateList(getContext(), resId));
    }

    public void setNewIconSize(boolean isSmall) {
        ViewTreeObserver vto = getViewTreeObserver();
        // Runs once after the next layout pass and then removes itself.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int w;
                if (isSmall) {
                    // The small size uses the 12 dip dimension and the large size the 20 dip one;
                    // the badge becomes a square of that side.
                    w = getResources().getDimensionPixelOffset(R.dimen.dip_12);
                } else {
                    w = getResources().getDimensionPixelSize(R.dimen.dip_20);
                }
                ViewGroup.LayoutParams layoutParams = tabCount.getLayoutParams();
                layoutParams.width = w;
                layoutParams.height = w;
                tabCount.setLayoutParams(layoutParams);
            }
        });
    }


    public void startRotation() {
        // The animator is rebuilt when none exists or it no longer has a target; otherwise the
        // same one is restarted.
        if (mObjectAnimator == null || mObjectAnimator.getTarget() == null) {
            // One full turn every 5 seconds at constant speed, restarting forever.
            mObjectAnimator = ObjectAnimator.ofFloat(tabIcon, "rotation", new float[]{0f, 360f});
            mObjectAnimator.setDuration(5000L);
            mObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mObjectAnimator.setRepeatMode(ValueAnimator.RESTART);
            mObjectAnimator.setInterpolator(new LinearInterpolator());
        }
        if (!mObjectAnimator.isRunning()) {
            mObjectAnimator.start();
        }
    }

    public void stopRotation() {
        if (mObjectAnimator != null) {
            // cancel stops the icon at its current angle rather than resetting it to 0.
            mObjectAnimator.cancel();
        }
    }
}
