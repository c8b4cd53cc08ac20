/*
 * Builds SpaceItemDecoration instances for vertical lists; each reserves a gap under every item
 * and can paint a line in it. The factories without a Context use App.getAppContext(). Those
 * taking a color resolve a color resource, and the others pass 0. A paint color of 0 makes onDraw
 * skip drawing, which leaves a blank gap. The offset arguments inset the painted line at both ends
 * without changing the reserved gap.
 */
package com.selraria.nongxin.cn.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.app.App;

public class SpaceItemDecorationUtils {

    /**
     * Full-width 1px divider in the common_line color.
     */
    public static SpaceItemDecoration createDefaultDecoration(){
        return new SpaceItemDecoration(App.getAppContext(),SpaceItemDecoration.VERTICAL,1,ContextCompat.getColor(App.getAppContext(),R.color.common_line),0,0);
    }

    /**
     * Color 0 makes onDraw return before drawing, so the offsets have no visible effect and the
     * result is a blank 1px gap.
     */
    public static SpaceItemDecoration createPaddingDecoration(int offsetStart,int offsetEnd){
        return new SpaceItemDecoration(App.getAppContext(),SpaceItemDecoration.VERTICAL,1,0,offsetStart,offsetEnd);
    }

    /**
     * Also color 0: a blank gap of dividerSize pixels, with the offsets having no visible effect.
     */
    public static SpaceItemDecoration createSpacedDecoration(int offsetStart,int offsetEnd,int dividerSize){
        return new SpaceItemDecoration(App.getAppContext(),SpaceItemDecoration.VERTICAL,dividerSize,0,offsetStart,offsetEnd);
    }

    /**
     * color is a resource id resolved through ContextCompat.getColor; a value that is not a valid
     * color resource id makes the lookup throw.
     */
    public static SpaceItemDecoration createPaddedColorDecoration(int offsetStart,int offsetEnd,int dividerSize,int color){
        return new SpaceItemDecoration(App.getAppContext(),SpaceItemDecoration.VERTICAL,dividerSize,ContextCompat.getColor(App.getAppContext(),color),offsetStart,offsetEnd);
    }

    public static SpaceItemDecoration createHeightDecoration(int dividerSize){
        return new SpaceItemDecoration(App.getAppContext(),SpaceItemDecoration.VERTICAL,dividerSize,0,0,0);
    }

    public static SpaceItemDecoration createColorDecoration(int dividerSize,int color){
        return new SpaceItemDecoration(App.getAppContext(),SpaceItemDecoration.VERTICAL,dividerSize,ContextCompat.getColor(App.getAppContext(),color),0,0);
    }

    /**
     * Same as createPaddedColorDecoration: a line of dividerSize pixels in the color resource,
     * inset by the offsets.
     */
    public static SpaceItemDecoration createSpacedDecoration(int offsetStart,int offsetEnd,int dividerSize,int color){
        return createPaddedColorDecoration(offsetStart,offsetEnd,dividerSize,color);
    }

    /**
     * Same as createDefaultDecoration: a 1px common_line line under each item.
     */
    public static SpaceItemDecoration create(){
        return createDefaultDecoration();
    }

    /**
     * Same as createHeightDecoration: a blank gap of dividerSize pixels under each item.
     */
    public static SpaceItemDecoration create(int dividerSize){
        return createHeightDecoration(dividerSize);
    }

    /**
     * Same as createHeightDecoration: a blank gap of dividerSize pixels under each item.
     */
    public static SpaceItemDecoration createItemDecoration(int dividerSize){
        return createHeightDecoration(dividerSize);
    }

    /**
     * Same as createColorDecoration: a gap of dividerSize pixels filled with the color resource.
     */
    public static SpaceItemDecoration createSpaceDecoration(int dividerSize,int color){
        return createColorDecoration(dividerSize,color);
    }

    /**
     * Like createHeightDecoration, on the given context: a blank gap of dividerSize pixels.
     */
    public static SpaceItemDecoration getHeightSpace(Context context,int dividerSize){
        return new SpaceItemDecoration(context,SpaceItemDecoration.VERTICAL,dividerSize,0,0,0);
    }

    /**
     * Like createColorDecoration, on the given context: a gap of dividerSize pixels filled with
     * the color resource.
     */
    public static SpaceItemDecoration getHeightSpace(Context context,int dividerSize,int color){
        return new SpaceItemDecoration(context,SpaceItemDecoration.VERTICAL,dividerSize,ContextCompat.getColor(context,color),0,0);
    }

    /**
     * Like createDefaultDecoration, on the given context: a 1px common_line line under each item.
     */
    public static SpaceItemDecoration getSpaceItemDecorationInstance(Context context){
        return new SpaceItemDecoration(context,SpaceItemDecoration.VERTICAL,1,ContextCompat.getColor(context,R.color.common_line),0,0);
    }

    /**
     * A 1px common_line line under each item, inset offsetStart pixels from the left and
     * offsetEnd pixels from the right.
     */
    public static SpaceItemDecoration getSpaceItemDecorationInstance(Context context,int offsetStart,int offsetEnd){
        return new SpaceItemDecoration(context,SpaceItemDecoration.VERTICAL,1,ContextCompat.getColor(context,R.color.common_line),offsetStart,offsetEnd);
    }

