/*
 * Shows a single-column, non-cyclic wheel picker over a list of Common options passed in the
 * arguments, and preselects the option whose value matches a given one. newInstance builds the
 * argument bundle that initData reads back under the keys "type" and "data". Both scrolling to an
 * item and calling onComplete pass the current Common to the callback set with setCallback.
 * initView must run before initData, because initData uses wheelView.
 */
package com.selraria.nongxin.cn.house.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.dorlero.commonlib.utils.ThemeUtil;
import com.selraria.nongxin.cn.base.observer.callback.AdapterToActivityCallBack;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.house.R;
import com.selraria.nongxin.cn.house.entity.Common;

import app.callback.CompletionCallback;

import java.util.ArrayList;

public class HouseWheelFragment extends BaseFragment implements CompletionCallback {

    public WheelView wheelView;
    /**
     * Options read from the "type" argument; if they are null the adapter reports zero items.
     */
    public ArrayList<Common> items;
    /**
     * Receives the chosen Common; while it is null, selections are dropped.
     */
    public AdapterToActivityCallBack callback;

    @Override
    public void addListener() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.house_fragment_wheel;
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            items = getArguments().getParcelableArrayList("type");
            Common value = getArguments().getParcelable("data");
            if (items != null && value != null) {
                for (int i = 0; i < items.size(); i++) {
                    // The loop has no break, so if several options share the value, the last match
                    // is preselected.
                    if (items.get(i).value == value.value) {
                        wheelView.setCurrentItem(i);
                    }
                }
            }
            // The adapter is only installed when arguments exist; without them the wheel has no
            // adapter, and onComplete then reports nothing.
            wheelView.setAdapter(new WheelAdapter() {

                @Override
                public int getItemsCount() {
                    return items == null ? 0 : items.size();
                }

                @Override
                public Object getItem(int i) {
                    return items.get(i);
                }

                @Override
                public int indexOf(Object o) {
                    return 0;
                }
            });
        }
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                if (callback != null) {
                    // Reports the item at the new index each time the user stops on a different
                    // option.
                    callback.onAdapterCallBack(wheelView.getAdapter().getItem(i));
                }
            }
        });
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        wheelView = view.findViewById(R.id.wheelview);
        wheelView.setCyclic(false);
        wheelView.setTextSize(18);
        wheelView.setDividerColor(ThemeUtil.accentColor(getContext()));
        wheelView.setDividerType(WheelView.DividerType.FILL);
        wheelView.setTextColorCenter(ThemeUtil.accentColor(getContext()));
        wheelView.setTextColorOut(ContextCompat.getColor(getContext(), R.color.color_grey_888888));
    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onComplete() {
        // Guards against calls made before the view or adapter exists, because the owning dialog
        // may call this on pages it has not yet shown.
        if (callback != null && wheelView != null
                && wheelView.getAdapter() != null) {
            // Reports the current item even if the user never scrolled, so the preselected or
            // first option counts as chosen.
            callback.onAdapterCallBack(wheelView.getAdapter()
                    .getItem(wheelView.getCurrentItem()));
        }
    }

    public void setCallback(AdapterToActivityCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiverNotify(int action, Object data, int resultCode) {

    }

    /**
     * Either argument may be null. A null selected value skips preselection.
     */
    public static HouseWheelFragment newInstance(ArrayList<Common> options, Common selected) {
        Bundle args = new Bundle();
        // These keys must match the ones initData reads; a null selected value is stored as null
        // and skips preselection.
        args.putParcelableArrayList("type", options);
        args.putParcelable("data", selected);
        HouseWheelFragment fragment = new HouseWheelFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
