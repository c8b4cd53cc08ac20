/*
 * A tile with an icon, a title and a small badge, inflated from a fixed layout in every
 * constructor before initView looks up the three children. XML attributes can set the title, icon,
 * the title's top margin, text size and text color, and each is applied only when present. The
 * badge shows a count through setNewCount, or an empty marker through showNewView.
 */
package com.selraria.nongxin.cn.base.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.selraria.nongxin.cn.base.R;

public class CardView extends RelativeLayout {

    public TextView textView;
    public ImageView iconView;
    public TextView newView;


    public CardView(Context context) {
        super(context);
        // The inflation must come before initView, or its findViewById lookups would find no
        // children.
        LayoutInflater.from(context).inflate(R.layout.base_layout_cardview, this);
        initView(null);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.base_layout_cardview, this);
        initView(attrs);
    }


    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.base_layout_cardview, this);
        initView(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater.from(context).inflate(R.layout.base_layout_cardview, this);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        textView = findViewById(R.id.textview);
        iconView = findViewById(R.id.icon);
        newView = findViewById(R.id.newview);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Base_CardView);

            String title = a.getString(R.styleable.Base_CardView_Base_cardtitle);
            if (title != null) {
                setTitle(title);
            }

            int icon = a.getResourceId(R.styleable.Base_CardView_Base_cardicon, 0);
            if (icon != 0)
                iconView.setImageResource(icon);

            // -1 marks the attribute as absent, so a margin of 0 can still be set explicitly.
            int drawablePadding = a.getDimensionPixelSize(R.styleable.Base_CardView_Base_drawablepadding, -1);
            if (drawablePadding > -1) {
                // The cast relies on the text view's parent being this RelativeLayout.
                RelativeLayout.LayoutParams params = (LayoutParams) textView.getLayoutParams();
                params.topMargin = drawablePadding;
                textView.setLayoutParams(params);
            }

            // getDimension already converts to pixels, so the size is applied in px; 0 means the
            // attribute is absent.
            float textSize = a.getDimension(R.styleable.Base_CardView_Base_card_textsize, 0);
            if (textSize != 0)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            // An absent attribute keeps the layout's text color.
            int textColor = a.getColor(R.styleable.Base_CardView_Base_card_textcolor, -1);
            if (a.hasValue(R.styleable.Base_CardView_Base_card_textcolor))
                textView.setTextColor(textColor);
            a.recycle();
        }
    }

    public void setIcon(@DrawableRes int res) {
        iconView.setImageResource(res);
    }

    public void setNewCount(int count) {
        // Zero or a negative count hides the badge but leaves its previous text in place.
        if (count > 0) {
            newView.setVisibility(VISIBLE);
            newView.setText(String.valueOf(count));
        } else {
            newView.setVisibility(GONE);
        }
    }

    public void showNewView(boolean show) {
        // Clears any count, so the badge appears as an empty marker.
        newView.setText("");
        newView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTitle(CharSequence text) {
        textView.setText(text);
    }

}
