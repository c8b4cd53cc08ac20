/*
 * Shows a bottom-anchored dialog whose three ViewPager pages let the user pick a layout (room,
 * hall and bathroom), an orientation, and a floor with the total floors. Each page reports its
 * picks through a listener that stores them in the dialog's public Common fields and refreshes the
 * tab value labels through updateTabTitles. initData relies on the tab views, label and pager that
 * initView looks up, so initView has to run first. Changing page or pressing OK first calls
 * onComplete on the page being left, so that page can push its pending choice. On dismiss, the
 * listener receives all six values, but only if every one of them is set.
 */
package com.selraria.nongxin.cn.house.ui.widgets;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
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
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.house.R;
import com.selraria.nongxin.cn.house.entity.Common;
import com.selraria.nongxin.cn.house.ui.fragment.HouseWheelFragment;

import app.callback.CompletionCallback;
import app.buildinfo.house.HouseOptions;

import java.util.ArrayList;
import java.util.List;

public class RoomTypeDialogFragment extends BaseDialogFragment{
    public TextView tabLabel;
    public TextView okButton;
    public BottomDialogTabView[] tabViews;
    /**
     * Index of the page shown before the latest page change, so onPageSelected can tell the
     * outgoing page to complete.
     */
    public int currentTabIndex = 0;
    /**
     * Indexed like tabViews and tabTitles (0 layout, 1 orientation, 2 floor); each entry is cast
     * to CompletionCallback below, so it must implement it or a ClassCastException is thrown.
     */
    public BaseFragment[] fragments;
    public List<String> tabTitles;
    public ViewPager viewPager;

    /**
     * Used by the layout and floor pages, which pass their picks as varargs in a fixed order.
     */
    public interface  OnItemSelectedListener{
        void  onItemSelected(Common... commons);
    }

    public BottomDialogFragment.OnSelectedListener selectedListener;

