/*
 * Draws a vertical index strip of letters (A–Z then "#", optionally led by "*") and maps touches
 * on it to a letter. onDraw splits the usable height into equal rows and records each row's top in
 * letterPosition. That height comes from the parent ViewPager's visible rect when one is set,
 * otherwise from this view, less padding and offset. dispatchTouchEvent binary-searches those row
 * tops to find the touched row, so lookups depend on a prior draw. The touched letter goes to the
 * listener, and if it returns true that row becomes the highlighted choice. While a listener is
 * set, a centred popup shows the letter and closes 500 ms after the finger lifts.
 */
package com.dorlero.commonlib.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorlero.commonlib.R;
import com.dorlero.commonlib.utils.ThemeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 字母索引条 支持 选中背景色变化，及pop提示文字设置
 */

public class IndexView extends View {
    /**
     * Row labels in drawing order; init fills A–Z plus "#", and showFavorite may put "*" at index
     * 0, so any change must be followed by resizing letterPosition.
     */
    public List<String> mLetters;//索引字母
    public static String z_jing = "#";//#号
    public static String z_xing = "*";//*号（排在a-z前）
    public int textColor;//颜色
    public int textSize = 20;//字体大小

    /**
     * Index into mLetters of the highlighted row; it is only drawn while showPosition is true.
     */
    public int choose = 0;//选中
    public Paint paint = new Paint();
    public boolean showBkg = false;
    public OnItemClickListener mOnItemClickListener;//事件监听
    public boolean showPosition = false;
    public Bitmap starBitmap;
    public Handler handler = new Handler();
    /**
     * Top edge of each row from the last onDraw, in ascending order so dispatchTouchEvent can
     * binary-search it; entries stay null until the first draw after each allocation.
     */
    public Float[] letterPosition;
    public PopupWindow mPopupWindow;//弹窗
    public float viewHeight;//索引条高度
    public TextView popText;//pop提示文字
    public ViewPager mViewPager;
    /**
     * Pixels taken off the usable height before rows are sized; set through setOffsetHeight.
     */
    public int offset = 0;