    /**
     * Reserves dividerSize pixels below every item (right of it when horizontal) and paints a line in that gap. The line can
     * come from a drawable, a solid paint, or both.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration{

        /**
         * Created only by the color constructors and left null by the Drawable ones. A paint color
         * of 0 suppresses all drawing, including the drawable.
         */
        public Paint paint;
        public static final int HORIZONTAL = LinearLayoutManager.HORIZONTAL;
        public static final int VERTICAL = LinearLayoutManager.VERTICAL;
        public static final int[] ATTRS = new int[]{android.R.attr.listDivider};
        public int orientation;
        public Drawable divider;
        public int offsetStart = 0;
        public int offsetEnd = 0;
        /**
         * Thickness in pixels of both the reserved gap and the painted line.
         */
        public int dividerSize = 1;

        /**
         * Rejects any orientation other than the two constants. It then loads the theme's
         * listDivider drawable, so every other constructor starts with that drawable in divider.
         */
        public SpaceItemDecoration(Context context, int orientation) {
            if (orientation != VERTICAL && orientation != HORIZONTAL) {
                throw new IllegalArgumentException("请输入正确的参数！");
            }
            this.orientation = orientation;
            final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
            divider = typedArray.getDrawable(0);
            typedArray.recycle();
        }

        /**
         * Replaces the theme drawable and takes the gap size from its intrinsic height; a null
         * drawable leaves nothing to draw from and keeps the default size of 1.
         */
        public SpaceItemDecoration(Context context, int orientation,Drawable drawable) {
            this(context,orientation);
            divider = drawable;
            if(divider != null)
                dividerSize = divider.getIntrinsicHeight();
        }

        /**
         * Keeps the theme drawable from the chained constructor, so onDraw paints that drawable
         * and then the colored rectangle over the same bounds.
         */
        public SpaceItemDecoration(Context context, int orientation,int dividerSize,int paddingColor) {
            this(context,orientation);
            this.dividerSize = dividerSize;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(paddingColor);
            paint.setStyle(Paint.Style.FILL);
        }

        public SpaceItemDecoration(Context context,int orientation,int dividerSize,int paddingColor,int offsetStart,int offsetEnd) {
            this(context,orientation);
            this.dividerSize = dividerSize;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(paddingColor);
            paint.setStrokeWidth(0);
            this.offsetStart = offsetStart;
            this.offsetEnd = offsetEnd;
        }

        public SpaceItemDecoration(Context context,int orientation,Drawable drawable,int offsetStart,int offsetEnd) {
            this(context,orientation);
            this.divider = drawable;
            if(divider != null)
                dividerSize = divider.getIntrinsicHeight();
            this.offsetStart = offsetStart;
            this.offsetEnd = offsetEnd;
        }

        /**
         * super clears outRect first. With dividerSize 2 in a vertical list, every item, the last
         * included, gets outRect (0,0,0,2), a 2px gap below it.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The gap goes right of the item when horizontal, and below it otherwise.
            if (orientation == HORIZONTAL) {
                outRect.set(0, 0, dividerSize, 0);
            } else {
                outRect.set(0, 0, 0, dividerSize);
            }
        }

        /**
         * onDraw paints before the item views, so the lines land in the gaps that getItemOffsets
         * reserves. A null paint, as with the Drawable constructors, still draws the drawable.
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            if(paint != null && paint.getColor() == 0)return;
            // a horizontal list gets vertical divider lines between its items
            if (orientation == HORIZONTAL) {
                drawVertical(c, parent);
            } else {
                drawHorizontal(c, parent);
            }
        }


        /**
         * Loops over the attached children and draws a line in each item's bottom gap, spanning
         * the parent width inside its padding and offsets. With width 1080, no padding,
         * offsetStart 32 and offsetEnd 16, the line runs from x 32 to 1064. Its top is the child's
         * bottom plus bottomMargin, and it is dividerSize tall.
         */
        private void drawHorizontal(Canvas c, RecyclerView parent) {
            final int left = parent.getPaddingLeft() + offsetStart;
            final int right = parent.getMeasuredWidth() - parent.getPaddingRight() - offsetEnd;
            final int childSize = parent.getChildCount();
            for (int i = 0; i < childSize; i++) {
                final View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + layoutParams.bottomMargin;
                final int bottom = top + dividerSize;
                if(divider != null) {
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
                if(paint != null)
                    c.drawRect(left,top,right,bottom,paint);
            }
        }

        /**
         * Mirrors drawHorizontal for horizontal lists: the line starts at the child's right edge
         * plus rightMargin and is dividerSize wide, and the offsets inset its top and bottom
         * instead of its sides.
         */
        private void drawVertical(Canvas c, RecyclerView parent) {
            final int top = parent.getPaddingTop() + offsetStart;
            final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom() - offsetEnd;
            final int childSize = parent.getChildCount();
            for (int i = 0; i < childSize; i++) {
                final View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + layoutParams.rightMargin;
                final int right = left + dividerSize;
                if(divider != null) {
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
                if(paint != null) {
                    c.drawRect(left, top, right, bottom, paint);
                }
            }
        }

    }
}
