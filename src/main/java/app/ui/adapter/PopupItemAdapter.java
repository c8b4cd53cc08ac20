/*
 * Single-selection adapter for popup rows. getView binds each string and stores the row position
 * as the view's tag, and one shared click listener reads that tag back to update selectedPosition
 * and forward the click. With showCheckMark set, only the row at selectedPosition shows the check
 * image.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selraria.nongxin.cn.R;

import java.util.List;

public class PopupItemAdapter extends ArrayAdapter<String> {
    public Context context;
    public List<String> items;
    public boolean showCheckMark;
    /**
     * -1 means no row is selected.
     */
    public int selectedPosition = -1;
    public View.OnClickListener itemClickListener;
    public OnItemClickListener onItemClickListener;

    public PopupItemAdapter(Context context, List<String> items, boolean showCheckMark) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        this.showCheckMark = showCheckMark;
        initItemClickListener();
    }

    private void initItemClickListener() {
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the row that is already selected skips the refresh, but the external
                // listener below is still notified.
                if (selectedPosition != (int) v.getTag()) {
                    selectedPosition = (int) v.getTag();
                    // setSelection checks the bounds and calls notifyDataSetChanged, so every
                    // visible row redraws its check mark.
                    setSelection(selectedPosition);
                }

                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, (Integer) v.getTag());
                }
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_content, parent, false);
        }

        TextView itemTextView = convertView.findViewById(R.id.item_textView_popItem);
        ImageView imageView = convertView.findViewById(com.nx086.nim_chat.R.id.confirm);
        // Must be set on every bind, because recycled views still carry their old position and the
        // shared click listener reads it.
        convertView.setTag(position);
        itemTextView.setText(items != null && position < items.size() ? items.get(position) : "");

        convertView.setOnClickListener(itemClickListener);

        // Without showCheckMark, neither the background nor the check image is touched.
        if (showCheckMark) {
            convertView.setBackgroundColor(Color.WHITE);
            if (position == selectedPosition) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSelection(int selectedPosition) {
        if (items != null && selectedPosition < items.size()) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    /**
     * Changes the selection without notifyDataSetChanged, so visible rows keep their old check
     * marks until the next redraw.
     */
    public void setSelectedPositionSilently(int position) {
        this.selectedPosition = position;
    }

    public int getCurrentPosition() {
        // Example: with three items, a selectedPosition of 5 reports -1, while 1 reports 1.
        return (items != null && selectedPosition < items.size()) ? selectedPosition : -1;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
