/* Stand-in for BGABanner's BGABanner (not served by any registry): a FrameLayout hosting a
 * ViewPager with one page per model. Pages are ImageViews or views of a given layout, filled by
 * the Adapter; taps go to the Delegate. Pages turn by themselves only after startAutoPlay(). */
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BGABanner extends FrameLayout {

    /** Fills the page view of one model. */
    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    /** Told about a tap on a page. */
    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }

    private static final long AUTO_PLAY_INTERVAL_MS = 3000;

    private final ViewPager pager;
    private final List<View> pages = new ArrayList<>();
    private final List<Object> models = new ArrayList<>();
    private Adapter<?, ?> adapter;
    private Delegate<?, ?> delegate;
    /**
     * Starts false and no attribute sets it, so pages stay still until setAutoPlayAble(true) is
     * called; in the real BGABanner, auto-play is on by default.
     */
    private boolean autoPlayAble;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
            }
            postDelayed(this, AUTO_PLAY_INTERVAL_MS);
        }
    };

    /**
     * The attrs are passed only to FrameLayout and never read here, so the banner's own layout
     * attributes have no effect in this stub, and no indicator or tip bar is added beside the
     * pager, unlike the real BGABanner.
     */
    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(Adapter<?, ?> adapter) {
        this.adapter = adapter;
    }

    public void setDelegate(Delegate<?, ?> delegate) {
        this.delegate = delegate;
    }

    /** One page inflated from layoutResId per model; tips are not shown. */
    public void setData(int layoutResId, List<?> models, List<String> tips) {
        List<View> views = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; models != null && i < models.size(); i++) {
            views.add(inflater.inflate(layoutResId, pager, false));
        }
        show(views, models, true);
    }

    /** One ImageView page per model; tips are not shown. */
    public void setData(List<?> models, List<String> tips) {
        List<View> views = new ArrayList<>();
        for (int i = 0; models != null && i < models.size(); i++) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            views.add(image);
        }
        show(views, models, true);
    }

    /** Pages showing local drawables; the size hint is not used, and pages have no model. */
    public void setData(Object localImageSize, ImageView.ScaleType scaleType, int... resIds) {
        List<View> views = new ArrayList<>();
        for (int resId : resIds) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(scaleType);
            image.setImageResource(resId);
            views.add(image);
        }
        show(views, Arrays.asList(new Object[resIds.length]), false);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void show(List<View> views, List<?> newModels, boolean fill) {
        pages.clear();
        pages.addAll(views);
        models.clear();
        if (newModels != null) {
            models.addAll(newModels);
        }
        for (int i = 0; i < pages.size(); i++) {
            final int position = i;
            final View page = pages.get(i);
            if (fill && adapter != null) {
                ((Adapter) adapter).fillBannerItem(this, page, models.get(i), i);
            }
            page.setOnClickListener(v -> {
                if (delegate != null) {
                    ((Delegate) delegate).onBannerItemClick(this, page, models.get(position), position);
                }
            });
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (pageChangeListener != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = listener;
        if (listener != null) {
            pager.addOnPageChangeListener(listener);
        }
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        if (!autoPlayAble) {
            stopAutoPlay();
        }
    }

    /** Turns to the next page every few seconds, if setAutoPlayAble(true) was called. */
    public void startAutoPlay() {
        stopAutoPlay();
        if (autoPlayAble) {
            postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL_MS);
        }
    }

    public void stopAutoPlay() {
        removeCallbacks(autoPlayTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }
}
