/*
 * Title bar widget that inflates a fixed layout holding a back button, a title, a row of action
 * buttons, a text right button and a "new" marker, and offers setters that fill in or show and
 * hide each part. Action objects become ImageButtons whose clicks pass a fast-double-click filter
 * before reaching performAction, and each button stores its Action under a keyed tag so
 * removeAction can find it later. onMeasure caps the height at a static mMaxHeight that is
 * computed once, from the bar height plus the status bar height, and then shared by every
 * instance. Both constructors run initView before any setter, because the setters use the child
 * views that initView looks up.
 */
package com.dorlero.commonlib.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.dorlero.commonlib.R;
import com.dorlero.commonlib.utils.AppUtil;
import com.dorlero.commonlib.utils.ThemeUtil;


public class ActionBar extends RelativeLayout {
    public LayoutInflater mInflater;
    public ImageButton mBackBtn;
    public Button mCommonButton;
    public TextView mTitleView;
    public LinearLayout mActionsView;
    public RelativeLayout mBarView;
    /**
     * Static and shared by every ActionBar; 0 means not yet computed, and the first instance fills
     * it in initView.
     */
    public static int mMaxHeight;
    public View mNewIcon;

    /**
     * 构造方法
     *
     * @param context
     */
    public ActionBar(Context context) {
        super(context);
        initView();
        // The one-argument constructor always applies the theme primary color and tag, whereas the
        // XML constructor below sets only the tag, and only when no background attribute is given.
        setBackgroundColor(ThemeUtil.primaryColor(context));
        setTag(context.getString(R.string.theme_bg_primary));
    }

