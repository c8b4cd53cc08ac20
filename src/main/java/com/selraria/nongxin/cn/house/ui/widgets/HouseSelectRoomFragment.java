/*
 * Shows three wheels for picking the number of rooms (1 to 15), halls (0 to 15) and bathrooms (0
 * to 15), and passes the triple to a RoomTypeDialogFragment.OnItemSelectedListener. newInstance
 * stores a starting triple in the arguments, and initData reads them to preselect each wheel, so
 * initView must have found the wheels first. The three wheels share one listener setup in
 * configureWheel, so turning any of them re-reads all three current items and reports the full
 * triple. onComplete reports the stored triple or, failing that, reads it from the wheels.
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

public class HouseSelectRoomFragment extends BaseFragment implements CompletionCallback {

    public WheelView roomWheel;
    public WheelView hallWheel;
    public WheelView bathWheel;
    public RoomTypeDialogFragment.OnItemSelectedListener listener;
    public Common selectedRoom;
    public Common selectedHall;
    /**
     * These three fields hold the last triple and are written by the wheel listener, initData and
     * onComplete.
     */
    public Common selectedBathroom;

    @Override
    public int getLayoutId() {
        return R.layout.house_fragment_select_room;
    }


    @Override
    public void initData() {
        if (getArguments() != null) {
            selectedRoom = getArguments().getParcelable("room");
            selectedHall = getArguments().getParcelable("hall");
            selectedBathroom = getArguments().getParcelable("bathroom");
        }
        List<Common> rooms = new ArrayList<>();
        int roomIndex = -1;
        // Rooms start at 1, so value i sits at index i - 1, while halls and bathrooms start at 0
        // and their index equals the value; for 3 rooms, 2 halls and 1 bathroom the indexes are 2,
        // 2 and 1.
        for (int i = 1; i <= 15; i++) {
            rooms.add(new Common(i + "室", i));
            if (selectedRoom != null && selectedRoom.value == i) {
                roomIndex = i - 1;
            }
        }

        List<Common> halls = new ArrayList<>();
        int hallIndex = -1;
        for (int i = 0; i <= 15; i++) {
            halls.add(new Common(i + "厅", i));
            if (selectedHall != null && selectedHall.value == i) {
                hallIndex = i;
            }
        }

        List<Common> bathrooms = new ArrayList<>();
        int bathRoomIndex = -1;
        for (int i = 0; i <= 15; i++) {
            bathrooms.add(new Common(i + "卫", i));
            if (selectedBathroom != null && selectedBathroom.value == i) {
                bathRoomIndex = i;
            }
        }

        // Each wheel gets its own adapter over a list that is not changed afterwards.
        roomWheel.setAdapter(new CountWheelAdapter(rooms));
        hallWheel.setAdapter(new CountWheelAdapter(halls));
        bathWheel.setAdapter(new CountWheelAdapter(bathrooms));
        // An index of -1 means no starting value matched, so that wheel stays at its default
        // position.
        if (roomIndex > -1)
            roomWheel.setCurrentItem(roomIndex);
        if (hallIndex > -1)
            hallWheel.setCurrentItem(hallIndex);
        if (bathRoomIndex > -1)
            bathWheel.setCurrentItem(bathRoomIndex);
    }

    /**
     * Styles one wheel and installs the shared listener; called once for each of the three wheels.
     */
    private void configureWheel(final WheelView wheel) {
        wheel.setCyclic(false);
        wheel.setTextSize(18f);
        wheel.setDividerColor(ThemeUtil.accentColor(getContext()));
        wheel.setDividerType(WheelView.DividerType.FILL);
        wheel.setTextColorCenter(ThemeUtil.accentColor(getContext()));
        wheel.setTextColorOut(ContextCompat.getColor(getContext(), R.color.color_grey_888888));
        wheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The listener field is read each time a wheel moves, so a listener set after
                // initView still receives changes.
                if (HouseSelectRoomFragment.this.listener != null) {
                    // Reads the current position of every wheel, not just the one that moved, so
                    // the reported triple reflects all three wheels.
                    selectedRoom = (Common) roomWheel.getAdapter().getItem(roomWheel.getCurrentItem());
                    selectedHall = (Common)hallWheel.getAdapter().getItem(hallWheel.getCurrentItem());
                    selectedBathroom = (Common)bathWheel.getAdapter().getItem(bathWheel.getCurrentItem());
                    if (selectedRoom != null && selectedHall != null && selectedBathroom != null)
                        listener.onItemSelected(selectedRoom, selectedHall, selectedBathroom
                        );
                }
            }
        });
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // initData dereferences these wheels, so it must run after this method.
        roomWheel = view.findViewById(R.id.wheelRoom);
        hallWheel = view.findViewById(R.id.wheelHall);
        bathWheel = view.findViewById(R.id.wheelBathRoom);
        configureWheel(roomWheel);
        configureWheel(hallWheel);
        configureWheel(bathWheel);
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
        // The fallback branch checks only bathWheel as a sign the views are ready, relying on
        // initView assigning all three wheels together.
        if (listener != null && selectedBathroom != null && selectedHall != null && selectedRoom != null) {
            listener.onItemSelected(selectedRoom,
                    selectedHall,
                    selectedBathroom
            );
        } else if (listener != null && bathWheel != null && bathWheel.getAdapter() != null) {
            selectedRoom = (Common) roomWheel.getAdapter().getItem(roomWheel.getCurrentItem());
            selectedHall = (Common)hallWheel.getAdapter().getItem(hallWheel.getCurrentItem());
            selectedBathroom = (Common)bathWheel.getAdapter().getItem(bathWheel.getCurrentItem());
            if (selectedRoom != null && selectedHall != null && selectedBathroom != null)
                listener.onItemSelected(selectedRoom, selectedHall, selectedBathroom
                );
        }
    }

    /**
     * Any argument may be null, leaving that wheel at its default position; the keys match those
     * read in initData.
     */
    public static HouseSelectRoomFragment newInstance(Common room, Common hall, Common bathroom) {
        HouseSelectRoomFragment frag = new HouseSelectRoomFragment();
        Bundle args = new Bundle();
        args.putParcelable("room", room);
        args.putParcelable("hall", hall);
        args.putParcelable("bathroom", bathroom);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Same shape as the floor fragment's adapter but without setItems, since these lists are not
     * replaced once built.
     */
    public static class CountWheelAdapter implements WheelAdapter<Common> {

        public List<Common> items;

        public CountWheelAdapter(List<Common> items) {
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
    }
}
