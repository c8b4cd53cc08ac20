/*
 * Shows picked media as a grid of cells followed by one trailing add cell, as long as fewer than
 * maxSelectNum items are held. getItemCount and isAddPosition together decide that the cell at
 * index medias.size() is the add cell. Its click goes to addClickListener, while every other cell
 * loads a thumbnail with Glide, shows a duration label and gets a delete button. Delete removes
 * the item straight from medias. Because setMedias keeps the caller's list by reference, the
 * caller's list shrinks too. onItemClickListener only reaches cells bound after it is set.
 */
package com.selraria.nongxin.cn.news.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DateUtils;
import com.luck.picture.lib.tools.StringUtils;
import com.selraria.nongxin.cn.news.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class GridViewImageAdapter extends RecyclerView.Adapter<GridViewImageAdapter.ViewHolder> {

    /**
     * Both view types inflate the same layout; the type only picks which branch of
     * onBindViewHolder fills the cell.
     */
    public static final int TYPE_PICTURE = 2;
    public static final int TYPE_ADD = 1;

    public Context context;
    public OnAddClickListener addClickListener;
    /**
     * 图片选择限制的张数
     */
    public int maxSelectNum = 9;

    /**
     * Nothing is notified here, so a new limit shows only when the grid is next rebound or
     * refreshed.
     */
    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public LayoutInflater inflater;

    /**
     * Starts empty, can be replaced by setMedias, and is shrunk in place by the delete button.
     */
    public List<LocalMedia> medias = new ArrayList<>();

    public GridViewImageAdapter(Context context, OnAddClickListener addClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.addClickListener = addClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        if (isAddPosition(position)) {
            return TYPE_ADD;
        } else {
            return TYPE_PICTURE;
        }
    }

    /**
     * The add cell sits one past the last media: with 3 items, position 3 is the add cell. A null
     * or empty list makes position 0 the add cell. When the list is full, getItemCount stops
     * before this position, so it is never bound.
     */
    private boolean isAddPosition(int position) {
        int size = medias == null || medias.size() == 0 ? 0 : medias.size();
        return position == size;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both types use one layout, so a recycled holder keeps whatever scale type, listeners and
        // visibility its last bind set; each branch below resets them.
        View view = inflater.inflate(R.layout.news_circle_item_image_gridview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.imageView.setImageResource(R.drawable.circle_add_pic);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addClickListener.onAddClick();
                }
            });
            // INVISIBLE hides the delete button but keeps its space, so the add cell lines up with
            // the picture cells.
            holder.deleteView.setVisibility(View.INVISIBLE);
        } else {
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not taken from the bind-time position,
                    // because earlier deletions shift the indices. It is NO_POSITION while the
                    // holder is being removed.
                    int index = holder.getAdapterPosition();
                    if (index != RecyclerView.NO_POSITION) {
                        medias.remove(index);
                        notifyItemRemoved(index);
                        // Rebinds the cells from index onward so the later items show their new
                        // places.
                        notifyItemRangeChanged(index, medias.size());
                        // A full grid had no add cell; it comes back after the last item.
                        if (medias.size() == maxSelectNum - 1) {
                            notifyItemInserted(medias.size());
                        }
                    }
                }
            });

            // A compressed copy is shown when one exists, otherwise the original path.
            LocalMedia media = medias.get(position);
            int mimeType = media.getMimeType();
            String path = "";
            if (media.isCompressed()) {
                path = media.getCompressPath();
            } else {
                path = media.getPath();
            }
            // The duration label is visible for video; audio forces it visible below with an audio
            // icon instead of the video one.
            int pictureType = PictureMimeType.isPictureType(media.getPictureType());
            long duration = media.getDuration();
            holder.durationView.setVisibility(pictureType == PictureConfig.TYPE_VIDEO ? View.VISIBLE : View.GONE);
            if (mimeType == PictureMimeType.ofAudio()) {
                holder.durationView.setVisibility(View.VISIBLE);
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.picture_audio);
                StringUtils.modifyTextViewDrawable(holder.durationView, drawable, 0);
            } else {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.video_icon);
                StringUtils.modifyTextViewDrawable(holder.durationView, drawable, 0);
            }
            holder.durationView.setText(DateUtils.timeParse(duration));
            // Audio has no frame to decode, so a fixed placeholder is shown instead of loading the
            // path.
            if (mimeType == PictureMimeType.ofAudio()) {
                holder.imageView.setImageResource(R.drawable.audio_placeholder);
            } else {
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.color.gray)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(holder.itemView.getContext())
                        .load(path)
                        .apply(options)
                        .into(holder.imageView);
            }
            // The listener is attached only if one is set at bind time; cells bound earlier stay
            // without it until they are rebound.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int adapterPosition = holder.getAdapterPosition();
                        onItemClickListener.onItemClick(adapterPosition, v);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts: a null list gives 1 (just the add cell); 4 items with a limit of 9 give 5; 9
        // items give 9, with no add cell.
        if (medias == null) {
            return 1;
        } else if (medias.size() < maxSelectNum) {
            return medias.size() + 1;
        } else {
            return medias.size();
        }
    }

    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setMedias(List<LocalMedia> medias) {
        this.medias = medias;
    }

    /**
     * Looks up the three child views once per inflated cell so binds don't search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public View deleteView;
        public TextView durationView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageview);
            deleteView = itemView.findViewById(R.id.iv_del);
            durationView = itemView.findViewById(R.id.tv_duration);
        }
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }
}
