/*
 * Scrolls this layout itself, between offset 0 and the header height, before letting the content
 * scroll. onMeasure records the header height as maxY. dispatchTouchEvent sees every event before
 * the children and moves the layout by the drag distance. On release it starts a Scroller fling
 * that computeScroll steps through frame by frame, handing the rest of an upward fling to the
 * scrollable view once the header is hidden. setCurrentScrollableContainer has to be kept up to
 * date, or isScrollableTop and flingScrollable act on the wrong view or on none.
 */
package com.selraria.nongxin.cn.news.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical layout whose first child is a header that scrolls away before the content below it
 * scrolls. The content fills the whole height once the header is gone. A drag first moves the
 * header; when the header is fully hidden the drag goes to the view returned by the
 * ScrollableContainer, and dragging down brings the header back once that view is at its top.
 */
public class HeaderViewPager extends LinearLayout {

    /**
     * Supplies the view that scrolls once the header is hidden, e.g. the current list.
     */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    /**
     * Direction of the last fling, stored in direction and read by computeScroll; UP means the
     * finger moved toward the top and the header is being hidden.
     */
    private static final int DIRECTION_UP = 1;
    private static final int DIRECTION_DOWN = 2;

    private ScrollableContainer scrollableContainer;
    private View headView;
    /**
     * Largest scroll offset, equal to the header's measured height. It stays 0 until the first
     * measure, so isStickied is true at offset 0 until then.
     */
    private int maxY;
    private final int minY = 0;

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minimumVelocity;
    private final int maximumVelocity;

