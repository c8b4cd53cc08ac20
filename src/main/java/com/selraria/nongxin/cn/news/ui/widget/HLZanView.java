/*
 * A horizontal, clickable like toggle whose checked state is the selected state of its image. A
 * click or toggle flips that state; turning it on also shows the tip text and runs a pulse on the
 * image and a fade-up on the tip after a one-second delay. After either flip the listener hears
 * the new state, while setChecked changes the state silently. The constructors call initViews
 * first, because every other method uses views found in the inflated layout.
 */
package com.selraria.nongxin.cn.news.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selraria.nongxin.cn.news.R;

import app.animation.AnimationHelper;
import app.animation.FadeOutUpAnimation;
import app.animation.PulseAnimation;

public class HLZanView extends LinearLayout implements Checkable {

    public ImageView zanImage;
    public TextView tipView;

    public TextView countView;
    public int count;

    public interface OnPraiseCheckedListener {
        void onChecked(boolean isChecked);
    }

    public OnPraiseCheckedListener praiseListener;

    public HLZanView(Context context) {
        super(context);
        initViews();
    }

    public HLZanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * 计数
     */
    public void setCount(String val) {
        countView.setText(val);
    }

    public void setCount(int val) {
        countView.setText(String.valueOf(val));
    }

    // update zan state and check or cancel zan
    // 点赞，或取消点赞时调用
    public void updateZanState() {
        // A selected image means liked, so unliking only deselects and skips the tip and the
        // animations.
        if (zanImage.isSelected()) {
            zanImage.setSelected(false);
        } else {
            zanImage.setSelected(true);
            tipView.setVisibility(View.VISIBLE);
            AnimationHelper.with(new PulseAnimation()).setDelay(1000L).into(zanImage);
            AnimationHelper.with(new FadeOutUpAnimation()).setDelay(1000L).into(tipView);
        }

        // The listener gets the state after the flip, so going from unliked to liked reports true.
        if (praiseListener !=null )
            praiseListener.onChecked(zanImage.isSelected());
    }

    public void initViews() {
        setClickable(true);
        setOrientation(HORIZONTAL);
        // The layout is inflated into this view, so the lookups below search its children, and
        // they must come after this call.
        inflate(getContext(), R.layout.news_circle_layout_zanview, this);
        countView = findViewById(R.id.tvcount);
        zanImage = findViewById(R.id.zanImageView);
        tipView = findViewById(R.id.tipview);
    }

    @Override
    public boolean isChecked() {
        return zanImage.isSelected();
    }

    @Override
    public boolean performClick() {
        // The state flips before super.performClick, so any click listener already sees the new
        // state.
        updateZanState();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // Unlike toggle, this plays no animation and does not notify the praise listener.
        zanImage.setSelected(checked);
    }

    public void setOnPraisCheckedListener(OnPraiseCheckedListener listener) {
        this.praiseListener = listener;
    }

    @Override
    public void toggle() {
        updateZanState();
    }
}
