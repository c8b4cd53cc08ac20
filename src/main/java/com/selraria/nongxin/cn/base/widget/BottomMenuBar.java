/*
 * A horizontal bottom tab bar whose tabs are added in code by addTab; each tab's index in mTabView
 * is the position reported to one OnTabSelectedListener. A shared click listener compares the
 * clicked index with mCurrentPosition. It reports either a reselection, or a selection followed by
 * an unselection of the previous tab, and then refreshes every tab's selected state.
 * setCurrentItem goes through the same click path, and the saved instance state keeps only the
 * current index.
 */
package com.selraria.nongxin.cn.base.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;

import com.selraria.nongxin.cn.base.R;

import java.util.ArrayList;
import java.util.List;

public class BottomMenuBar extends LinearLayout {

    /**
     * The order of addTab calls fixes each tab's index.
     */
    public List<BottomTabView> mTabView = new ArrayList<>();
    public OnTabSelectedListener mListener;
    /**
     * Starts at 0 with no tab marked selected, so a first click on tab 0 is reported as a
     * reselection.
     */
    public int mCurrentPosition = 0;
    /**
     * When true, tabs are updated through the two-argument setSelected, which also clears the icon
     * color filter on deselection.
     */
    public boolean changeColorEnable = false;

    public BottomMenuBar(Context context) {
        this(context, null);
        setOrientation(HORIZONTAL);
    }

    public BottomMenuBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setOrientation(HORIZONTAL);
    }

    public BottomMenuBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public BottomTabView addTab(Context context, int resid, String text, @ColorRes int titleColor) {
        // With wrap-content width and weight 1 on every tab, the tabs share the bar's spare width
        // evenly.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, // width
                getResources().getDimensionPixelSize(R.dimen.base_bottombar_height));    // height
        params.weight = 1f;
        BottomTabView bottomTabView = new BottomTabView(context);
        bottomTabView.setIcon(resid);
        bottomTabView.setTitle(text);
        // A value of 0 means no color resource was given, and the tab keeps its default title
        // color.
        if (titleColor != 0) {
            bottomTabView.setTitleColorStateList(titleColor);
        }
        addView(bottomTabView, params);
        bottomTabView.setOnClickListener(tabClickListener);
        mTabView.add(bottomTabView);
        return bottomTabView;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index, int lastPosition);

        void onTabUnselected(int index);

        void onTabReselected(int index);
    }


    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    public View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a listener, clicks neither change mCurrentPosition nor refresh the tabs'
            // selected state.
            if (mListener == null) {
                return;
            }
            // indexOf returns -1 for a view that was not added through addTab.
            int position = mTabView.indexOf(v);
            if (mCurrentPosition == position) {
                mListener.onTabReselected(position);
            } else {
                int previousPosition = mCurrentPosition;
                mCurrentPosition = position;
                mListener.onTabSelected(position, previousPosition);

                // The listener is told about the new tab first, then about the old index as
                // unselected.
                mListener.onTabUnselected(previousPosition);

                setSelect(position);
            }

        }
    };

    /***
     * 更新所有Tab的选中状态
     */
    private void setSelect(int position) {
        for (int i = 0; i < mTabView.size(); i++) {
            boolean select = i == position;
            if (changeColorEnable)
                mTabView.get(i).setSelected(select, true);
            else
                mTabView.get(i).setSelected(select);
        }
    }

    public BottomTabView getTab(int position) {
        return mTabView.get(position);
    }

    public void setChangeColorEnable(boolean changeColorEnable) {
        this.changeColorEnable = changeColorEnable;
    }

    public int getCurrentItemPosition() {
        return mCurrentPosition;
    }

    public void setCurrentItem(int position) {
        // Runs later on the UI thread. performClick then goes through tabClickListener; if
        // position is already current, only onTabReselected fires.
        post(new Runnable() {
            @Override
            public void run() {
                if (changeColorEnable)
                    mTabView.get(position).setSelected(true, true);
                else
                    mTabView.get(position).setSelected(true);
                mTabView.get(position).performClick();
            }
        });

    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Tab visuals are refreshed only when the restored index differs, but the field is always
        // updated.
        if (mCurrentPosition != savedState.position) {
            setSelect(savedState.position);
        }
        mCurrentPosition = savedState.position;

    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        // Only the selected index is saved on top of the superclass state.
        return new SavedState(parcelable, mCurrentPosition);
    }


    public static class SavedState extends BaseSavedState {
        public int position;

        /**
         * Constructor called from {@link BottomMenuBar#onSaveInstanceState()}
         *
         * @param superState The state of the superclass of this view
         * @param position   The current tab index for bottomBar.
         */
        public SavedState(Parcelable superState, int position) {
            super(superState);
            this.position = position;
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        public SavedState(Parcel in) {
            super(in);
            // Reads in the same order writeToParcel writes: the superclass state first, then the
            // index.
            position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(position);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }

        };
    }

}
