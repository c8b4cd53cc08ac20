/*
 * Shows a list of generic items as a row of selectable text chips, preceded by a fixed leading
 * chip that clears the choice, and reports each pick through a callback. Callers set the data and
 * the callback, and then the expandable menu calls showMenu, which renders once through invalidate
 * and then fires onShow. invalidate reuses existing children by index, rewrites their text, tag
 * and selected state, and trims extra children, so calling it again after setData refreshes the
 * row. The selection is held in selectedData, where null means the leading chip.
 */
package com.selraria.nongxin.cn.labour.activity.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorlero.commonlib.widgets.RowLayout;
import com.selraria.nongxin.cn.labour.R;

import java.util.ArrayList;
import java.util.List;

public class LabourFilterView<T> extends LinearLayout implements ExpandMenuView.ExpandableMenu {

    public List<T> data;
    public T selectedData;
    public FilterCallback callback;
    /**
     * Set to true only when invalidate actually rendered non-empty data, so showMenu renders only
     * on the first show and leaves later refreshes to explicit invalidate calls.
     */
    public boolean rendered = false;

    public RowLayout contentLayout;

    /**
     * getDisplayText supplies every item chip's label, so without a callback those chips get no
     * text; onSelected receives null when the leading chip is tapped.
     */
    public interface FilterCallback<T>{
        void onShow();
        void onSelected(LabourFilterView view, T data);
        String getDisplayText(T data);
    }

    public LabourFilterView(Context context) {
        super(context);
        init();
    }

    public LabourFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LabourFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LabourFilterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        // With attachToRoot true, the layout's views become children of this view, so the
        // content_layout lookup below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.labour_view_single_filter,this,true);
        contentLayout  = findViewById(R.id.content_layout);
    }

    /**
     * Each setter returns this so calls can be chained; neither one re-renders, so call invalidate
     * afterwards to show new data.
     */
    public LabourFilterView setCallback(FilterCallback callback) {
        this.callback = callback;
        return this;
    }

    public LabourFilterView setData(List<T> data) {
        this.data = data;
        return this;
    }

    public List<T> getData() {
        return data;
    }

    public T getSelectedData(){
        return selectedData;
    }



    /**
     * Every redraw request also rebuilds the chips. Null or empty data returns before rendered is
     * set, so the chips already shown stay as they are.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        if(data==null||data.isEmpty()){
            return;
        }
        rendered = true;
        // These paddings are read once per render and applied to every chip, the leading one
        // included.
        int padding_left_right = contentLayout.getContext().getResources().getDimensionPixelSize(R.dimen.dip_8);
        int padding_top_bottom = contentLayout.getContext().getResources().getDimensionPixelSize(R.dimen.dip_5);
        // Child 0 is created only on the first render, so its listener is set once and kept on
        // later calls.
        TextView zero = (TextView) contentLayout.getChildAt(0);
        if(zero==null){
            zero = new TextView(contentLayout.getContext());
            contentLayout.addView(zero);
            zero.setText("不限");
            zero.setSelected(true);
            zero.setPadding(padding_left_right,padding_top_bottom,padding_left_right,padding_top_bottom);
            zero.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
            zero.setTextColor(ContextCompat.getColorStateList(contentLayout.getContext(),R.color.labour_text_green_white_selector));
            zero.setBackgroundResource(R.drawable.labour_btn_inner_white_green_selector);
            zero.setOnClickListener(view -> {
                updateSelection(contentLayout,view);
                selectedData = null;
                if(callback!=null){
                    callback.onSelected(this,selectedData);
                }
            });
        }
        if(data==null){
            data = new ArrayList<>(0);
        }
        // contains relies on equals; a selection missing from the new data is dropped so the
        // leading chip gets the highlight instead.
        if(selectedData!=null&&!data.contains(selectedData)){
            selectedData = null;
        }
        zero.setSelected(selectedData==null);
        // Item i is shown by child i+1 because child 0 is the leading chip. For example, three
        // items use children 1 to 3, and new TextViews are created only where a child is missing.
        for(int i=0;i<data.size();i++){
            TextView tv = (TextView) contentLayout.getChildAt(i+1);
            if(tv==null){
                tv = new TextView(contentLayout.getContext());
                contentLayout.addView(tv);
            }
            if(callback!=null){
                tv.setText(callback.getDisplayText(data.get(i)));
            }
            // The tag carries the item itself, so the click handler reads back the right item even
            // after a later render has reused this view for different data.
            tv.setTag(data.get(i));
            tv.setSelected(selectedData!=null&&selectedData.equals(data.get(i)));
            tv.setPadding(padding_left_right,padding_top_bottom,padding_left_right,padding_top_bottom);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
            tv.setTextColor(ContextCompat.getColorStateList(contentLayout.getContext(),R.color.labour_text_green_white_selector));
            tv.setBackgroundResource(R.drawable.labour_btn_inner_white_green_selector);
            // The listener is replaced on every render, and clicking always makes this item the
            // selection.
            tv.setOnClickListener(view -> {
                updateSelection(contentLayout,view);
                selectedData = (T) view.getTag();
                updateSelection(contentLayout,view);
                if(callback!=null){
                    callback.onSelected(this,selectedData);
                }
            });
        }
        // Removes chips left over from a longer earlier list. For example, five items before (six
        // children) and two now give firstGone 3, so three children are removed.
        int firstGone = data.size() + 1;
        if(contentLayout.getChildCount()>firstGone){
            contentLayout.removeViews(firstGone,contentLayout.getChildCount()-firstGone);
        }
    }

    /**
     * Selects the given child and clears every other child, so only one chip is highlighted at a
     * time.
     */
    private void updateSelection(ViewGroup viewGroup,View selected){
        selected.setSelected(true);
        for(int i=0;i<viewGroup.getChildCount();i++){
            if(viewGroup.getChildAt(i)!=selected){
                viewGroup.getChildAt(i).setSelected(false);
            }
        }
    }
    
    @Override
    public void showMenu() {
        if(!rendered){
            invalidate();
        }
        if(callback!=null){
            callback.onShow();
        }
    }

    @Override
    public void hideMenu() {

    }
}
