package com.dorlero.commonlib.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line ticker that shows a list of texts in turn, each sliding up out of view as the next
 * slides in from below. Set the texts and style, then call startAutoScroll; stopAutoScroll
 * pauses it. A tap on a text reports its index to the item listener, or, without one, clicks
 * the view itself.
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public List<String> textList = new ArrayList<>();
    public int currentIndex = -1;
    /** How long each text stays, in milliseconds. */
    public long textStillTime = 3000L;
    /** How long one switch animates, in milliseconds. */
    public long animTime = 300L;
    public float textSize = 14f;
    public int textPadding = 5;
    public int textColor = Color.BLACK;
    public boolean scrolling;
    public OnItemClickListener itemClickListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextTask = new Runnable() {
        @Override
        public void run() {
            if (!scrolling || textList.isEmpty()) {
                return;
            }
            showNext(true);
            handler.postDelayed(this, textStillTime + animTime);
        }
    };

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        applyAnimations();
    }

    /**
     * Size in pixels, padding in pixels on every side, and color of the texts.
     */
    public void setTextStyle(float textSize, int padding, int textColor) {
        this.textSize = textSize;
        this.textPadding = padding;
        this.textColor = textColor;
        for (int i = 0; i < getChildCount(); i++) {
            styleText((TextView) getChildAt(i));
        }
    }

    /**
     * Replaces the texts and shows the first one at once.
     */
    public void setTextList(List<String> titles) {
        textList.clear();
        if (titles != null) {
            textList.addAll(titles);
        }
        currentIndex = -1;
        showNext(false);
    }

    public void setTextStillTime(long time) {
        this.textStillTime = time;
    }

    public void setAnimTime(long animDuration) {
        this.animTime = animDuration;
        applyAnimations();
    }

    /**
     * Starts switching texts; calling it again while running only restarts the wait.
     */
    public void startAutoScroll() {
        scrolling = true;
        handler.removeCallbacks(nextTask);
        handler.postDelayed(nextTask, textStillTime);
    }

    public void stopAutoScroll() {
        scrolling = false;
        handler.removeCallbacks(nextTask);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private void showNext(boolean animate) {
        if (textList.isEmpty()) {
            setCurrentText("");
            return;
        }
        currentIndex = (currentIndex + 1) % textList.size();
        String text = textList.get(currentIndex);
        if (animate) {
            setText(text);
        } else {
            setCurrentText(text);
        }
    }

    private void applyAnimations() {
        AnimationSet in = new AnimationSet(true);
        in.addAnimation(new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0));
        in.addAnimation(new AlphaAnimation(0f, 1f));
        in.setDuration(animTime);
        AnimationSet out = new AnimationSet(true);
        out.addAnimation(new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1f));
        out.addAnimation(new AlphaAnimation(1f, 0f));
        out.setDuration(animTime);
        setInAnimation(in);
        setOutAnimation(out);
    }

    private void styleText(TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setPadding(textPadding, textPadding, textPadding, textPadding);
        textView.setTextColor(textColor);
    }

    @Override
    public View makeView() {
        final TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        styleText(textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an item listener the tap counts as a click on the whole view.
                if (itemClickListener != null && currentIndex >= 0) {
                    itemClickListener.onItemClick(currentIndex);
                } else {
                    performClick();
                }
            }
        });
        return textView;
    }

    @Override
    public void onDetachedFromWindow() {
        handler.removeCallbacks(nextTask);
        super.onDetachedFromWindow();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrolling) {
            startAutoScroll();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
