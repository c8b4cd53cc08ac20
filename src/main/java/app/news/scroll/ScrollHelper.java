/*
 * Tells whether a wrapped scrollable view is at its top, and flings it at a given speed. The view
 * comes from the ScrollableView set through setScrollableView and is fetched again on each call,
 * so swapping it takes effect at once. Both operations branch on the concrete type (AdapterView,
 * ScrollView, RecyclerView or WebView) to use the matching check or scrolling call.
 */
package app.news.scroll;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollHelper {
    /**
     * While this is null, isAtTop returns false and fling does nothing.
     */
    public ScrollableView scrollableView;
    public int sdkVersion;

    public ScrollHelper() {
        // The SDK level is read once here and used by fling to pick a scrolling call.
        sdkVersion = android.os.Build.VERSION.SDK_INT;
    }

    public void setScrollableView(ScrollableView scrollableView) {
        this.scrollableView = scrollableView;
    }

    private View getScrollableView(){
        return scrollableView == null ? null : scrollableView.getView();
    }

    /**
     * Returns false when no view is available, and throws IllegalStateException for a view of any
     * type other than the four handled ones. AbsListView subclasses such as ListView take the
     * AdapterView branch.
     */
    public boolean isAtTop() {
        View scrollableView = getScrollableView();
        if (scrollableView == null) {
            return false;
        }
        if (scrollableView instanceof AdapterView) {
            return isAdapterViewAtTop((AdapterView) scrollableView);
        } else if (scrollableView instanceof ScrollView) {
            return isScrollViewAtTop((ScrollView) scrollableView);
        } else if (scrollableView instanceof RecyclerView) {
            return isRecyclerViewAtTop((RecyclerView) scrollableView);
        } else if (scrollableView instanceof WebView) {
            return isWebViewAtTop((WebView) scrollableView);
        } else {
            throw new IllegalStateException("scrollableView must be a instance of " +
                    "AdapterView|ScrollView|RecyclerView");
        }
    }

    public boolean hasScrollableView() {
        return getScrollableView() != null;
    }

    /**
     * Only a LinearLayoutManager or a subclass is understood, and any other layout manager yields
     * false. An empty list counts as at the top; otherwise position 0 must be the first visible
     * item with its child at top 0, so a first item scrolled up by even one pixel gives false.
     */
    private boolean isRecyclerViewAtTop(RecyclerView scrollableView) {
        boolean result = false;
        if (scrollableView != null) {
            RecyclerView.LayoutManager mgr = scrollableView.getLayoutManager();
            if (mgr instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mgr;
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                View topChildView = scrollableView.getChildAt(0);
                if (topChildView == null || (firstVisibleItemPosition == 0 && topChildView.getTop() == 0)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Applies the same rule as for a RecyclerView, using the adapter view's first visible
     * position.
     */
    private boolean isAdapterViewAtTop(AdapterView adapterView) {
        boolean result = false;
        if (adapterView != null) {
            int firstVisiblePosition = adapterView.getFirstVisiblePosition();
            View topChildView = adapterView.getChildAt(0);
            if (topChildView == null || (firstVisiblePosition == 0 && topChildView.getTop() == 0)) {
                result = true;
            }
        }
        return result;
    }
    /**
     * A vertical scroll offset of zero or less counts as at the top.
     */
    private boolean isScrollViewAtTop(ScrollView scrollView) {
        return scrollView != null && scrollView.getScrollY() <= 0;
    }
    private boolean isWebViewAtTop(WebView webView) {
        return webView != null && webView.getScrollY() <= 0;
    }

    /**
     * 按给定速度滑动可滚动的View
     *
     * @param velocityY            滚动的速度
     * @param scrollDistance       滚动距离
     * @param scrollDistanceTime   滚动距离所需时间
     */
    @SuppressLint("NewApi")
    public void fling(int velocityY, int scrollDistance, int scrollDistanceTime) {
        // AbsListView.fling exists only from API 21, hence the version check and the lint
        // suppression; older versions scroll by the given distance over the given time instead.
        // RecyclerView and WebView are flung only vertically, and a missing view or any other type
        // is ignored.
        View scrollableView = getScrollableView();
        if (scrollableView instanceof AbsListView) {
            if (this.sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                ((AbsListView) scrollableView).fling(velocityY);
            } else {
                ((AbsListView) scrollableView).smoothScrollBy(scrollDistance, scrollDistanceTime);
            }
        } else if (scrollableView instanceof ScrollView) {
            ((ScrollView) scrollableView).fling(velocityY);
        } else if (scrollableView instanceof RecyclerView) {
            ((RecyclerView) scrollableView).fling(0, velocityY);
        } else if (scrollableView instanceof WebView) {
            ((WebView) scrollableView).flingScroll(0, velocityY);
        }
    }

    /**
     * @describe 只要View可滚动,都实现该接口。会在 getScrollableView 通过接口，统一View类型。
     */
    public interface ScrollableView{
        /**
         * May return null, which isAtTop and fling treat as having no scrollable view.
         */
        View getView();
    }
}
