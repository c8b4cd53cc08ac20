/*
 * Feeds a RecyclerView grid of picked media (LocalMedia) followed by an add tile. The add tile
 * appears only while the list holds fewer than maxSelectNum items, and it always sits at index
 * mediaList.size(). getItemCount and getItemViewType both derive from the list size, and
 * onBindViewHolder uses them to choose between the add tile and a media tile. The add tile calls
 * OnAddClickListener. Media tiles show a Glide thumbnail or an audio placeholder, a duration label
 * and a delete button that removes the item from the list in place. setData stores the caller's
 * list without notifying, so the caller must refresh the adapter afterwards.
 */
package com.selraria.nongxin.cn.findwork.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DateUtils;
import com.luck.picture.lib.tools.StringUtils;
import com.selraria.nongxin.cn.findwork.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class GridViewImageAdapter extends RecyclerView.Adapter<GridViewImageAdapter.ViewHolder> {
    public static final int TYPE_PICTURE = 2;
    public static final int TYPE_ADD = 1;
    public LayoutInflater inflater;
    public OnAddClickListener addListener;
    /**
     * After setData this is the caller's own list, so a delete here also removes the item from the
     * caller's list.
     */
    public List<LocalMedia> mediaList = new ArrayList<>();
    /**
     * Once the list reaches this count, the add tile disappears from the grid.
     */
    public int maxSelectNum = 9;
    public Context context;

    /**
     * Does not notify; the new limit only shows after the adapter is refreshed.
     */
    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    private boolean isAddPosition(int position){
        // A null or empty list counts as size 0, so index 0 is then the add tile. With 3 items,
        // index 3 is the add tile.
        int size = (mediaList != null && mediaList.size() != 0 ? mediaList.size() : 0);
        return position == size;
    }

    @Override
    public int getItemCount() {
        // A null list shows just the add tile.
        if (mediaList == null) {
            return 1;
        } else {
            // With a limit of 9, 5 items give 6 rows (5 media plus the add tile); 9 items give
            // exactly 9 rows, so index 9 is never bound and no add tile shows.
            if (mediaList.size() < maxSelectNum) {
                return mediaList.size() + 1;
            } else {
                return mediaList.size();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(isAddPosition(position))
        {
            return TYPE_ADD;
        }else{
            return TYPE_PICTURE;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener l) {
        onItemClickListener = l;
    }

    public void setData(List<LocalMedia> data) {
        this.mediaList = data;
    }

    public interface OnAddClickListener{
        void onAddClick();
    }

    public GridViewImageAdapter(Context context,OnAddClickListener addListener) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.addListener = addListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parentView, int viewType) {
        // Both view types share one layout, and binding toggles the delete button and scale type
        // between them.
        View v = inflater.inflate(R.layout.find_item_image_gridview, parentView, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if(type == TYPE_ADD)
        {
            holder.image.setImageResource(R.drawable.plante_zepto02x);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addListener.onAddClick();
                }
            });
            // INVISIBLE rather than GONE keeps the add tile the same size as the media tiles.
            holder.deleteView.setVisibility(View.INVISIBLE);
        }
        else {
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's current adapter position is read at click time, since earlier
                    // deletes shift items after this one was bound; NO_POSITION means a layout
                    // change is still pending, and nothing is removed.
                    int p = holder.getAdapterPosition();
                    if (p != RecyclerView.NO_POSITION) {
                        mediaList.remove(p);
                        notifyItemRemoved(p);
                        // The tiles from p onwards are rebound so that their positions match the
                        // shortened list.
                        notifyItemRangeChanged(p, mediaList.size());
                        // A full grid had no add tile; it comes back after the last item.
                        if (mediaList.size() == maxSelectNum - 1) {
                            // Worked example: with a limit of 9 and 9 items, one delete leaves 8,
                            // and a new add tile is inserted at index 8.
                            notifyItemInserted(mediaList.size());
                        }
                    }
                }
            });
            LocalMedia media = mediaList.get(position);
            int mimeType = media.getMimeType();
            String path = media.getFinalPath();
            // The duration label is visible only for video; the audio branch below then forces it
            // visible as well.
            int pictureType = PictureMimeType.isPictureType(media.getPictureType());
            long duration = media.getDuration();
            holder.durationView.setVisibility(pictureType == PictureConfig.TYPE_VIDEO ? View.VISIBLE : View.GONE);
            // Audio items get an audio icon on the duration label, and all other items get the
            // video icon.
            if (mimeType == PictureMimeType.ofAudio()) {
                holder.durationView.setVisibility(View.VISIBLE);
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.picture_audio);
                StringUtils.modifyTextViewDrawable(holder.durationView, drawable, 0);
            } else {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.video_icon);
                StringUtils.modifyTextViewDrawable(holder.durationView, drawable, 0);
            }
            holder.durationView.setText(DateUtils.timeParse(duration));
            if (mimeType == PictureMimeType.ofAudio()) {
                holder.image.setImageResource(R.drawable.audio_placeholder);
            } else {
                // The thumbnail is center-cropped, shows gray while loading, and is cached on
                // disk.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.color.gray)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(holder.itemView.getContext())
                        .load(path)
                        .apply(options)
                        .into(holder.image);
            }

            // The item click is wired only if a listener was set before this bind; the position
            // reported is the holder's current adapter position.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        onItemClickListener.onItemClick(position, v);
                    }
                });
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public View deleteView;
        public TextView durationView;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.fiv);
            deleteView = view.findViewById(R.id.iv_del);
            durationView = view.findViewById(R.id.tv_duration);
        }
    }
}
