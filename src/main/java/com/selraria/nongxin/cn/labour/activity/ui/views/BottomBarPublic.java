/*
 * A bottom navigation bar of four tab views taken from its layout, where each tab's position in
 * the tabs list is the index reported to the listener. Every tab click goes through one shared
 * handler. It compares the tapped index with currentIndex and reports either a reselect or a
 * change plus an unselect, then updates the selected flags. currentIndex survives state saving
 * through SavedState, and setCurrentItem selects a tab in code by replaying a click.
 */
package com.selraria.nongxin.cn.labour.activity.ui.views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selraria.nongxin.cn.base.widget.BottomTabView;
import com.selraria.nongxin.cn.labour.R;

import java.util.ArrayList;
import java.util.List;

public class BottomBarPublic extends FrameLayout {

  /**
   * The order filled in initViews defines the indexes passed to the listener.
   */
  public List<BottomTabView> tabs = new ArrayList<>();
  public int currentIndex = 0;
  public TabSelectedListener tabListener;

  public BottomBarPublic(@NonNull Context context) {
    this(context, null);
  }

  public BottomBarPublic(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BottomBarPublic(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs,defStyleAttr);
    initViews(context, attrs);
  }

  private void initViews(Context context, AttributeSet attrs) {
    inflate(context, R.layout.bottom_public_layout, this);
    BottomTabView tabOddJob = findViewById(R.id.odd_job);
    BottomTabView tabLaborDispatch = findViewById(R.id.labor_dispatch);
    BottomTabView tabOther = findViewById(R.id.other);
    BottomTabView tabMe = findViewById(R.id.me);

    tabs.add(tabOddJob);
    tabs.add(tabLaborDispatch);
    tabs.add(tabOther);
    tabs.add(tabMe);

    for (BottomTabView tab : tabs) {
      tab.setOnClickListener(tabClickListener);
    }
    //顶部添加横线
    View line = new View(context);
    line.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    line.setBackgroundColor(ContextCompat.getColor(context, R.color.common_line));
    // Added last, so the 1 px line sits above the inflated tab layout at the top edge.
    addView(line);
  }

  public View.OnClickListener tabClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // With no listener set, taps change neither currentIndex nor the selected flags.
      if (tabListener == null) {
        return;
      }
      int position = tabs.indexOf(v);
      if (currentIndex == position) {
        tabListener.onTabReselected(position);
      } else {
        //切换tab
        int oldPosition = currentIndex;
        currentIndex = position;
        tabListener.onTabChanged(position, oldPosition);
        tabListener.onTabUnselected(oldPosition);
        setSelect(position);
      }
    }
  };

  /**
   * Only registers the tab for indexing and clicks; it is not added to this layout here. Inserting
   * at or before the current tab shifts currentIndex so it still names the same tab, e.g. current
   * 2 with an insert at 1 gives 3.
   */
  public void addTab(BottomTabView tab, int position) {
    tabs.add(position, tab);
    if (position <= currentIndex) {
      currentIndex++;
    }
    tab.setOnClickListener(tabClickListener);
  }

  private void setSelect(int position) {
    for (int i = 0; i < tabs.size(); i++) {
      boolean select = (i == position);
      tabs.get(i).setSelected(select);
    }
  }

  public int getCurrentItemPosition() {
    return currentIndex;
  }

  @Override
  public void onRestoreInstanceState(Parcelable state) {
    // The cast assumes the state came from this view's onSaveInstanceState.
    final SavedState savedState = (SavedState) state;
    super.onRestoreInstanceState(savedState.getSuperState());
    // Only the old and the saved tab change their flags, and the listener is not called on
    // restore.
    if (currentIndex != savedState.selectedIndex) {
      tabs.get(currentIndex).setSelected(false);
      tabs.get(savedState.selectedIndex).setSelected(true);
    }
    currentIndex = savedState.selectedIndex;
  }

  @Override
  public Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    return new SavedState(superState, currentIndex);
  }

  /**
   * Runs later from the view's message queue. The tab is marked selected first, then the click
   * goes through the shared handler, which reports a reselect if position already equals
   * currentIndex. An out-of-range position throws when the task runs.
   */
  public void setCurrentItem(final int position) {
    post(new Runnable() {
      @Override
      public void run() {
        tabs.get(position).setSelected(true);
        tabs.get(position).performClick();
      }
    });
  }

  public void setOnTabSelectedListener(TabSelectedListener tabSelectedListener) {
    this.tabListener = tabSelectedListener;
  }

  public interface TabSelectedListener {
    void onTabChanged(int newPosition, int oldPosition);
    void onTabReselected(int position);
    void onTabUnselected(int position);
  }

  public static class SavedState extends BaseSavedState {
    public int selectedIndex;

    public SavedState(Parcel source) {
      super(source);
      selectedIndex = source.readInt();
    }

    public SavedState(Parcelable superState, int index) {
      super(superState);
      selectedIndex = index;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // The parent state is written before the index, matching the read order in the Parcel
      // constructor.
      super.writeToParcel(dest, flags);
      dest.writeInt(selectedIndex);
    }

    public static final Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
      public SavedState createFromParcel(Parcel in) {
        return new SavedState(in);
      }

      public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    };
  }
}
