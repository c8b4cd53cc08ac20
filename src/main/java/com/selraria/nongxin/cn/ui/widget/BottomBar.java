/*
 * Bottom navigation bar that starts with four tab views inflated from a layout and sends every tab
 * click through one shared listener to an OnTabSelectedListener. A click on a new tab updates
 * currentIndex, fires the callbacks, restyles the tabs and switches rotation of the third tab. A
 * click on the current tab fires only the reselect callback. The bar hides by translating down by
 * its own height and shows by translating back to zero, and a request made before layout waits for
 * the next pre-draw pass. currentIndex is kept across state restore through SavedState.
 */
package com.selraria.nongxin.cn.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.widget.BottomTabView;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends FrameLayout {

    /**
     * Slide length in milliseconds for animated show and hide in applyVisibility.
     */
    public static final int ANIMATION_DURATION = 200;

    public final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    /**
     * Holds the requested state, not the end of the animation: applyVisibility sets it before
     * translating, so isBarVisible reports the target at once.
     */
    public boolean barShown = true;

    public OnTabSelectedListener tabSelectedListener;

    /**
     * List order sets the positions: 0 takes the unread count, 1 the new-friend count, 2 is
     * rotatingTab and 3 is mineTab; indexOf on this list turns a clicked view into a position.
     */
    public List<BottomTabView> tabs = new ArrayList<>();

    public int currentIndex = 0;

    public BottomTabView rotatingTab;

    public BottomTabView mineTab;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * Posted so the click runs after pending work on the view's queue; performClick sends it
     * through tabClickListener exactly like a tap, and an out-of-range position fails only when
     * the posted task runs.
     */
    public void setCurrentItem(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                tabs.get(position).performClick();
            }
        });
    }

    public int getCurrentItemPosition() {
        return currentIndex;
    }

    public void setNewFriendCount(int newFriendCount) {
        tabs.get(1).setCount(newFriendCount);
    }

    public String getNewFriendCount() {
        return tabs.get(1).getCount();
    }

    public void setUnreadCount(int unreadCount) {
        tabs.get(0).setCount(unreadCount);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's children here, so the findViewById
        // calls below can find the tabs.
        inflate(context, R.layout.bottombar_layout, this);
        tabs.add((BottomTabView) findViewById(R.id.tab1));
        tabs.add((BottomTabView) findViewById(R.id.tab2));
        rotatingTab = findViewById(R.id.tab3);
        mineTab = findViewById(R.id.tab4);
        tabs.add(rotatingTab);
        tabs.add(mineTab);

        mineTab.setNewIconSize(true);
        for (BottomTabView tab : tabs) {
            tab.setOnClickListener(tabClickListener);
        }
        // A full-width divider one pixel high, drawn in the common_line colour, is added after the
        // inflated children so it draws above them.
        View view = new View(context);
        view.setLayoutParams(
                new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.common_line));
        addView(view);
        // Starts the third tab spinning unless the layout already marks it selected.
        updateRotation();
    }

    private void updateRotation() {
        if (!rotatingTab.isSelected()) {
            rotatingTab.startRotation();
        } else {
            rotatingTab.stopRotation();
        }
    }

    private void setSelect(int selectPosition) {
        for (int i = 0; i < tabs.size(); ++i) {
            // The second argument is false only for position 2.
            tabs.get(i).setSelected(i == selectPosition, i != 2);
        }
        // Selecting the third tab drops its icon from y -100 to 0 with a bounce over 500 ms.
        if (selectPosition == 2) {
            ObjectAnimator objectAnimator =
                    ObjectAnimator.ofFloat(tabs.get(selectPosition).getTabIcon(), "y", -100, 0);
            objectAnimator.setDuration(500);
            objectAnimator.setInterpolator(new BounceInterpolator());
            objectAnimator.start();
        }
    }

    public OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener set, a click changes nothing: currentIndex, tab styles and rotation
            // all stay as they were.
            if (tabSelectedListener == null) {
                return;
            }
            int newIndex = tabs.indexOf(v);
            if (currentIndex == newIndex) {
                tabSelectedListener.onTabReselected(newIndex);
            } else {
                int oldIndex = currentIndex;
                currentIndex = newIndex;
                // The listener gets onTabSelected before onTabUnselected, and both run before the
                // tab visuals change.
                tabSelectedListener.onTabSelected(newIndex, oldIndex);
                tabSelectedListener.onTabUnselected(oldIndex);
                setSelect(newIndex);
                updateRotation();
            }
        }
    };

    public boolean isBarVisible() {
        return barShown;
    }

    public void hideAnimated() {
        hide(true);
    }

    public void showAnimated() {
        show(true);
    }

    public void hide(boolean animated) {
        applyVisibility(false, animated, false);
    }

    public void show(boolean animated) {
        applyVisibility(true, animated, false);
    }

    public void addTab(BottomTabView tab, int index) {
        tabs.add(index, tab);
        tab.setOnClickListener(tabClickListener);
    }

    public void stopRotation() {
        if (rotatingTab != null) {
            rotatingTab.stopRotation();
        }
    }

    private void applyVisibility(final boolean show, final boolean animated,
            final boolean force) {
        // force lets the deferred pre-draw retry through, because barShown already holds the
        // target by then.
        if (barShown != show || force) {
            barShown = show;
            final int barHeight = getHeight();
            // Not laid out yet: retry once the height is known
            if (barHeight == 0 && !force) {
                // If the observer is no longer alive, the code falls through and applies a
                // translation based on height 0.
                final ViewTreeObserver vto = getViewTreeObserver();
                if (vto.isAlive()) {
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The observer is fetched again because the one captured earlier may
                            // no longer be alive when pre-draw fires.
                            ViewTreeObserver currentVto = getViewTreeObserver();
                            if (currentVto.isAlive()) {
                                currentVto.removeOnPreDrawListener(this);
                            }
                            applyVisibility(show, animated, true);
                            // Returning true lets the current frame draw.
                            return true;
                        }
                    });
                    return;
                }
            }
            // Shown means translation 0; hidden pushes the bar down by its full height, so a 56 px
            // bar gets translationY 56 and sits just below its resting place.
            int value = show ? 0 : barHeight;

            if (animated) {
                animate().setInterpolator(interpolator).setDuration(ANIMATION_DURATION)
                        .translationY(value);
            } else {
                ViewCompat.setTranslationY(this, value);
            }
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        return new SavedState(superState, currentIndex);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // Only the old and new tabs are restyled, using the one-argument setSelected, so neither
        // the bounce nor updateRotation runs here.
        if (currentIndex != savedState.position) {
            tabs.get(currentIndex).setSelected(false);
            tabs.get(savedState.position).setSelected(true);
        }
        currentIndex = savedState.position;
    }

    public void setMineTabNewIconVisible(boolean mineTabNewIconVisible) {
        mineTab.setNewIconVisible(mineTabNewIconVisible);
    }

    /**
     * Saves only the selected position; it is written after the superclass state and read back in
     * the same order.
     */
    public static class SavedState extends BaseSavedState {
        public int position;
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public SavedState[] newArray(int i) {
                return new SavedState[i];
            }
        };

        public SavedState(Parcelable state, int position) {
            super(state);
            this.position = position;
        }

        public SavedState(Parcel in) {
            super(in);
            position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(position);
        }
    }

    public interface OnTabSelectedListener {
        /**
         * Called when the tab has been selected (clicked)
         *
         * @param position The position of the tab that was selected
         * @param prePosition The position of the previous tab
         */
        void onTabSelected(int position, int prePosition);

        /**
         * Called when the tab has been unselected (clicked)
         *
         * @param position The position of the previous tab that was unselected
         */
        void onTabUnselected(int position);

        /**
         * Called when the current tab has been clicked again
         *
         * @param position The position of the tab that was reselected
         */
        void onTabReselected(int position);
    }
}
