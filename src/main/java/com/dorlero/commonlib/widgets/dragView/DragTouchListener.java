/*
 * Makes a view draggable inside a root ViewGroup and, on release, slides it horizontally to the
 * left or right limit of its allowed area. The constructor stores the edge padding and waits for
 * the root's first global layout to work out the range of positions from the root and view sizes.
 * onTouch routes each gesture through fields it shares between calls: the down event records the
 * pointer and raw coordinates, moves go through adjustMarginParams to shift and clamp the view,
 * and up or cancel snaps the view, reports to the callback and resets that state. Long snaps are
 * animated through a static update listener that holds this object weakly.
 */
package com.dorlero.commonlib.widgets.dragView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

/**
 * 可拖动的view，松手后吸附到左边或右边
 * <p>
 * 拖动时，粘边不需要贴边
 * 初始化需要确定四边的间距
 */
public class DragTouchListener implements View.OnTouchListener {

    /**
     * Range for the view's x and y (its top-left corner) in the root's coordinates, filled once
     * after the first layout or replaced through setBounds.
     */
    public Rect mBoundsInScreen = new Rect();
    public float mPreviousX;
    public float mPreviousY;
    public Interpolator mInterpolator;
    /**
     * Insets kept inside the bounds when clamping and snapping; the constructor sets all four to
     * marginEdge.
     */
    public int mEdgePaddingLeft, mEdgePaddingTop, mEdgePaddingRight, mEdgePaddingBottom;
    public boolean mHasMoved;
    public int mTouchSlop;
    public int mDownPointerId;
    public FloatAnimatorUpdateListener mUpdateListener;
    public ViewGroup disableView;
    public ViewGroup parentView;
    public View mFloatView;
    public FloatButtonCallback mFloatButtonCallback;

    public DragTouchListener(Context context, ViewGroup rootView, View button, int marginEdge) {
        this(context, rootView, null, button, marginEdge);
    }

    public DragTouchListener(Context context, ViewGroup rootView, ViewGroup disableView, View floatView, int marginEdge) {
        mFloatView = floatView;
        this.disableView = disableView;
        mInterpolator = new DecelerateInterpolator();
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();

        mEdgePaddingBottom = marginEdge;
        mEdgePaddingLeft = marginEdge;
        mEdgePaddingRight = marginEdge;
        mEdgePaddingTop = marginEdge;

        parentView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the bounds are computed once; later size
                // changes do not update them. Example: root 1080 wide and view 150 wide give right
                // = 930.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mBoundsInScreen.set(0, 0, rootView.getWidth() - mFloatView.getWidth(), rootView.getHeight() - mFloatView.getHeight());
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The callback hears every touch event, before the action is handled.
        if (mFloatButtonCallback != null) {
            mFloatButtonCallback.onTouch();
        }

        boolean result = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (disableView != null) {
                    disableView.requestDisallowInterceptTouchEvent(true);
                }
                // Stops ancestors from taking the gesture as a scroll while the view is dragged.
                parentView.requestDisallowInterceptTouchEvent(true);
                mDownPointerId = event.getPointerId(0);
                // Raw screen coordinates are used because the view moves under the finger, so
                // view-relative coordinates would shift with it.
                mPreviousX = event.getRawX();
                mPreviousY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // On a move the action index is the first pointer, so only a gesture still led by
                // the down pointer drags the view.
                if (mDownPointerId >= 0 && event.getPointerId(event.getActionIndex()) == mDownPointerId) {
                    if (adjustMarginParams(event)) {
                        mFloatView.requestLayout();
                        mHasMoved = true;
                    }
                }
                result = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                parentView.requestDisallowInterceptTouchEvent(false);
                if (disableView != null) {
                    disableView.requestDisallowInterceptTouchEvent(false);
                }

                if (mDownPointerId >= 0 && mHasMoved) {  // has moved
                    // Applies any movement left over since the last move before the snap position
                    // is chosen.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    adjustMarginParams(event);
                    mFloatView.requestLayout();

                    // 调整的最终位置
                    int halfPosition = mBoundsInScreen.centerX();
                    float currentX = mFloatView.getX();
                    int finalPosition = 0;
                    int direction = Gravity.LEFT;
                    if (currentX < halfPosition) {
                        finalPosition = mBoundsInScreen.left + mEdgePaddingLeft;
                    } else {
                        finalPosition = mBoundsInScreen.right - mEdgePaddingRight;
                        direction = Gravity.RIGHT;
                    }

                    if (mFloatButtonCallback != null) {
                        float ratio = 0;
                        if (mBoundsInScreen.height() != 0) {
                            // Vertical position as a fraction of the y range, e.g. top 0, height
                            // 1600, y 400 gives 0.25; a zero height leaves 0.
                            ratio = 1.0f * (mFloatView.getY() - mBoundsInScreen.top) / (float) mBoundsInScreen.height();
                        }
                        mFloatButtonCallback.onPositionChanged(
                                finalPosition, mFloatView.getY(),
                                direction, ratio);
                    }

                    // Within 100 pixels the view jumps to the edge; farther away it slides there
                    // over 200 ms with deceleration.
                    if (Math.abs(finalPosition - currentX) < 100) {
                        mFloatView.setX(finalPosition);
                        mFloatView.requestLayout();
                    } else {
                        ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentX, finalPosition);
                        valueAnimator.setInterpolator(mInterpolator);
                        // One update listener is created lazily and reused for every later
                        // animation.
                        if (null == mUpdateListener) {
                            mUpdateListener = new FloatAnimatorUpdateListener();
                            mUpdateListener.setUpdateView(this);
                        }
                        valueAnimator.addUpdateListener(mUpdateListener);
                        valueAnimator.setDuration(200);
                        valueAnimator.start();
                    }
                }

