/* Stand-in for sticky-headers-recyclerview's StickyRecyclerHeadersDecoration (the served 0.4.3
 * AAR is built on the old support-library RecyclerView; see StickyRecyclerHeadersAdapter): an
 * androidx ItemDecoration for a vertical list that leaves room above the first row of each group,
 * draws the group's header there, and keeps the header of the top visible group stuck to the
 * top until the next group's header pushes it up. */
package com.timehop.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings({"rawtypes", "unchecked"})
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter adapter;
    /** One bound header per header id: rows with the same id share the same header. */
    private final LongSparseArray<RecyclerView.ViewHolder> headers = new LongSparseArray<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            outRect.set(0, header(parent, position).getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        boolean stickyDrawn = false;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (!stickyDrawn) {
                // The top visible row's header sticks at the top, pushed up by the next group.
                stickyDrawn = true;
                View header = header(parent, position);
                int top = Math.max(parent.getPaddingTop(), child.getTop() - header.getHeight());
                View next = nextGroupStart(parent, i, adapter.getHeaderId(position));
                if (next != null) {
                    int nextPosition = parent.getChildAdapterPosition(next);
                    int nextHeaderTop = next.getTop() - header(parent, nextPosition).getHeight();
                    top = Math.min(top, nextHeaderTop - header.getHeight());
                }
                draw(canvas, parent, header, top);
            } else if (startsGroup(position)) {
                View header = header(parent, position);
                draw(canvas, parent, header, child.getTop() - header.getHeight());
            }
        }
    }

    private boolean startsGroup(int position) {
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    private View nextGroupStart(RecyclerView parent, int from, long headerId) {
        for (int j = from + 1; j < parent.getChildCount(); j++) {
            View child = parent.getChildAt(j);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && adapter.getHeaderId(position) != headerId) {
                return child;
            }
        }
        return null;
    }

    /** The bound header view for the row at position, measured to the list's width. */
    private View header(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            headers.put(id, holder);
        }
        View header = holder.itemView;
        ViewGroup.LayoutParams params = header.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            header.setLayoutParams(params);
        }
        int width = parent.getWidth() > 0 ? parent.getWidth() : parent.getMeasuredWidth();
        int widthSpec = ViewGroup.getChildMeasureSpec(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                parent.getPaddingLeft() + parent.getPaddingRight(), params.width);
        int heightSpec = ViewGroup.getChildMeasureSpec(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                parent.getPaddingTop() + parent.getPaddingBottom(), params.height);
        header.measure(widthSpec, heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }

    private static void draw(Canvas canvas, RecyclerView parent, View header, int top) {
        canvas.save();
        canvas.translate(parent.getPaddingLeft(), top);
        header.draw(canvas);
        canvas.restore();
    }
}
