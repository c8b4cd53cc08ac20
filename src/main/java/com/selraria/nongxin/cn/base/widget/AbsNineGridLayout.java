/*
 * Lays out image thumbnails in a grid of equal square cells, capped at nine unless show-all is
 * set, and leaves image loading and clicks to subclasses. Cell size depends on mTotalWidth, so the
 * first onLayout records the width and builds the grid. After that, each setUrlList rebuilds the
 * grid directly. notifyDataSetChanged trims surplus children, picks rows and columns, sets this
 * view's height to fit them, and places each ImageView by hand. A single image is offered to
 * displayOneImage first, so a subclass can size it itself.
 */
package com.selraria.nongxin.cn.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selraria.nongxin.cn.ui.widget.PressedImageView;
import com.selraria.nongxin.cn.base.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsNineGridLayout extends ViewGroup {
    public static final float DEFAULT_SPACING = 3f;
    public static final int MAX_COUNT = 9;

    /**
     * 每个图片的间隔
     */
    public float mSpacing = DEFAULT_SPACING;
    public int mColumns;
    public int mRows;
    public int mTotalWidth;
    public int mSingleWidth;
    public int mSingleHeight;
    public boolean mIsShowAll = false;

    public List<String> mUrlList = new ArrayList<>();
    public Context mContext;
    /**
     * Stays true until the first onLayout; before that mTotalWidth is 0 and every cell would have
     * zero width.
     */
    public boolean mIsFirst = true;

    public AbsNineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NineGridLayout);
        // getDimension returns pixels; the fallback of 3 is used as raw pixels, not dp.
        mSpacing = array.getDimension(R.styleable.NineGridLayout_sapcing, DEFAULT_SPACING);
        array.recycle();
        init(context);
    }

    public AbsNineGridLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化函数
     *
     * @param context 上下文
     */
    private void init(Context context) {
        mContext = context;
        // mUrlList is always empty here, so the view starts hidden until setUrlList gets a
        // non-empty list.
        if (getListSize(mUrlList) == 0) {
            setVisibility(GONE);
        }
    }

    /**
     * 显示单个图片
     *
     * @param imageView 单个图片的布局
     * @param imageUrl  图片的链接
     * @param totalSize 最大的限制尺寸
     */
    public abstract boolean displayOneImage(final ImageView imageView, final String imageUrl, int totalSize);

    public abstract void displayImage(ImageView imageView, String imageUrl);

    /**
     * 处理图片的点击事件
     *
     * @param imageView：图片控件
     * @param position：当前图片的位置
     * @param url：图片的链接
     * @param urlList：全部图片的链接的集合
     */
    public abstract void onClickImage(View imageView, int position, String url, List<String> urlList);

    /**
     * 设置是否展示全部行，否则最多展示三行
     *
     * @param isShowAll
     */
    public void setIsShowAll(boolean isShowAll) {
        mIsShowAll = isShowAll;
    }

    /**
     * 测量
     *
     * @param widthMeasureSpec：父View要求这个控件占多宽
     * @param heightMeasureSpec：父View要求这个空间占多高
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setSpacing(float spacing) {
        this.mSpacing = spacing;
    }

    /**
     * 记录布局的宽度，首次布局时初始化每个item的布局
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the width is kept; the height is driven through layout params in
        // notifyDataSetChanged.
        mTotalWidth = r - l;
        if (mIsFirst) {
            notifyDataSetChanged();
            mIsFirst = false;
        }
    }

    /**
     * 这里做了重用View的处理
     */
    private ImageView createImageView(final int childPosition, final String imageUrl) {
        // Reuses the child at the same index, so rebinding after a list change swaps the image and
        // listener without creating new views.
        ImageView imageView = (ImageView) getChildAt(childPosition);
        if (imageView == null) {
            imageView = new PressedImageView(mContext);
            addView(imageView);
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The listener captures position and url at bind time, but passes the live mUrlList.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickImage(view, childPosition, imageUrl, mUrlList);
            }
        });
        return imageView;
    }

    /**
     * 找出某个childView的位置
     */
    private int[] findPosition(int childPosition) {
        // Row-major: with 3 columns, position 4 is row 1, column 1. A position outside the grid
        // leaves {0, 0}.
        int[] position = new int[2];
        for (int i = 0; i < mRows; i++) {
            for (int j = 0; j < mColumns; j++) {
                if ((i * mColumns + j) == childPosition) {
                    position[0] = i;//行
                    position[1] = j;//列
                    break;
                }
            }
        }

        return position;
    }

    /**
     * 根据View的数量抽取对应的模板
     */
    private void generateChildrenLayout(int length) {
        // For example, 4 images give 2x2 and 5 give two rows of 3. With 8 images and show-all off
        // the grid is 3x3; with 10 images and show-all on it has 4 rows.
        if (length <= 3) {
            mRows = 1;
            mColumns = length;
        } else if (length <= 6) {
            mRows = 2;
            mColumns = 3;
            if (length == 4)
                mColumns = 2;
        } else {
            mColumns = 3;
            if (mIsShowAll) {
                mRows = length / 3;
                if (length % 3 > 0) {
                    mRows++;
                }
            } else {
                mRows = 3;
            }
        }
        // For example, width 300, spacing 3 and 3 columns give (300 - 6) / 3 = 98 px per cell.
        mSingleWidth = (int) ((mTotalWidth - mSpacing * (mColumns - 1)) / mColumns);
    }

    public void setUrlList(List<String> urlList) {
        if (getListSize(urlList) == 0) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        // The contents are copied, so later changes to the caller's list do not alter what is
        // shown until setUrlList is called again.
        this.mUrlList.clear();
        this.mUrlList.addAll(urlList);
        // Before the first layout the width is unknown, so the rebuild is left to onLayout.
        if (!mIsFirst)
            notifyDataSetChanged();
    }

    /**
     * 如果只有一个图片。单独处理
     *
     * @param imageView
     * @param width
     * @param height
     */
    public void setOneImageLayoutParams(ImageView imageView, int width, int height) {
        // Lets a subclass size the single-image case itself; this view's height follows the image
        // height.
        imageView.setLayoutParams(new LayoutParams(width, height));
        imageView.layout(0, 0, width, height);
        LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }

    /**
     * 用来更新UI
     */
    public void notifyDataSetChanged() {
        int length = getListSize(mUrlList);
        if (length > 0) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
        // Without show-all, URLs beyond the ninth get no cell.
        if (!mIsShowAll && length > MAX_COUNT) {
            length = MAX_COUNT;
        }
        // Surplus children are removed from the end, so getChildAt indices keep matching list
        // positions.
        if (getChildCount() > length) {
            removeViews(length, getChildCount() - length);
        }

        generateChildrenLayout(length);

        // With one column, mSingleWidth equals the full width, so the image starts as a full-width
        // square. If displayOneImage returns true, the image goes through the normal cell
        // placement and displayImage. If it returns false, sizing and loading stay with the
        // subclass.
        if (length == 1) {
            String url = mUrlList.get(0);
            ImageView imageView = createImageView(0, url);
            LayoutParams params = getLayoutParams();
            params.height = mSingleWidth;
            setLayoutParams(params);
            mSingleHeight = mSingleWidth;
            imageView.layout(0, 0, mSingleWidth, mSingleWidth);
            if (displayOneImage(imageView, url, mTotalWidth)) {
                layoutImageView(imageView, 0, url);
            }
        } else {
            layoutParams();
            for (int i = 0; i < length; i++) {
                String url = mUrlList.get(i);
                ImageView imageView = createImageView(i, url);
                layoutImageView(imageView, i, url);
            }
        }
    }

    private void layoutParams() {
        mSingleHeight = mSingleWidth;
        LayoutParams params = getLayoutParams();
        // For example, 98 px cells in 2 rows with spacing 3 give 98 * 2 + 3 = 199 px.
        params.height = (int) (mSingleHeight * mRows + mSpacing * (mRows - 1));
        setLayoutParams(params);
    }

    private void layoutImageView(ImageView imageView, int position, String url) {
        int[] point = findPosition(position);
        // For example, cell 98 and spacing 3 put row 1, column 2 at left 202 and top 101.
        int left = (int) ((mSingleWidth + mSpacing) * point[1]);
        int top = (int) ((mSingleHeight + mSpacing) * point[0]);
        int right = left + mSingleWidth;
        int bottom = top + mSingleHeight;
        imageView.layout(left, top, right, bottom);
        displayImage(imageView, url);
    }

    private int getListSize(List<String> list) {
        // Returns 0 for a null list as well as an empty one.
        if (list == null || list.size() == 0)
            return 0;
        return list.size();
    }
}