    private float downX;
    private float downY;
    private float lastY;
    /**
     * Set once a move passes the touch slop mostly vertically, and cleared when a later move is
     * mostly horizontal or a new gesture starts.
     */
    private boolean verticalScrollFlag;
    /**
     * Mirrors a child's disallow request; while it is set, moves no longer scroll the layout until
     * the next ACTION_DOWN.
     */
    private boolean disallowIntercept;
    /**
     * True when the gesture began on the still visible part of the header; it lets the header move
     * even when the content is not at its top.
     */
    private boolean clickHead;
    private int direction;
    /**
     * Scroller position at the previous computeScroll step, so downward flings apply only the
     * change since then.
     */
    private int lastScrollerY;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        this.scrollableContainer = scrollableContainer;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            headView = getChildAt(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Covers a header added from code rather than by inflation, where onFinishInflate found no
        // child.
        if (headView == null && getChildCount() > 0) {
            headView = getChildAt(0);
        }
        if (headView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The header gets its natural height; the layout itself is made that much taller so the
        // views below the header fill the whole visible height once it has scrolled away.
        measureChildWithMargins(headView, widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
        maxY = headView.getMeasuredHeight();
        // Example: the parent offers 1000 px and the header measures 200 px, so this layout is
        // measured at exactly 1200 px.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        // Stored so that ACTION_MOVE stops moving the layout while a child, such as a horizontal
        // pager, handles the drag.
        this.disallowIntercept = disallowIntercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float currentX = ev.getX();
        float currentY = ev.getY();
        float shiftX = Math.abs(currentX - downX);
        float shiftY = Math.abs(currentY - downY);
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Every event feeds the tracker; it is recycled on up or cancel and obtained again on the
        // next event.
        velocityTracker.addMovement(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                disallowIntercept = false;
                verticalScrollFlag = false;
                downX = currentX;
                downY = currentY;
                lastY = currentY;
                // A touch on the visible part of the header always moves the header.
                clickHead = currentY + getScrollY() <= maxY;
                // Stops a running fling so that the finger takes over at the current position.
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (disallowIntercept) {
                    break;
                }
                // Positive when the finger moves up. Example: lastY 500 and currentY 480 give 20,
                // which scrolls the layout 20 px further toward hiding the header, clamped by
                // scrollTo.
                float deltaY = lastY - currentY;
                lastY = currentY;
                // Below the slop, or when neither axis dominates, the previous decision for this
                // gesture stays in force.
                if (shiftX > touchSlop && shiftX > shiftY) {
                    verticalScrollFlag = false;
                } else if (shiftY > touchSlop && shiftY > shiftX) {
                    verticalScrollFlag = true;
                }
                // Otherwise the layout stays put and the children scroll on their own through the
                // super call below.
                if (verticalScrollFlag && (!isStickied() || isScrollableTop() || clickHead)) {
                    scrollBy(0, (int) (deltaY + 0.5f));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (verticalScrollFlag) {
                    // Pixels per second, capped at the system maximum; the sign is flipped so a
                    // positive value matches a positive scroll offset.
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    float yVelocity = -velocityTracker.getYVelocity();
                    if (Math.abs(yVelocity) > minimumVelocity) {
                        direction = yVelocity > 0 ? DIRECTION_UP : DIRECTION_DOWN;
                        // No fling when the header is already hidden and the fling goes up, or
                        // when the header is fully shown and the fling goes down.
                        boolean nothingToMove = (direction == DIRECTION_UP && isStickied())
                                || (direction == DIRECTION_DOWN && getScrollY() == minY);
                        if (!nothingToMove) {
                            // Y bounds are left open because scrollTo does the clamping; the fling
                            // starts from the current offset, which also seeds lastScrollerY.
                            scroller.fling(0, getScrollY(), 0, (int) yVelocity, 0, 0,
                                    -Integer.MAX_VALUE, Integer.MAX_VALUE);
                            scroller.computeScrollOffset();
                            lastScrollerY = getScrollY();
                            invalidate();
                        }
                    }
                    // While the header moved, the children must not treat the gesture as a tap.
                    if (clickHead || !isStickied()) {
                        // Children get ACTION_CANCEL instead of ACTION_UP. The original action is
                        // put back because the caller still holds the same event object.
                        int action = ev.getAction();
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        boolean handled = super.dispatchTouchEvent(ev);
                        ev.setAction(action);
                        recycleVelocityTracker();
                        return handled;
                    }
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        // Children always see the event, and returning true keeps the rest of the gesture coming
        // to this layout.
        super.dispatchTouchEvent(ev);
        return true;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int currY = scroller.getCurrY();
        // On an upward fling the scroller's absolute position becomes the offset.
        if (direction == DIRECTION_UP) {
            if (isStickied()) {
                // The header is gone: the rest of the fling goes to the content.
                flingScrollable((int) scroller.getCurrVelocity());
                scroller.abortAnimation();
                return;
            }
            scrollTo(0, currY);
        } else {
            // On a downward fling only the change since the last frame is applied, and only while
            // the content is at its top or the gesture began on the header. Example: lastScrollerY
            // 300 and currY 260 lower the offset by 40. lastScrollerY still advances when nothing
            // moves, so a later catch-up does not jump.
            if (isScrollableTop() || clickHead) {
                int toY = getScrollY() + (currY - lastScrollerY);
                scrollTo(0, toY);
                if (getScrollY() <= minY) {
                    scroller.abortAnimation();
                    return;
                }
            }
        }
        lastScrollerY = currY;
        invalidate();
    }

    private void flingScrollable(int velocityY) {
        // Only these five view types receive the remaining velocity; any other view, or no
        // container, leaves it unused.
        View view = scrollableContainer == null ? null : scrollableContainer.getScrollableView();
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).fling(0, velocityY);
        } else if (view instanceof AbsListView) {
            ((AbsListView) view).fling(velocityY);
        } else if (view instanceof ScrollView) {
            ((ScrollView) view).fling(velocityY);
        } else if (view instanceof NestedScrollView) {
            ((NestedScrollView) view).fling(velocityY);
        } else if (view instanceof android.webkit.WebView) {
            ((android.webkit.WebView) view).flingScroll(0, velocityY);
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        // The x argument is ignored, so this layout never scrolls sideways.
        scrollTo(0, getScrollY() + y);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Example with maxY 200: a target of 250 becomes 200 and a target of -10 becomes 0.
        if (y >= maxY) {
            y = maxY;
        } else if (y <= minY) {
            y = minY;
        }
        super.scrollTo(x, y);
    }

    /**
     * True when the header is completely scrolled away.
     */
    public boolean isStickied() {
        return getScrollY() == maxY;
    }

    /**
     * True when the scrollable view cannot scroll further up (or there is none).
     */
    public boolean isScrollableTop() {
        View view = scrollableContainer == null ? null : scrollableContainer.getScrollableView();
        // canScrollVertically(-1) is false when the view cannot scroll further toward its top.
        return view == null || !view.canScrollVertically(-1);
    }
}
