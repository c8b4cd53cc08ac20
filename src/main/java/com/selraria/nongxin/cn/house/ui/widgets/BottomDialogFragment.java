/*
 * Bottom-sheet dialog that collects three choices, one per ViewPager page, where each page is a
 * HouseWheelFragment and a row of three tab views shows each title and chosen name. The "type"
 * argument picks either the decoration, heating and elevator options or the housing type,
 * ownership and property-years options. Each page's callback writes firstSelected, secondSelected
 * or thirdSelected and refreshes the tab texts. Leaving a page, by swiping or by the confirm
 * button, first calls onComplete on that page so its current item is recorded. On dismissal, the
 * listener receives all three values in order, but only if all three are set; initView must run
 * before initData because the option loaders write to tabViews and hintView.
 */
package com.selraria.nongxin.cn.house.ui.widgets;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorlero.commonlib.utils.AppUtil;
import com.selraria.nongxin.cn.base.observer.callback.AdapterToActivityCallBack;
import com.selraria.nongxin.cn.base.ui.BaseDialogFragment;
import com.selraria.nongxin.cn.house.R;
import com.selraria.nongxin.cn.house.entity.Common;
import com.selraria.nongxin.cn.house.ui.fragment.HouseWheelFragment;

import app.buildinfo.house.HouseOptions;

import java.util.ArrayList;
import java.util.List;

public class BottomDialogFragment extends BaseDialogFragment {

    public interface OnSelectedListener {
        void onSelected(Common... values);
    }

    /**
     * Compared with the "type" argument; any value other than this one loads the property options.
     */
    public static int TYPE_DECORATION = 1;
    public static int TYPE_PROPERTY = 2;

    public BottomDialogTabView[] tabViews;
    public TextView hintView;
    public TextView confirmButton;
    public ViewPager viewPager;

    public List<String> titles;
    public HouseWheelFragment[] pages;
    /**
     * Passed as the preselection when pages are built, and overwritten by the first page's
     * callback; null skips preselection.
     */
    public Common firstSelected;
    public Common secondSelected;
    public Common thirdSelected;
    public OnSelectedListener selectedListener;

    /**
     * Index of the page shown last, so onPageSelected can record that page's pick before
     * switching.
     */
    public int currentPage = 0;

