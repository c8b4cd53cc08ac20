/*
 * Lays out a RecyclerView one page at a time, horizontally unless told otherwise, snapping each
 * scroll to a single item with PagerSnapHelper. A child attach listener keeps playerViews in step
 * with the video views currently attached, so stopAllPlayers and pauseAllPlayers act on just
 * those. The sign of the last scroll offset, recorded in scrollHorizontallyBy or
 * scrollVerticallyBy, tells the detach callback whether a page left going forward or back. The
 * listener is told about released pages, the page that settles and each finished layout.
 */
package com.selraria.nongxin.cn.news.ui.activity;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.selraria.nongxin.cn.news.R;

import java.util.ArrayList;
import java.util.List;

public class MyLinearLayoutManager  extends LinearLayoutManager {
    public  List<PLVideoTextureView> playerViews;//存储当前已附着到列表中的视频控件
    /**
     * Optional; every callback site checks it for null first.
     */
    public OnViewPagerListener viewPagerListener;
    private RecyclerView recyclerView;
    private PagerSnapHelper snapHelper;
    private int scrollDelta = 0;//最近一次滚动的偏移量，用于判断子view释放时的滑动方向
    public MyLinearLayoutManager(Context context) {
        // The one-argument form lays out horizontally and not reversed.
        this(context, RecyclerView.HORIZONTAL);
    }

    public MyLinearLayoutManager(Context context, int orientation) {
        this(context, orientation, false);
    }

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        playerViews = new ArrayList<>();
        snapHelper = new PagerSnapHelper();
    }

    /**
     * 设置监听
     *
     * @param viewPagerListener
     */
    public void setOnViewPagerListener(OnViewPagerListener viewPagerListener) {
        this.viewPagerListener = viewPagerListener;
    }


    /**
     * 停止所有播放
     */
    public void stopAllPlayers() {
        for (PLVideoTextureView playerView : playerViews) {
            playerView.stopPlayback();
        }
    }

    /**
     * 暂停所有播放
     */
    public void pauseAllPlayers() {
        for (PLVideoTextureView playerView : playerViews) {
            playerView.pause();
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Snapping is attached to the new list. If the manager was attached to another list
        // before, the child listener is moved off it first so that children are not tracked twice.
        snapHelper.attachToRecyclerView(view);
        if (recyclerView != null) {
            recyclerView.removeOnChildAttachStateChangeListener(attachListener);
        }
        recyclerView = view;
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (viewPagerListener != null) {
            viewPagerListener.onLayoutDone();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            // 滚动停止
            case RecyclerView.SCROLL_STATE_IDLE:
                View view = snapHelper.findSnapView(this);
                if (view == null) {
                    return;
                }

                int position = getPosition(view);
                if (viewPagerListener != null) {
                    // A page counts as selected only when exactly one child is laid out. isBottom
                    // is true for the last adapter position, for example position 4 with 5 items.
                    if (getChildCount() == 1) {
                        viewPagerListener.onPageSelected(position, position == getItemCount() - 1);
                    }
                }
            // 开始滚动
            case RecyclerView.SCROLL_STATE_DRAGGING:
                break;
            // 开始飞翔
            case RecyclerView.SCROLL_STATE_SETTLING:
                break;
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A positive dx moves the content toward later items; the sign is read later when a child
        // detaches.
        scrollDelta = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }


    /**
     * 监听
     */
    public interface OnViewPagerListener {

        /**
         * 释放监听
         *
         * @param isNext
         * @param position
         */
        void onPageReleased(boolean isNext, int position);

        /**
         * 选中监听
         *
         * @param position
         */
        void onPageSelected(int position, boolean isBottom);

        /**
         * 初始化完成
         */
        void onLayoutDone();
    }


    /**
     * recyclerView的子view必须要有一个id为VideoView的PLVideoTextureView，这样才能正常的播放以及销毁
     */
    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        /**
         * 当子view到recyclerview当中
         * @param view
         */
        @Override
        public void onChildViewAttachedToWindow(@NonNull View view) {
            // Only children holding a view with id VideoView are tracked; other children are
            // ignored.
            PLVideoTextureView playerView =view.findViewById(R.id.VideoView);
            if (playerView != null) {
                playerViews.add(playerView);
            }
        }
        /**
         * 当子view移出recyclerview
         * @param view
         */
        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view) {
            // The view leaves playerViews before the release is reported. A zero or positive last
            // offset reports isNext true and a negative one false; for example, after dy = -30 the
            // detached page is reported as released backwards.
            PLVideoTextureView playerView = view.findViewById(R.id.VideoView);
            if (playerView != null) {
                playerViews.remove(playerView);
            }
            //释放view
            if (scrollDelta >= 0) {
                //向上滑动
                if (viewPagerListener != null) {
                    viewPagerListener.onPageReleased(true, MyLinearLayoutManager.this.getPosition(view));
                }
            } else {
                //向下滑动
                if (viewPagerListener != null) {
                    viewPagerListener.onPageReleased(false, MyLinearLayoutManager.this.getPosition(view));
                }
            }
        }
    };
}