    /**
     * 构造方法
     *
     * @param context
     * @param attrs
     */
    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MyActionBar);

        String title = a.getString(R.styleable.MyActionBar_title);

        // 0 means the backgroundcolor attribute is absent, so the background from XML or the
        // layout is left unchanged.
        int background = a.getResourceId(R.styleable.MyActionBar_backgroundcolor, 0);

        if(background != 0) {
            setBackground(background);
        } else {
            setTag(context.getString(R.string.theme_bg_primary));
        }
        // A missing title attribute leaves the title view in whatever state the inflated layout
        // gives it.
        if(title != null) {
            setTitle(title);
        }

        a.recycle();
    }

    /**
     * 将actionbar初始化成标准的模式 标题 + back返回按钮
     */
    private void initView() {
        // setTransitionName exists only from API 21 (LOLLIPOP), so older devices skip it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTransitionName("actionbar");
        }
        setFitsSystemWindows(true);
        mInflater = LayoutInflater.from(getContext());
        // Inflated with this view as root and attached, so the layout's views become children of
        // this bar and findViewById can reach them.
        mInflater.inflate(R.layout.actionbar, this);
        mBarView = findViewById(R.id.actionBar);
        mBackBtn = mBarView.findViewById(R.id.actionbar_back_btn);
        mTitleView = mBarView.findViewById(R.id.actionbar_title);
        mActionsView = mBarView.findViewById(R.id.actionbar_actions);
        mCommonButton = mBarView.findViewById(R.id.actionbar_right_button);
        // Looked up from the whole bar rather than from mBarView.
        mNewIcon = findViewById(R.id.iconNew);
        // 最大高度包含状态栏高度
        if(mMaxHeight == 0) {
            // For example, a 144 px bar dimension with a 72 px status bar gives a cap of 216 px
            // for all later measures.
            mMaxHeight = getResources().getDimensionPixelOffset(
                    R.dimen.actionbar_height)
                    + AppUtil.getStatusHeight(getContext());
        }
    }
    /**
     * 添加actionbar返回按钮
     *
     * @param activity
     */
    public void showBack(final Activity activity) {
        setBackAction(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // finishAfterTransition plays a shared-element return transition when the activity
                // has one, otherwise it finishes normally.
                ActivityCompat.finishAfterTransition(activity);
            }
        });
    }

    public void showBack() {
        // Only makes the button visible; any click listener set earlier stays in place.
        mBackBtn.setVisibility(View.VISIBLE);
    }

    public interface ActionBarClickBack {
        void onClick(View view);
    }

    /**
     * 设置actionbar返回按钮 背景图片id
     *
     * @param id
     */
    public void setBackIcon(int id) {
        mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.setImageResource(id);
    }

    /**
     * 清除左边返回按钮
     */
    public void clearBackAction() {
        mBackBtn.setVisibility(View.GONE);
    }

    /**
     * 设置actionbar返回按钮及其点击事件
     *
     * @param listener
     */
    public void setBackAction(OnClickListener listener) {
        mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(listener);
    }

    /**
     * 设置actionbar的标题
     *
     * @param titleId
     */
    public void setTitle(int titleId) {
        setTitle(titleId, Gravity.CENTER);
    }

    /**
     * 设置actionbar的标题
     *
     * @param titleId
     */
    public void setTitle(int titleId, int gravity) {
        // Resource ids are positive, so 0 or a negative id hides the title instead of setting
        // text.
        if (titleId > 0) {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(titleId);
            mTitleView.setGravity(gravity);
        } else {
            mTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置actionbar的标题
     *
     * @param title
     */
    public void setTitle(CharSequence title) {
        setTitle(title, Gravity.CENTER);
    }

    /**
     * 设置actionbar的标题
     *
     * @param title
     */
    public void setTitle(CharSequence title, int gravity) {
        // A null or empty title hides the view, but gravity and text are still applied, so a later
        // visible state keeps them.
        if (TextUtils.isEmpty(title)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
        }
        mTitleView.setGravity(gravity);
        mTitleView.setText(title);
    }

    /**
     * Sets the actionbar background.
     *
     * @param background
     */
    public void setBackground(int background) {
        super.setBackgroundResource(background);
    }

    /**
     * 设置actionbar背景透明度
     *
     */
    public void setBackgroundAlpha(int alpha) {
        // mutate gives this view its own drawable state, so the alpha (0 to 255) does not leak
        // into other views sharing the same background resource.
        getBackground().mutate().setAlpha(alpha);
    }

    /**
     * 添加自定义view到actionbar
     *
     * @param layoutResourceId
     */
    public View addView(int layoutResourceId) {
        // Inflating against mActionsView with attach set to false gives the view proper row
        // LayoutParams; it is then added at the end explicitly.
        View v = mInflater.inflate(layoutResourceId, mActionsView, false);
        mActionsView.addView(v);
        return v;
    }

    /**
     * 添加自定义view到actionbar
     *
     * @param view
     */
    public View addCustomView(View view) {
        mActionsView.addView(view);
        return view;
    }

    /**
     * 从actionbar移除actioin
     *
     * @param action
     */
    public void removeAction(Action action) {
        int childCount = mActionsView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = mActionsView.getChildAt(i);
            if (v != null) {
                // Only buttons built by inflateAction carry this keyed tag, so custom views added
                // with addView or addCustomView are never matched here.
                Object tag = v.getTag(R.id.actionbar_actions);
                if (tag instanceof Action) {
                    if (tag.equals(action)) {
                        mActionsView.removeView(v);
                    }
                }
            }
        }
    }

    /**
     * 从actionbar移除所有的action
     */
    public void removeAllActions() {
        mActionsView.removeAllViews();
    }

    /**
     * 移除指定位置的action
     *
     * @param index
     */
    public void removeActionAt(int index) {
        mActionsView.removeViewAt(index);
    }

    /**
     * 获取actionbar上的action个数
     *
     */
    public int getActionCount() {
        return mActionsView.getChildCount();
    }

    /**
     * 获取actionbar上的action
     *
     * @param position
     */
    public ImageButton getActionAt(int position) {
        // The child at position has to be an ImageButton, as made by addAction; custom views added
        // to the same row may not be.
        return (ImageButton) mActionsView.getChildAt(position);
    }

    /**
     * Adds an action to the actionbar.
     *
     * @param action 要添加的action
     * @return The view that displays the action.
     */
    public ImageButton addAction(Action action) {
        // Appending at the current child count puts the new action at the end of the row.
        return addAction(action, mActionsView.getChildCount());
    }

    /**
     * Adds an action to the actionbar at the specified index.
     *
     * @param action The action to add.
     * @param index  The position in the list of actions to insert the
     *               action to.
     * @return The view that displays the action.
     */
    public ImageButton addAction(Action action, int index) {

        ImageButton labelView = inflateAction(action);
        mActionsView.addView(labelView, index);
        return labelView;
    }

    /**
     * 获取自定义的view
     *
     * @param resId
     */
    public View getCustomView(int resId) {
        // Inflated with no parent, so the view is not attached and its root layout parameters are
        // not applied.
        return mInflater.inflate(resId, null);
    }

    /**
     * Gets the title view from the actionbar.
     *
     * @return <code>TextView</code>
     */
    public TextView getTitleView() {
        return mTitleView;
    }

    /**
     * Inflates a view that displays the specified action.
     *
     * @param action The action to inflate a view for.
     * @return The view that displays the action.
     */
    private ImageButton inflateAction(Action action) {

        final ImageButton labelView = (ImageButton) mInflater.inflate(
                R.layout.actionbar_item, mActionsView, false);
        labelView.setImageResource(action.getDrawable());
        labelView.setEnabled(action.getEnabled());
        labelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are dropped before the action runs.
                if (AppUtil.isFastDoubleClick()) {
                    return;
                }
                if (action != null) {
                    action.performAction(labelView);
                }
            }
        });
        // The plain tag and the keyed tag are stored separately, so the theme marker string and
        // the Action coexist on the button.
        labelView.setTag(getResources().getString(
                R.string.theme_imageview_in_actionbar));
        labelView.setTag(R.id.actionbar_actions, action);
        e.a.a.a.a(labelView, null);
        return labelView;
    }

    /**
     * 设置RightButton显示的字符
     *
     * @param text
     * @param listener
     */
    public void setRightBtn(String text, OnClickListener listener) {
        mCommonButton.setVisibility(View.VISIBLE);
        mCommonButton.setText(text);
        mCommonButton.setOnClickListener(listener);
    }

    /**
     * 获取RightButton
     *
     */
    public Button getRightBtn() {
        // Getting the button also makes it visible.
        mCommonButton.setVisibility(View.VISIBLE);
        return mCommonButton;
    }

    /**
     * RightButton 设置背景图片
     *
     * @param id
     */
    public void setRightBackground(int id) {
        mCommonButton.setBackgroundResource(id);
    }

    /**
     * 隐藏RightButton
     */
    public void clearRightAction() {
        mCommonButton.setVisibility(View.GONE);
    }

    /**
     * Action interface
     */
    public interface Action {

        /**
         * Gets the icon drawableId for this action.
         *
         * @return The icon drawableId.
         */
        public int getDrawable();

        /**
         * Method that is executed when the action is executed.
         *
         * @param view The view that was clicked.
         */
        public void performAction(View view);

        /**
         * Get the Enabled state for this action.
         *
         */
        public boolean getEnabled();
    }

    /**
     * Fixes only the icon resource; subclasses provide performAction and getEnabled.
     */
    public static abstract class AbstractAction implements Action {
        public final int mDrawable;

        public AbstractAction(int drawable) {
            mDrawable = drawable;
        }

        @Override
        public int getDrawable() {
            return mDrawable;
        }
    }

    /**
     * 点击事件的action子类
     */
    public static class ClickAction extends AbstractAction {
        public ActionBarClickBack mActionBarClickBack;
        /**
         * Defaults to enabled when the two-argument constructor is used.
         */
        public boolean mIsEnabled = true;

        public ClickAction(int drawable, ActionBarClickBack listener) {
            super(drawable);
            mActionBarClickBack = listener;
        }

        @Override
        public void performAction(View view) {
            // A null listener turns the click into a no-op.
            if (mActionBarClickBack != null) {
                mActionBarClickBack.onClick(view);
            }
        }

        public ClickAction(int drawable, ActionBarClickBack listener,
                           boolean isEnabled) {
            super(drawable);
            mActionBarClickBack = listener;
            mIsEnabled = isEnabled;
        }

        @Override
        public boolean getEnabled() {
            return mIsEnabled;
        }
    }

    /**
     * 重写measure，决定actionbar 的真正高度
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int specSize;
        // The mode is kept and only the size is capped at mMaxHeight: EXACTLY 300 with a 216 cap
        // becomes EXACTLY 216, while AT_MOST 100 stays unchanged.
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        specSize = MeasureSpec.getSize(heightMeasureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            if (specSize > mMaxHeight) {
                specSize = mMaxHeight;
            }
        }

        if (specMode == MeasureSpec.UNSPECIFIED) {
            if (specSize > mMaxHeight) {
                specSize = mMaxHeight;
            }
        }
        if (specMode == MeasureSpec.AT_MOST) {
            if (specSize > mMaxHeight) {
                specSize = mMaxHeight;
            }
        }

        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(specSize, specMode));
    }

    /**
     * Shows the right button in place of the action row; clearCheckAllItem reverses both
     * visibilities but leaves this listener on the button.
     */
    public void setCheckAllItem(final OnClickListener listener) {
        mCommonButton.setVisibility(View.VISIBLE);
        mActionsView.setVisibility(View.GONE);

        mCommonButton.setOnClickListener(listener);
    }

    public void clearCheckAllItem() {
        mCommonButton.setVisibility(View.GONE);
        mActionsView.setVisibility(View.VISIBLE);
    }

    public void setNewIconVisibility(boolean visibility) {
        // false uses GONE, so the marker takes no space when hidden.
        mNewIcon.setVisibility(visibility ? VISIBLE : GONE);
    }
}