    @Override
    public int getLayoutId() {
        return R.layout.house_fragment_bottom_dialog;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Tab 0 starts selected to match pager page 0. A tab click only moves the pager; the
        // highlight and the prompt then follow from onPageSelected.
        tabViews = new BottomDialogTabView[3];
        tabViews[0] = view.findViewById(R.id.tabview1);
        tabViews[1] = view.findViewById(R.id.tabview2);
        tabViews[2] = view.findViewById(R.id.tabview3);
        tabViews[0].setSelected(true);
        for (int i = 0; i < tabViews.length; i++) {
            final int position = i;
            tabViews[position].setOnClickListener(v -> {
                viewPager.setCurrentItem(position);
            });
        }
        tabLabel = view.findViewById(R.id.tvlabel);
        okButton = view.findViewById(R.id.btnok);
        viewPager = view.findViewById(R.id.viewpager);
        // A limit of 3 keeps all three pages retained, so a page's state survives switching away
        // from it.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            // The outgoing page (currentTabIndex still holds its index) is completed before the
            // index moves; swapping these steps would complete the new page instead.
            @Override
            public void onPageSelected(int position) {
                ((CompletionCallback) fragments[currentTabIndex]).onComplete();
                currentTabIndex = position;
                for (int i = 0; i < tabViews.length; i++) {
                    tabViews[i].setSelected(position == i);
                }
                tabLabel.setText("请选择"+tabTitles.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Commits the current page, then advances 0→1→2. On the last page, a missing layout value
        // sends the user back to page 0 and a missing orientation to page 1. Example: room set but
        // facing null moves to page 1. Floor is not checked here, so the dialog can close without
        // a floor and onDismiss then reports nothing.
        okButton.setOnClickListener(v -> {
            final int currentItem = viewPager.getCurrentItem();
            ((CompletionCallback) fragments[currentItem]).onComplete();
            if(currentItem == 0){
                viewPager.setCurrentItem(1,true);
            }else if(currentItem == 1){
                viewPager.setCurrentItem(2,true);
            }else {
                if(room == null || hall == null || bathroom == null){
                    viewPager.setCurrentItem(0,true);
                    return;
                }
                if(facing == null){
                    viewPager.setCurrentItem(1,true);
                    return;
                }
                // Dismissing leads to onDismiss, which is where the result is delivered.
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Current picks; they are passed to each page's newInstance as initial selections, so values
     * set before initData are shown preselected.
     */
    public Common room;
    public Common hall;
    public Common bathroom;
    public Common facing;
    public Common floor;
    public Common totalFloors;
    @Override
    public void initData() {
        getArguments();

        // Fragments must exist before the adapter reads them, and updateTabTitles shows any preset
        // values.
        initTabsAndFragments();
        updateTabTitles();
        // The adapter hands back the prebuilt instances instead of creating pages on demand.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(),FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public int getCount() {
                return fragments.length;
            }
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }
        });
    }

    private void initTabsAndFragments(){
        tabTitles = new ArrayList<>(3);
        tabTitles.add("户型");
        tabTitles.add("朝向");
        tabTitles.add("楼层");
        for (int i = 0; i < 3; i++) {
            tabViews[i].setTitle(tabTitles.get(i));
        }
        tabLabel.setText("请选择"+tabTitles.get(0));

        fragments = new BaseFragment[3];
        final HouseSelectRoomFragment roomFragment = HouseSelectRoomFragment.newInstance(room,hall,bathroom);
        roomFragment.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(Common... commons) {
                // Expects at least three values, in the order room, hall, bathroom. Fewer throw
                // ArrayIndexOutOfBoundsException.
                room = commons[0];
                hall = commons[1];
                bathroom = commons[2];
                updateTabTitles();
            }
        });
        fragments[0] = roomFragment;

        final HouseWheelFragment facingFragment = HouseWheelFragment.newInstance(HouseOptions.orientationOptions(),facing);
        facingFragment.setCallback(new AdapterToActivityCallBack() {
            @Override
            public void onAdapterCallBack(Object obj) {
                facing = (Common) obj;
                updateTabTitles();
            }
        });
        fragments[1] = facingFragment;
        final HouseSelectFloorFragment floorFragment = HouseSelectFloorFragment.newInstance(floor,totalFloors);
        floorFragment.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(Common... commons) {
                // Expects two values: the floor first, then the total floors.
                floor = commons[0];
                totalFloors = commons[1];
                updateTabTitles();
            }
        });
        fragments[2] = floorFragment;
    }

    /**
     * Updates only the tabs whose values are complete and never clears a label. Example: floor "5"
     * and totalFloors "18" give "5/18".
     */
    private void updateTabTitles(){
        if(room != null && hall != null && bathroom != null){
            tabViews[0].setValue(room.name + hall.name + bathroom.name);
        }
        if(facing != null){
            tabViews[1].setValue(facing.name);
        }
        if(floor != null  && totalFloors != null){
            tabViews[2].setValue(floor.name +"/"+totalFloors.name);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Any dismissal with an incomplete set, such as tapping outside the dialog, reports
        // nothing to the listener.
        if(selectedListener != null && room != null && hall != null && bathroom != null && facing != null && floor != null && totalFloors != null){
            selectedListener.onSelected(room,hall,bathroom,facing,floor,totalFloors);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.BottomDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
        // Makes the window transparent with no padding, pins it to the bottom at full width, and
        // sets its height to 320 converted by AppUtil.dp2px.
        Window win = getDialog().getWindow();
        win.setBackgroundDrawableResource(R.color.transparent);
        win.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = AppUtil.dp2px(getContext(),320);
        win.setAttributes(lp);
    }

    /**
     * The base class's listener hooks are left empty; this dialog registers nothing.
     */
    @Override
    public void addListener() {

    }

    @Override
    public void onReceiverNotify(int action, Object data, int resultCode) {

    }

    @Override
    public void removeListener() {

    }

    /**
     * The listener is read only in onDismiss, so it can be set at any time before the dialog
     * closes.
     */
    public void setOnSelectedListener(BottomDialogFragment.OnSelectedListener listener){
        this.selectedListener = listener;
    }
}
