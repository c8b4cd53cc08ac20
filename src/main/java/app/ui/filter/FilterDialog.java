/*
 * Shows a frameless, bottom-anchored dialog with a horizontal strip of filter thumbnails taken
 * from FilterConfig.FILTERS. Tapping an item stores its position in selectedIndex, redraws the
 * list so the item at that position is highlighted, and reports the position to the listener with
 * isDismiss false. Dismissing the dialog reports the current selection again, this time with
 * isDismiss true. updateSelection lets the host set the highlighted position at any time, because
 * it refreshes the list only once the adapter has been built in onCreateView. Window size,
 * placement and animation are applied in onStart, once the dialog window exists.
 */
package app.ui.filter;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.editvideo.R;

import media.filter.FilterType;
import app.media.util.FilterConfig;

public class FilterDialog extends DialogFragment {

    public RecyclerView recyclerView;
    public BaseQuickAdapter adapter;
    public OnFilterSelectedListener listener;
    /**
     * Position in FilterConfig.FILTERS of the highlighted filter. It defaults to 0, so the first
     * filter is highlighted until a tap or updateSelection changes it.
     */
    public int selectedIndex;
    @Override
    public void dismiss() {
        super.dismiss();
        Log.e("atest", "dismiss: " );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME removes the default dialog frame, and the custom style supplies the
        // theme.
        setStyle(STYLE_NO_FRAME, R.style.BottomDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.record_pop_filter_camera, null, false);
        placeholder();
        initViews(root);

        return root;
    }

    private void placeholder() {
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Passing isDismiss true lets the host tell the selection at close apart from the reports
        // sent on each tap.
        listener.onFilterSelected(selectedIndex, true);
    }

    @Override
    public void onStart() {
        super.onStart();

        /*
         * Set behaviour & animation of dialog
         */
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().getWindow().setWindowAnimations(R.style.AnimBottom);
        }

        /*
         * Set the width of dialog
         */
        Window window = getDialog().getWindow();
        // A transparent background and zero decor padding remove the default dialog inset, so the
        // layout can fill the window edge to edge.
        window.setBackgroundDrawableResource(R.color.transparent);
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams params = window.getAttributes();
        // With dimAmount at 0, the FLAG_DIM_BEHIND flag stays set but the content behind the
        // dialog is not darkened.
        params.dimAmount = 0f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Bottom gravity, full width and wrap-content height make the panel span the screen at the
        // bottom, as tall as its list.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    private void initViews(View root) {
        recyclerView = root.findViewById(R.id.listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new BaseQuickAdapter<FilterType, BaseViewHolder>(R.layout.record_layout_item_filter, FilterConfig.FILTERS) {

            @Override
            public void convert(BaseViewHolder helper, FilterType item) {
                helper.setImageResource(R.id.imageview, item.getThumbnailRes());
                helper.setText(R.id.tvtitle, item.getLabel());

                // The row is compared by reference with the item at selectedIndex. Both branches
                // set the background and the text color because row views are recycled and would
                // otherwise keep the previous row's look.
                if (item == getItem(selectedIndex)) {
                    helper.setBackgroundRes(R.id.viewbg, R.drawable.record_bg_camera_filter_selected);
                    helper.setTextColor(R.id.tvtitle, 0xffface15);
                } else {
                    helper.setBackgroundColor(R.id.viewbg, 0);
                    helper.setTextColor(R.id.tvtitle, 0xffffffff);
                }
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedIndex = position;
                // A full refresh is used because both the previously selected row and the new one
                // must be redrawn.
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onFilterSelected(selectedIndex, false);
                }
            }
        });

        // Binding attaches the adapter to the list, which is what makes convert run for the
        // visible rows.
        adapter.bindToRecyclerView(recyclerView);
    }

    public void updateSelection(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        if (adapter != null) {
            // Before onCreateView the adapter is null, so only the field is stored, and the list
            // reads it when it is first bound.
            adapter.notifyDataSetChanged();
        }
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(int selectedIndex, boolean isDismiss);
    }

    public void setListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }
}