    @Override
    public void addListener() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.house_fragment_bottom_dialog;
    }

    @Override
    public void initData() {
        // Without arguments, the decoration options are used.
        int type = TYPE_DECORATION;
        if (getArguments() != null) {
            type = getArguments().getInt("type", TYPE_DECORATION);
        }
        //装修
        if (type == TYPE_DECORATION) {
            loadDecorationOptions();
        } else {
            loadPropertyOptions();
        }
        updateTabTexts();
        // The callbacks are kept in an array so instantiateItem can attach them again to page
        // fragments that the FragmentManager restored.
        final AdapterToActivityCallBack[] callbacks = new AdapterToActivityCallBack[3];
        pages[0].setCallback(callbacks[0] = new AdapterToActivityCallBack() {
            @Override
            public void onAdapterCallBack(Object o) {
                firstSelected = (Common) o;
                updateTabTexts();
            }
        });
        pages[1].setCallback(callbacks[1] = new AdapterToActivityCallBack() {
            @Override
            public void onAdapterCallBack(Object o) {
                secondSelected = (Common) o;
                updateTabTexts();
            }
        });
        pages[2].setCallback(callbacks[2] = new AdapterToActivityCallBack() {
            @Override
            public void onAdapterCallBack(Object o) {
                thirdSelected = (Common) o;
                updateTabTexts();
            }
        });
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {

            @Override
            public int getCount() {
                return pages.length;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // After a state restore the pager may return a restored fragment instead of the
                // new one in pages; attaching its callback and replacing the array entry keeps
                // selections and onComplete calls going to the live fragment.
                HouseWheelFragment page = (HouseWheelFragment) super.instantiateItem(container, position);
                if (page != pages[position]) {
                    page.setCallback(callbacks[position]);
                    pages[position] = page;
                }
                return page;
            }

        });
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        tabViews = new BottomDialogTabView[3];
        tabViews[0] = view.findViewById(R.id.tabview1);
        tabViews[1] = view.findViewById(R.id.tabview2);
        tabViews[2] = view.findViewById(R.id.tabview3);
        // The first tab is highlighted to match page 0, which the pager shows first.
        tabViews[0].setSelected(true);
        for (int i = 0; i < tabViews.length; i++) {
            final int finalIndex = i;
            tabViews[i].setOnClickListener(v -> viewPager.setCurrentItem(finalIndex));
        }
        hintView = view.findViewById(R.id.tvlabel);
        confirmButton = view.findViewById(R.id.btnok);
        viewPager = view.findViewById(R.id.viewpager);
        // With three pages and a limit of three, every page stays alive, so onComplete can read
        // the wheel of a page that is not showing.
        viewPager.setOffscreenPageLimit(tabViews.length);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Records the current item of the page being left, so swiping away without
                // scrolling still counts the option that was shown.
                pages[currentPage].onComplete();
                currentPage = position;
                for (int i = 0; i < tabViews.length; i++) {
                    tabViews[i].setSelected(position == i);
                }
                // For example, moving to page 1 of the property options shows "请选择产权类型".
                hintView.setText("请选择" + titles.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        confirmButton.setOnClickListener(v -> {
            int current = viewPager.getCurrentItem();
            // The current page's item is recorded before any check, so on page 2 thirdSelected is
            // already set and only the first two picks need testing below.
            pages[current].onComplete();
            if (current == 0) {
                viewPager.setCurrentItem(1, true);
            } else if (current == 1) {
                viewPager.setCurrentItem(2, true);
            } else {
                // On the last page the button jumps back to the first missing pick; for example,
                // with no first pick it returns to page 0 instead of closing.
                if (firstSelected == null) {
                    viewPager.setCurrentItem(0, true);
                } else if (secondSelected == null) {
                    viewPager.setCurrentItem(1, true);
                } else {
                    // Allowing state loss avoids an exception if the button is tapped after the
                    // host's state has been saved.
                    BottomDialogFragment.this.dismissAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // This runs on every dismissal, including a tap outside; values picked before cancelling
        // are still reported if all three are set.
        if (selectedListener != null && thirdSelected != null
                && secondSelected != null && firstSelected != null) {
            selectedListener.onSelected(firstSelected, secondSelected, thirdSelected);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frameless style lets onStart size and place the window itself.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.BottomDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
        Window window = getDialog().getWindow();
        // A transparent background and zero padding let the content reach the screen edges.
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Anchors the window to the bottom at full width and a fixed height of 320 dp.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = AppUtil.dp2px(getContext(), 320);
        window.setAttributes(layoutParams);
    }


    /**
     * Only non-null picks are written, so a tab keeps its earlier text until a choice exists.
     */
    private void updateTabTexts() {
        if (firstSelected != null) {
            tabViews[0].setValue(firstSelected.name);
        }
        if (secondSelected != null) {
            tabViews[1].setValue(secondSelected.name);
        }
        if (thirdSelected != null) {
            tabViews[2].setValue(thirdSelected.name);
        }
    }

    @Override
    public void onReceiverNotify(int action, Object data, int resultCode) {

    }

    /**
     * Must be set before the dialog is dismissed, because onSelected is only called from
     * onDismiss.
     */
    public void setOnSelectedListener(OnSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    @Override
    public void removeListener() {

    }

    /**
     * Builds three pages from the current picks; it relies on tabViews and hintView already
     * existing.
     */
    private void loadPropertyOptions() {
        titles = new ArrayList<>(3);
        titles.add("房屋类型");
        titles.add("产权类型");
        titles.add("产权年限");
        for (int i = 0; i < 3; i++) {
            tabViews[i].setTitle(titles.get(i));
        }
        hintView.setText("请选择" + titles.get(0));
        pages = new HouseWheelFragment[3];
        pages[0] = HouseWheelFragment.newInstance(HouseOptions.housingTypeOptions(), firstSelected);
        pages[1] = HouseWheelFragment.newInstance(HouseOptions.ownershipOptions(), secondSelected);
        pages[2] = HouseWheelFragment.newInstance(HouseOptions.propertyYearsOptions(), thirdSelected);
    }

    private void loadDecorationOptions() {
        titles = new ArrayList<>(3);
        titles.add("装修");
        titles.add("供暖");
        titles.add("电梯");
        for (int i = 0; i < 3; i++) {
            tabViews[i].setTitle(titles.get(i));
        }
        hintView.setText("请选择" + titles.get(0));
        pages = new HouseWheelFragment[3];
        pages[0] = HouseWheelFragment.newInstance(HouseOptions.decorationOptions(), firstSelected);
        pages[1] = HouseWheelFragment.newInstance(HouseOptions.heatingOptions(), secondSelected);
        pages[2] = HouseWheelFragment.newInstance(HouseOptions.elevatorOptions(), thirdSelected);
    }
}