    public IndexView(Context context) {
        super(context);
        init();
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 按字体大小缩放生成star位图
     */
    private void createBitmap() {
        // The icon is scaled uniformly so its width equals textSize: textSize 40 with an
        // 80-px-wide icon gives scale 0.5, and the height shrinks in the same ratio.
        Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_back);
        float scale = (1.0f * textSize) / tempBitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        starBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);
    }

    /**
     * 延时关闭pop
     */
    private void dismissPopup() {
        // Posted instead of run at once so the popup lingers after the finger lifts; showPopup
        // removes this callback, so a new touch within 500 ms keeps it open.
        handler.postDelayed(dismissRunnable, 500);
    }

    private void init() {
        textColor = getResources().getColor(R.color.list_content_title);
        textSize = getResources().getDimensionPixelSize(R.dimen.text_normal);
        mLetters = new ArrayList<>();
        // 26 letters plus "#" give 27 rows by default.
        for (char i = 'A'; i <= 'Z'; i++) {
            mLetters.add(Character.toString(i));
        }
        mLetters.add(z_jing);
        letterPosition = new Float[mLetters.size()];
    }

    /**
     * 执行选中item操作
     *
     * @param index
     * @return
     */
    private boolean performItemClicked(int index) {
        // The popup appears whenever a listener is set, whatever it returns; the returned flag
        // only decides whether the caller moves the highlight.
        boolean flag = false;
        if (mOnItemClickListener != null) {
            String letter = mLetters.get(index);
            flag = mOnItemClickListener.onItemClick(letter);
            showPopup(index);
        }
        return flag;
    }

    /**
     * Kept as one shared instance so showPopup can cancel the pending dismissal that dismissPopup
     * posted.
     */
    public Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }
    };

    /**
     * 显示popup
     *
     * @param index
     */
    private void showPopup(int index) {
        // 取消尚未执行的延时关闭
        handler.removeCallbacks(dismissRunnable);
        if (mPopupWindow == null) {
            // Inflated once and reused, so later calls only change the text.
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.comm_pop_text_view, null);
            popText = layout.findViewById(R.id.textView);
            mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        String letter = mLetters.get(index);
        popText.setText(letter);
        // A popup that is already showing is refreshed in place rather than shown a second time.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.update();
        } else {
            mPopupWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 监听触摸事件，控制索引条选定
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        final float y = event.getY();
        int c;
        // Boxing y makes this an Object search through Float.compareTo; if a probed entry of
        // letterPosition is still null because no draw has run since it was allocated, the
        // comparison throws, and the catch picks row 0.
        try {
            c = Arrays.binarySearch(letterPosition, (y - getPaddingTop()));
        } catch (Exception e) {
            e.printStackTrace();
            c = 0;
        }
        // A miss returns -(insertion point) - 1, and this maps it to the row whose top lies just
        // above y: with tops 0, 10, 20 and y = 25 the search returns -4, giving c = 2; a y above
        // the first top yields -1, which the range checks reject.
        if (c < 0) {
            c = -c - 2;
        }
        switch (action) {
            case MotionEvent.ACTION_UP:
                showBkg = false;
                dismissPopup();
                invalidate();
                break;

            // DOWN and MOVE do the same lookup, so dragging along the strip reports each row
            // crossed.
            case MotionEvent.ACTION_DOWN:
                showBkg = true;
                if (c >= 0 && c < mLetters.size()) {
                    if (performItemClicked(c)) {
                        choose = c;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (c >= 0 && c < mLetters.size()) {
                    if (performItemClicked(c)) {
                        choose = c;
                        invalidate();
                    }
                }
                break;
            // Other actions such as cancel also close the popup after the delay but leave showBkg
            // unchanged.
            default:
                dismissPopup();
                invalidate();
                break;
        }
        // Every event is consumed, so this view keeps the whole gesture.
        return true;
    }

    /**
     * 关闭弹窗
     */
    @Override
    public void onDetachedFromWindow() {
        // Dismissed at once instead of through the 500 ms delay, so the popup does not stay up
        // once the view leaves its window.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a ViewPager set, its visible height decides the strip's length instead of this
        // view's own height.
        if (mViewPager != null) {
            Rect r = new Rect();
            mViewPager.getGlobalVisibleRect(r);
            viewHeight = r.bottom - r.top;
            viewHeight = viewHeight - (getPaddingBottom() + getPaddingTop());
        } else {
            viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        }
        viewHeight -= offset;
        final int width = getWidth();
        // For example 540 px usable over 27 rows gives rows of 20 px.
        float itemHeight = viewHeight / mLetters.size();

        for (int i = 0; i < mLetters.size(); i++) {
            // Settings are reapplied on every pass because reset() at the end of the loop clears
            // them, including the white set for the highlighted row.
            paint.setColor(textColor);
            //字体加粗
            paint.setTypeface(Typeface.DEFAULT);
            paint.setFakeBoldText(true);
            //字体大小
            paint.setTextSize(getResources().getDimension(R.dimen.text_size_14));
            //抗锯齿
            paint.setAntiAlias(true);
            float xPos = (width - paint.measureText(mLetters.get(i))) / 2;
            // yPos is the bottom of row i; the text is drawn above it by half the spare row height
            // and half the font spacing beyond textSize, to sit roughly centred in the row.
            float yPos = itemHeight * i + itemHeight + getPaddingTop();
            // The highlighted row gets white text over a full-width accent rectangle from row top
            // to row bottom; a copy of the paint carries the accent so the text colour is
            // unaffected.
            if (i == choose && showPosition) {
                paint.setColor(Color.WHITE);
                Paint newPaint = new Paint(paint);
                newPaint.setColor(ThemeUtil.accentColor(getContext()));
                Rect rect = new Rect(0, (int) (yPos - itemHeight), width, (int) yPos);
                canvas.drawRect(rect, newPaint);
            }

            //绘制字母
            canvas.drawText(mLetters.get(i), xPos, yPos - (itemHeight - textSize) / 2 - (paint.getFontSpacing() - textSize) / 2, paint);
            paint.reset();
            // Stores the row top, itemHeight * i plus top padding: with 20-px rows and 8 px
            // padding, row 3 starts at 68.
            letterPosition[i] = yPos - itemHeight;
        }

    }

    /**
     * 高度变化时重绘
     */
    public void resetHeight() {
        // Repeats onDraw's height calculation and redraws only when the result, less offset,
        // differs from the viewHeight last drawn.
        float usableHeight;
        if (mViewPager != null) {
            Rect r = new Rect();
            mViewPager.getGlobalVisibleRect(r);
            usableHeight = (r.bottom - r.top) - (getPaddingBottom() + getPaddingTop());
        } else {
            usableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        }
        if (usableHeight - offset == viewHeight) {
            return;
        }
        invalidate();
    }

    /**
     * 设置激活位置
     */
    public void setSelection(int position) {
        // No range check: a position outside mLetters just leaves no row highlighted.
        this.choose = position;
        invalidate();
    }

    /**
     * 设置偏移高度
     *
     * @param offset
     */
    public void setOffsetHeight(int offset) {
        // Does not redraw; the new offset applies at the next onDraw, which resetHeight triggers
        // when the height changes.
        this.offset = offset;
    }

    /**
     * 设置选中项目
     */
    public void setSelection(String item) {
        // If no label equals item, choose keeps its previous value but the view still redraws.
        for (int i = 0; i < mLetters.size(); i++) {
            if (mLetters.get(i).equals(item)) {
                this.choose = i;
                break;
            }
        }
        invalidate();
    }

    /**
     * 设置popviewpager
     *
     * @param viewPager
     */
    public void setParentViewPager(ViewPager viewPager) {
        this.mViewPager = viewPager;
    }

    /**
     * 设置item点击监听
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 点击监听
     */
    public interface OnItemClickListener {
        /**
         * 返回参数
         *
         * @param item
         * @return 是否执行
         */
        boolean onItemClick(String item);
    }

    /**
     * Toggles a leading "*" row: removing does nothing when it is absent, and adding checks
     * contains so it appears at most once and always first.
     */
    public void showFavorite(boolean isFollow) {
        if (!isFollow) {
            mLetters.remove(z_xing);
        } else {
            if (!mLetters.contains(z_xing)) {
                mLetters.add(0, z_xing);
            }
        }
        // The new array holds only nulls until the next draw, so a touch before then resolves to
        // row 0 through the catch in dispatchTouchEvent.
        letterPosition = new Float[mLetters.size()];
        invalidate();
    }
}
