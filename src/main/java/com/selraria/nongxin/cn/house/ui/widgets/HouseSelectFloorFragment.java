/*
 * Shows two wheels for picking a floor and the building's total floor count, each from 1 to 99,
 * and passes the chosen pair to a RoomTypeDialogFragment.OnItemSelectedListener. newInstance
 * stores the starting pair in the arguments. initData reads them back and builds both wheels, so
 * it needs initView to have found and styled the wheels first. Turning the floor wheel rebuilds
 * the total list to start at the chosen floor, keeping the total no lower than the floor, then
 * reports through onComplete. Turning the total wheel reports the pair read from both wheels.
 * selectedFloor and selectedTotal hold the last pair and are shared by both wheel listeners and
 * onComplete.
 */
package com.selraria.nongxin.cn.house.ui.widgets;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.dorlero.commonlib.utils.ThemeUtil;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.house.R;
import com.selraria.nongxin.cn.house.entity.Common;

import app.callback.CompletionCallback;

import java.util.ArrayList;
import java.util.List;

public class HouseSelectFloorFragment extends BaseFragment implements CompletionCallback {

    public WheelView floorWheel;
    public WheelView totalWheel;
    public RoomTypeDialogFragment.OnItemSelectedListener listener;
    public Common selectedFloor;
    public Common selectedTotal;
    /**
     * Kept as a field so the floor listener can check its first item and swap its list in place.
     */
    public HouseSelectFloorFragment.FloorWheelAdapter totalAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.house_fragment_select_floor;
    }


    @Override
    public void initData() {
        if (getArguments() != null) {
            selectedFloor = getArguments().getParcelable("floor");
            selectedTotal = getArguments().getParcelable("total");
        }
        List<Common> floorsTotal = new ArrayList<>();
        // Stays -1 when no starting total matches 1 to 99, leaving the wheel at its default
        // position.
        int selectedIndexTotal = -1;
        for (int i = 1; i <= 99; i++) {
            floorsTotal.add(new Common("共" + i + "层", i));
            if (selectedTotal != null && selectedTotal.value == i) {
                // The list starts at 1, so value i sits at index i - 1; a starting total of 6
                // gives index 5.
                selectedIndexTotal = i - 1;
            }
        }

        totalAdapter = new FloorWheelAdapter(floorsTotal);
        totalWheel.setAdapter(totalAdapter);
        if (selectedIndexTotal > -1)
            totalWheel.setCurrentItem(selectedIndexTotal);

        List<Common> floors = new ArrayList<>();
        int selectedIndex = -1;
        for (int i = 1; i <= 99; i++) {
            floors.add(new Common(i + "层", i));
            if (selectedFloor != null && selectedFloor.value == i) {
                selectedIndex = i - 1;
            }
        }

        // The floor wheel's adapter is never replaced, so its list stays 1 to 99.
        floorWheel.setAdapter(new FloorWheelAdapter(floors));
        if (selectedIndex > -1)
            floorWheel.setCurrentItem(selectedIndex);
    }

    /**
     * Shared styling for both wheels: no wrap-around, accent-coloured divider and centre text, and
     * grey text for the other rows.
     */
    private void configureWheel(final WheelView wheel) {
        wheel.setCyclic(false);
        wheel.setTextSize(18f);
        wheel.setDividerColor(ThemeUtil.accentColor(getContext()));
        wheel.setDividerType(WheelView.DividerType.FILL);
        wheel.setTextColorCenter(ThemeUtil.accentColor(getContext()));
        wheel.setTextColorOut(ContextCompat.getColor(getContext(), R.color.color_grey_888888));
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        floorWheel = view.findViewById(R.id.wheelFloor);
        totalWheel = view.findViewById(R.id.wheelTotal);
        configureWheel(floorWheel);
        configureWheel(totalWheel);
        floorWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Reads the item at the wheel's current position rather than using the index
                // argument.
                selectedFloor = (Common) floorWheel.getAdapter().getItem(floorWheel.getCurrentItem());
                // Total floors must not start below the selected floor
                if (totalAdapter.getItem(0).value != selectedFloor.value){
                    // Example: picking floor 5 with a previous total of 8 builds 共5层 to 共99层 (95
                    // items) and selects index 3, which is 共8层. With a previous total of 4 or 5
                    // the index stays 0, so the total becomes 5. The rebuild is skipped when the
                    // list already starts at the chosen floor.
                    List<Common> list = new ArrayList<>();
                    int selectedIndexTotal = 0;

                    // Math.max keeps the start at 1 or above even if the floor value is lower.
                    for (int j = Math.max(selectedFloor.value,1); j <= 99; j++) {
                        list.add(new Common("共" + j + "层", j));
                        if (selectedTotal != null && selectedTotal.value > selectedFloor.value &&  selectedTotal.value == j) {
                            selectedIndexTotal = list.size() - 1;
                        }
                    }
                    // The same adapter object receives the new list and is set on the wheel again
                    // so the wheel reads the new item count before the position is set.
                    totalAdapter.setItems(list);
                    totalWheel.setAdapter(totalAdapter);
                    totalWheel.setCurrentItem(selectedIndexTotal);
                    // Updates the stored total to match the wheel, since the old total may no
                    // longer be in the list.
                    selectedTotal = list.get(selectedIndexTotal);

                }
                // Runs even when no rebuild happened, so every floor change is passed on to the
                // listener.
                onComplete();
            }
        });
        totalWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Without a listener nothing is read or stored here, unlike the floor wheel's
                // handler.
                if (listener != null) {
                    selectedFloor = (Common) floorWheel.getAdapter().getItem(floorWheel.getCurrentItem());
                    selectedTotal = (Common) totalWheel.getAdapter().getItem(totalWheel.getCurrentItem());
                    if (selectedFloor != null && selectedTotal != null) {
                        listener.onItemSelected(selectedFloor, selectedTotal);
                    }
                }

            }
        });
    }

    public void setOnItemSelectedListener(RoomTypeDialogFragment.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onReceiverNotify(int action, Object data, int resultCode) {

    }

    @Override
    public void onComplete() {
        // Reports the stored pair when both values are set; otherwise it reads both wheels'
        // current items, which needs the wheels and their adapters to exist.
        if (listener != null && selectedFloor != null && selectedTotal != null) {
            listener.onItemSelected(selectedFloor, selectedTotal);
        } else if (listener != null && totalWheel != null && totalWheel.getAdapter() != null) {
            selectedFloor = (Common) floorWheel.getAdapter().getItem(floorWheel.getCurrentItem());
            selectedTotal = (Common) totalWheel.getAdapter().getItem(totalWheel.getCurrentItem());
            if (selectedFloor != null && selectedTotal != null) {
                listener.onItemSelected(selectedFloor, selectedTotal);
            }
        }
    }

    /**
     * Either value may be null, leaving that wheel at its default position; the keys match those
     * read in initData.
     */
    public static HouseSelectFloorFragment newInstance(Common floor, Common total) {
        HouseSelectFloorFragment frag = new HouseSelectFloorFragment();
        Bundle args = new Bundle();
        args.putParcelable("floor", floor);
        args.putParcelable("total", total);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Serves a list to a WheelView; setItems replaces the list used for the count and lookups, and
     * getItem expects an index within range.
     */
    public static class FloorWheelAdapter implements WheelAdapter<Common> {

        public List<Common> items;

        public FloorWheelAdapter(List<Common> items) {
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Common getItem(int index) {
            return items.get(index);
        }

        @Override
        public int indexOf(Common common) {
            return 0;
        }

        public void setItems(List<Common> items) {
            this.items = items;
        }
    }
}
