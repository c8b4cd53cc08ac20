/*
 * Feeds a RecyclerView grid of attached files, followed by one add cell that is shown while fewer
 * than maxCount files are held. getItemCount and isAddPosition together decide whether the add
 * cell exists and where it goes: right after the last file. onBindViewHolder wires the add cell to
 * the OnAddClickListener given at construction and loads each file's final path with Glide. It
 * also wires a delete button that removes the file from attachFiles in place. setAttachFiles keeps
 * the caller's list itself, so removals also show in that caller's list and in getAttachFiles.
 */
package com.selraria.nongxin.cn.house.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selraria.nongxin.cn.base.entity.AttachFileBean;
import com.selraria.nongxin.cn.house.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class GridViewImageAdapter extends RecyclerView.Adapter<GridViewImageAdapter.ViewHolder> {

    /**
     * OnItemClickListener
     */
    public OnItemClickListener onItemClickListener;
    /**
     * Upper bound on files before the add cell disappears. getItemCount reads it on every call,
     * but setMaxCount does not notify, so a new limit shows at the next refresh.
     */
    public int maxCount = 9;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Backing list. setAttachFiles may replace it with the caller's own list, or with null, and
     * the delete button removes from whichever list is current.
     */
    public List<AttachFileBean> attachFiles = new ArrayList<>();
    public OnAddClickListener listener;
    /**
     * View types returned by getItemViewType. Both inflate the same layout and differ only in how
     * they are bound.
     */
    public static final int TYPE_ADD = 1;
    public static final int TYPE_IMAGE = 2;

    public GridViewImageAdapter(Context context, OnAddClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Appends to the current list and redraws the whole grid, so data must be non-null for addAll.
     * Nothing here trims to maxCount; beyond the limit the add cell simply stays hidden.
     */
    public void addData(List<AttachFileBean> data) {
        if (attachFiles == null) {
            attachFiles = new ArrayList<>();
        }
        attachFiles.addAll(data);
        notifyDataSetChanged();
    }

    public void setMaxCount(int max) {
        this.maxCount = max;
    }

    public AttachFileBean getItem(int pos) {
        return attachFiles.get(pos);
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the add cell while below the limit. With maxCount 9: 3 files give 4
        // items, and 9 files give 9 items with no add cell. A null list still shows the add cell
        // alone.
        if (attachFiles == null) {
            return 1;
        } else if (attachFiles.size() < maxCount) {
            return attachFiles.size() + 1;
        } else {
            return attachFiles.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isAddPosition(position)) {
            return TYPE_ADD;
        } else {
            return TYPE_IMAGE;
        }
    }

    private boolean isAddPosition(int pos) {
        // The add cell's index equals the file count, so 3 files put it at position 3. When the
        // grid is full that index equals getItemCount, so no bound position matches it.
        int addPosition = (attachFiles == null || attachFiles.size() == 0) ? 0 : attachFiles.size();
        return pos == addPosition;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public View deleteView;
        public TextView durationView;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageview);
            deleteView = itemView.findViewById(R.id.iv_del);
            durationView = itemView.findViewById(R.id.tv_duration);
        }
    }

    /**
     * item点击事件回调
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Stores the reference, not a copy, so deletions in the grid change the caller's list.
     */
    public void setAttachFiles(List<AttachFileBean> items) {
        attachFiles = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.house_item_image_gridview, parent, false);
        return new ViewHolder(itemView);
    }

    public List<AttachFileBean> getAttachFiles() {
        return attachFiles;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Both branches set the scale type and the delete visibility because a recycled holder may
        // have last shown the other view type.
        if (getItemViewType(position) == TYPE_ADD) {
            holder.image.setImageResource(R.drawable.circle_add_pic);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddClick();
                }
            });
            holder.deleteView.setVisibility(View.INVISIBLE);
        } else {
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's position at click time rather than the bound position,
                    // since earlier deletions shift the cells after them.
                    final int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    attachFiles.remove(pos);
                    notifyItemRemoved(pos);
                    // Rebinds the cells after the removed one so their positions and images stay
                    // aligned.
                    notifyItemRangeChanged(pos, attachFiles.size());
                    // A full grid had no add cell; it comes back after the last file.
                    if (attachFiles.size() == maxCount - 1) {
                        notifyItemInserted(attachFiles.size());
                    }
                }
            });
            // Only image cells reach here, so position is a valid file index.
            final AttachFileBean item = getItem(position);
            holder.durationView.setVisibility(View.GONE);

            RequestOptions options = new RequestOptions().centerCrop()
                    .placeholder(R.color.gray).diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(holder.itemView.getContext())
                    .load(item.getFinalPath())
                    .apply(options)
                    .into(holder.image);
        }

        // Attached to both add and image cells, and reports the holder's live adapter position.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    onItemClickListener.onItemClick(pos, v);
                }
            });
        }
    }

    public interface OnAddClickListener {
        void onAddClick();
    }
}
