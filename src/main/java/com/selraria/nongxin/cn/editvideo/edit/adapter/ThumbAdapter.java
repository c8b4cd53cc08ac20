/*
 * Shows bitmaps as thumbnails in a RecyclerView, one image per item, in the order they were added.
 * Bitmaps are appended one at a time or in batches. Binding the last position notifies a
 * LastBoundListener, recycleAll frees pixel memory, and clear empties the list.
 */
package com.selraria.nongxin.cn.editvideo.edit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selraria.nongxin.cn.editvideo.R;

import java.util.ArrayList;
import java.util.List;

public class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.ThumbHolder> {
    public List<Bitmap> bitmaps = new ArrayList<>();
    public Context context;
    public LastBoundListener listener;
    public ThumbAdapter(Context context) {
        this.context = context;
    }

    public void setListener(LastBoundListener listener) {
        this.listener = listener;
    }

    public void clear() {
        bitmaps.clear();
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // Because the field is public, the list could be null; a null list counts as zero items.
        return bitmaps != null ? bitmaps.size() : 0;
    }

    public void addBitmap(Bitmap bitmap) {
        bitmaps.add(bitmap);
        // After the add, getItemCount() - 1 is the new bitmap's index: with two bitmaps already
        // present, position 2 is reported.
        notifyItemInserted(getItemCount() - 1);
    }


    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.record_thumb_item, parent, false);
        return new ThumbHolder(v);
    }

    public class ThumbHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;

        public ThumbHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.item_thumb_iv);
        }
    }

    /**
     * Bitmaps stay in the list after recycling. The isRecycled check lets this run more than once
     * without recycling a bitmap twice.
     */
    public void recycleAll() {
        for (Bitmap bitmap : bitmaps) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public void addBitmaps(List<Bitmap> bitmaps) {
        if (this.bitmaps != null) {
            this.bitmaps.addAll(bitmaps);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        Bitmap b = bitmaps.get(position);
        holder.thumbView.setImageBitmap(b);
        // Fires on every bind of the last position, including rebinds after scrolling or after
        // addBitmaps refreshes all items.
        if (position == bitmaps.size() - 1) {
            if (this.listener != null) {
                this.listener.onLastBound();
            }
        }
    }

    /**
     * Notified when the last thumbnail has been bound.
     */
    public interface LastBoundListener {
        void onLastBound();
    }
}
