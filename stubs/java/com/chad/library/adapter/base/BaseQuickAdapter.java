/* Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter (not served by any registry):
 * a RecyclerView.Adapter with one header row, the data rows (layoutResId inflated, convert
 * called), an empty-view row, a load-more footer row and item / child / long click dispatch. */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Imitates BaseQuickAdapter with fewer features: header views are stacked in one vertical
 * LinearLayout that forms a single row, data rows are inflated from layoutFor and filled by
 * convert, and an optional empty row and load-more footer follow. Unlike the library, there are no
 * footer views and no pluggable load-more view. The footer is a plain TextView whose text follows
 * loadState, and only the ALPHAIN and SCALEIN animations exist.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public static final int ALPHAIN = 0x00000001;
    public static final int SCALEIN = 0x00000002;

    private static final int TYPE_HEADER = 0x10000111;
    private static final int TYPE_EMPTY = 0x10000555;
    private static final int TYPE_LOAD_MORE = 0x10000222;
    private static final int LOAD_IDLE = 0, LOAD_RUNNING = 1, LOAD_FAILED = 2, LOAD_END = 3;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected Context mContext;
    private final int layoutResId;
    private List<T> data;
    private RecyclerView recyclerView;
    private LinearLayout headerLayout;
    private FrameLayout emptyLayout;
    private int pendingEmptyLayoutId;
    private boolean useEmpty = true;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    private int loadState = LOAD_IDLE;
    private boolean loadEndGone;
    private int preLoadNumber = 1;
    private int animation;
    private int lastAnimatedPosition = -1;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    OnItemChildClickListener itemChildClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    /** Fills one data row. */
    protected abstract void convert(K helper, T item);

    /** View type of the data row at index; BaseMultiItemQuickAdapter asks the item. */
    int itemTypeAt(int index) {
        return 0;
    }

    /** Layout inflated for a data row of the given view type. */
    int layoutFor(int viewType) {
        return layoutResId;
    }

    // ---- data ----

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /**
     * Unlike the library, which also re-enables load-more here when a listener is set, this only
     * resets the load state, so load-more switched off by setEnableLoadMore or
     * disableLoadMoreIfNotFullPage stays off.
     */
    public void setNewData(List<T> newData) {
        data = newData == null ? new ArrayList<>() : newData;
        loadState = LOAD_IDLE;
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void addData(T item) {
        data.add(item);
        notifyAdded(data.size() - 1, 1);
    }

    public void addData(int position, T item) {
        data.add(position, item);
        notifyAdded(position, 1);
    }

    public void addData(Collection<? extends T> newData) {
        int start = data.size();
        data.addAll(newData);
        notifyAdded(start, newData.size());
    }

    public void addData(int position, Collection<? extends T> newData) {
        data.addAll(position, newData);
        notifyAdded(position, newData.size());
    }

    public void setData(int index, T item) {
        data.set(index, item);
        notifyItemChanged(index + getHeaderLayoutCount());
    }

    public void remove(int position) {
        data.remove(position);
        if (data.isEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position + getHeaderLayoutCount());
        }
    }

    private void notifyAdded(int start, int count) {
        if (data.size() == count) {
            notifyDataSetChanged(); // the empty row or a missing footer changes too
        } else {
            notifyItemRangeInserted(start + getHeaderLayoutCount(), count);
        }
    }

    // ---- header, empty view ----

    public void bindToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        mContext = recyclerView.getContext();
        recyclerView.setAdapter(this);
    }

    public void addHeaderView(View header) {
        boolean had = getHeaderLayoutCount() == 1;
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(header);
        if (!had) {
            notifyItemInserted(0);
        }
    }

    public int getHeaderLayoutCount() {
        return headerLayout != null && headerLayout.getChildCount() > 0 ? 1 : 0;
    }

    public void setEmptyView(View emptyView) {
        putEmptyView(emptyView);
        notifyDataSetChanged();
    }

    private void putEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
        }
        ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
        int height = lp != null ? lp.height : ViewGroup.LayoutParams.MATCH_PARENT;
        emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        pendingEmptyLayoutId = 0;
    }

    public void setEmptyView(int layoutResId, ViewGroup parent) {
        setEmptyView(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    /** Inflated into the bound RecyclerView now, or into the list's parent when the row is made. */
    public void setEmptyView(int layoutResId) {
        // The library throws when no RecyclerView is bound; here the layout id is kept and
        // inflated in onCreateViewHolder when the empty row is first made.
        if (recyclerView != null) {
            setEmptyView(layoutResId, recyclerView);
        } else {
            pendingEmptyLayoutId = layoutResId;
            notifyDataSetChanged();
        }
    }

    public void isUseEmpty(boolean useEmpty) {
        boolean changed = this.useEmpty != useEmpty;
        this.useEmpty = useEmpty;
        if (changed && data.isEmpty()) {
            notifyDataSetChanged();
        }
    }

    private boolean showEmpty() {
        return useEmpty && data.isEmpty() && (emptyLayout != null || pendingEmptyLayoutId != 0);
    }

    // ---- load more ----

    private int loadMoreCount() {
        boolean shown = loadMoreListener != null && loadMoreEnabled && !data.isEmpty()
                && !(loadState == LOAD_END && loadEndGone);
        return shown ? 1 : 0;
    }

    /** Tells the list that the footer appeared, went or changed; before = count before the change. */
    private void notifyFooter(int before) {
        int after = loadMoreCount();
        int position = getItemCount() - after;
        if (before == 1 && after == 1) {
            notifyItemChanged(position);
        } else if (before == 1) {
            notifyItemRemoved(position);
        } else if (after == 1) {
            notifyItemInserted(position);
        }
    }

    private void setLoadState(int state, boolean endGone) {
        int before = loadMoreCount();
        loadState = state;
        loadEndGone = endGone;
        notifyFooter(before);
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        int before = loadMoreCount();
        loadMoreListener = listener;
        loadMoreEnabled = true;
        loadState = LOAD_IDLE;
        notifyFooter(before);
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        if (this.recyclerView == null) {
            this.recyclerView = recyclerView;
        }
        setOnLoadMoreListener(listener);
    }

    public void setEnableLoadMore(boolean enable) {
        int before = loadMoreCount();
        loadMoreEnabled = enable;
        if (enable) {
            loadState = LOAD_IDLE;
        }
        notifyFooter(before);
    }

    public void setPreLoadNumber(int preLoadNumber) {
        this.preLoadNumber = Math.max(1, preLoadNumber);
    }

    public void loadMoreComplete() {
        setLoadState(LOAD_IDLE, false);
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** No more pages: the footer says so, or goes away when gone is true. */
    public void loadMoreEnd(boolean gone) {
        setLoadState(LOAD_END, gone);
    }

    /** The footer offers a retry on tap. */
    public void loadMoreFail() {
        setLoadState(LOAD_FAILED, false);
    }

    /** Turns load-more off, and back on after layout if the rows turn out to fill the list. */
    public void disableLoadMoreIfNotFullPage() {
        final RecyclerView list = recyclerView;
        if (list == null || loadMoreCount() == 0) {
            return;
        }
        setEnableLoadMore(false);
        list.post(() -> {
            if (!loadMoreEnabled && (list.canScrollVertically(1) || list.canScrollVertically(-1))) {
                int before = loadMoreCount();
                loadMoreEnabled = true;
                notifyFooter(before);
            }
        });
    }

    private void autoLoadMore(int position) {
        if (loadMoreCount() == 0 || loadState != LOAD_IDLE || position < getItemCount() - preLoadNumber) {
            return;
        }
        loadState = LOAD_RUNNING;
        final RequestLoadMoreListener listener = loadMoreListener;
        if (recyclerView != null) {
            recyclerView.post(listener::onLoadMoreRequested); // not while the list lays out
        } else {
            listener.onLoadMoreRequested();
        }
    }

    // ---- listeners, animation ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        itemChildClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public void openLoadAnimation() {
        animation = ALPHAIN;
    }

    public void openLoadAnimation(int animationType) {
        animation = animationType;
    }

    /** The view with viewId in the row at the given list position, if that row is on screen. */
    public View getViewByPosition(int position, int viewId) {
        if (recyclerView == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
        return holder instanceof BaseViewHolder ? ((BaseViewHolder) holder).getView(viewId) : null;
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        // The header row stays counted while the empty row shows; by default the library drops the
        // header then unless setHeaderAndEmpty(true) is called, which this stub lacks.
        return getHeaderLayoutCount() + (showEmpty() ? 1 : data.size()) + loadMoreCount();
    }

    @Override
    public int getItemViewType(int position) {
        int index = position - getHeaderLayoutCount();
        if (index < 0) {
            return TYPE_HEADER;
        }
        if (showEmpty()) {
            return TYPE_EMPTY;
        }
        return index < data.size() ? itemTypeAt(index) : TYPE_LOAD_MORE;
    }

    private static boolean isDataType(int viewType) {
        return viewType != TYPE_HEADER && viewType != TYPE_EMPTY && viewType != TYPE_LOAD_MORE;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == TYPE_HEADER) {
            view = detached(headerLayout);
        } else if (viewType == TYPE_EMPTY) {
            if (emptyLayout == null) {
                putEmptyView(LayoutInflater.from(mContext).inflate(pendingEmptyLayoutId, parent, false));
            }
            view = detached(emptyLayout);
        } else if (viewType == TYPE_LOAD_MORE) {
            // A bare TextView takes the place of the library's LoadMoreView layouts, so
            // setLoadMoreView and custom loading, failed and end views are not available.
            TextView footer = new TextView(mContext);
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            footer.setPadding(pad, pad, pad, pad);
            footer.setGravity(Gravity.CENTER);
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setOnClickListener(v -> {
                if (loadState == LOAD_FAILED) {
                    setLoadState(LOAD_IDLE, false); // rebinding the footer asks again
                }
            });
            view = footer;
        } else {
            view = LayoutInflater.from(mContext).inflate(layoutFor(viewType), parent, false);
        }
        BaseViewHolder holder = new BaseViewHolder(view);
        holder.adapter = this;
        return (K) holder;
    }

    private static View detached(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        autoLoadMore(position);
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_LOAD_MORE) {
            String text = loadState == LOAD_FAILED ? "加载失败，请点我重试"
                    : loadState == LOAD_END ? "没有更多数据" : "正在加载中...";
            ((TextView) holder.itemView).setText(text);
        } else if (isDataType(viewType)) {
            final int headers = getHeaderLayoutCount();
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(v -> {
                    if (itemClickListener != null && holder.getAdapterPosition() >= headers) {
                        itemClickListener.onItemClick(this, v, holder.getAdapterPosition() - headers);
                    }
                });
            }
            if (itemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(v -> itemLongClickListener != null
                        && holder.getAdapterPosition() >= headers
                        && itemLongClickListener.onItemLongClick(this, v, holder.getAdapterPosition() - headers));
            }
            convert(holder, data.get(position - headers));
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull K holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (animation == 0 || !isDataType(holder.getItemViewType()) || position <= lastAnimatedPosition) {
            return;
        }
        lastAnimatedPosition = position;
        View view = holder.itemView;
        // Any nonzero type other than SCALEIN fades in, including values that the library maps to
        // its slide-in animations.
        if (animation == SCALEIN) {
            view.setScaleX(0.5f);
            view.setScaleY(0.5f);
            view.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        } else {
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(300).start();
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isDataType(getItemViewType(position)) ? 1 : grid.getSpanCount();
                }
            });
        }
    }
}
