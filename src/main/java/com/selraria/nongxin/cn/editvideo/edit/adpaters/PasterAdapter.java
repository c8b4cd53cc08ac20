/*
 * Lists images in a RecyclerView, one item per resource id in a caller-supplied array. A tap on an
 * item reports two values to the OnPasterClickListener set through setListener: the id at that
 * position and the defaultPasterIds entry at the same position.
 */
package com.selraria.nongxin.cn.editvideo.edit.adpaters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.selraria.nongxin.cn.editvideo.R;

public class PasterAdapter extends RecyclerView.Adapter<PasterAdapter.PasterHolder> {
    public String tag = PagerAdapter.class.getSimpleName();
    public Context context;
    /**
     * Fixed resource list paired by index with pasterIds: a click on item i also reports
     * defaultPasterIds[i], so the two arrays share positions.
     */
    public int[] defaultPasterIds = {R.raw.record_aini, R.raw.record_dengliao, R.raw.record_baituole, R.raw.record_burangwo
            , R.raw.record_bufuhanzhe, R.raw.record_nizabushagntian, R.raw.record_zan, R.raw.record_buyue,
            R.raw.record_nizaidouwo, R.raw.record_gandepiaoliang, R.raw.record_xiase
    };
    public int[] pasterIds;

    public OnPasterClickListener listener;

    public PasterAdapter(Context context, int[] pasterIds) {
        this.context = context;
        this.pasterIds = pasterIds;
    }

    @Override
    public int getItemCount() {

        // A null array gives an empty list rather than a crash.
        return pasterIds == null ? 0 : this.pasterIds.length;
    }

    @Override
    public void onBindViewHolder(PasterHolder holder, int position) {
        holder.pasterView.setImageResource(pasterIds[position]);
    }

    @Override
    public PasterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.record_item_paster, parent, false);
        return new PasterHolder(v);
    }

    public class PasterHolder extends RecyclerView.ViewHolder {
        public ImageView pasterView;

        public PasterHolder(View itemView) {
            super(itemView);
            pasterView = itemView.findViewById(R.id.pasterview);
            // The listener field is read at click time, not when the holder is built, so
            // setListener also takes effect for holders already on screen.
            pasterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getLayoutPosition gives the item's current position in the laid-out
                        // list, which is used as the index into both arrays.
                        listener.onPasterClick(pasterIds[getLayoutPosition()], defaultPasterIds[getLayoutPosition()]);
                    }
                }
            });
        }
    }

    public void setListener(OnPasterClickListener listener) {
        this.listener = listener;
    }

    public interface OnPasterClickListener {
        void onPasterClick(int pasterId, int defaultPasterId);
    }
}