                // Down and up return false so the view's own touch handling still receives them,
                // while moves are consumed.
                result = false;
                resetStatus();
                break;
        }

        return result;
    }

    private void resetStatus() {
        // -1 marks no active pointer, so moves arriving without a new down are ignored.
        mDownPointerId = -1;
        mPreviousX = -1;
        mPreviousY = -1;
        mHasMoved = false;
    }

    /**
     * Returns true only when the view was moved. Slop applies only until the first move. The
     * previous point is kept while under slop, so small motions add up: with slop 8, moves of 5
     * then 4 pixels give a delta of 9 and pass.
     */
    private boolean adjustMarginParams(MotionEvent event) {
        float curRawX = event.getRawX();
        float curRawY = event.getRawY();
        float deltaX = curRawX - mPreviousX;
        float deltaY = curRawY - mPreviousY;

        if (mHasMoved || Math.abs(deltaX) >= mTouchSlop || Math.abs(deltaY) >= mTouchSlop) {
            mPreviousX = curRawX;
            mPreviousY = curRawY;

            float newX = mFloatView.getX() + deltaX;
            float newY = mFloatView.getY() + deltaY;

            // Clamps into [left + padding, right - padding]; if that range is inverted, min wins
            // and the right limit is used.
            float updateX = Math.min(Math.max(newX, mBoundsInScreen.left + mEdgePaddingLeft), mBoundsInScreen.right - mEdgePaddingRight);
            float updateY = Math.min(Math.max(newY, mBoundsInScreen.top + mEdgePaddingTop), mBoundsInScreen.bottom - mEdgePaddingBottom);
            mFloatView.setX(updateX);
            mFloatView.setY(updateY);
            return true;
        }
        return false;
    }

    public void setFloatButtonCallback(FloatButtonCallback mFloatButtonCallback) {
        this.mFloatButtonCallback = mFloatButtonCallback;
    }

    public void setMargin(int mEdgePaddingLeft, int mEdgePaddingTop, int mEdgePaddingRight, int mEdgePaddingBottom) {
        this.mEdgePaddingBottom = mEdgePaddingBottom;
        this.mEdgePaddingLeft = mEdgePaddingLeft;
        this.mEdgePaddingRight = mEdgePaddingRight;
        this.mEdgePaddingTop = mEdgePaddingTop;
    }

    /**
     * Float AnimatorUpdateListener
     */
    public static class FloatAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        /**
         * Weak so a running animation does not keep the listener alive; once it is collected,
         * updates do nothing.
         */
        public WeakReference<DragTouchListener> mListener;

        private FloatAnimatorUpdateListener() {
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Float val = (Float) animation.getAnimatedValue();
            if (null != mListener) {
                DragTouchListener floatListener = mListener.get();
                if (null != floatListener) {
                    floatListener.mFloatView.setX(val);
                    floatListener.mFloatView.requestLayout();
                }
            }
        }

        public void setUpdateView(DragTouchListener listener) {
            mListener = new WeakReference<>(listener);
        }
    }

    public void setBounds(Rect bounds) {
        // Stores the given rect itself; if called before the first layout, that rect is then
        // overwritten by the layout callback.
        mBoundsInScreen = bounds;
    }

    public interface FloatButtonCallback {
        /**
         * direction carries Gravity.LEFT or Gravity.RIGHT as a float; x is the snap target, while
         * y is the view's y at release.
         */
        void onPositionChanged(float x, float y, float direction, float ratio);

        void onTouch();
    }

}
