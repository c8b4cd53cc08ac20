/*
 * A single-line text view that scrolls overflowing text as a marquee that repeats without end.
 */
package com.dorlero.commonlib.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

public class MarqueeTextView extends androidx.appcompat.widget.AppCompatTextView {


    /**
     * Built from code with no attributes, it skips the marquee setup that the other two
     * constructors apply.
     */
    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setEllipsize(TextUtils.TruncateAt.MARQUEE);// 设置跑马灯效果
        this.setFocusableInTouchMode(true);
        this.setMarqueeRepeatLimit(-1);// -1 表示无限循环
        this.setSingleLine(true);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setEllipsize(TextUtils.TruncateAt.MARQUEE);// 设置跑马灯效果
        this.setFocusableInTouchMode(true);
        this.setMarqueeRepeatLimit(-1);// -1 表示无限循环
        this.setSingleLine(true);
    }

    /**
     * Always reporting focus lets the marquee keep running even when the view does not actually
     * hold focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

}
