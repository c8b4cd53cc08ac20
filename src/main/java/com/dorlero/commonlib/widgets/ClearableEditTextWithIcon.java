package com.dorlero.commonlib.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * EditText with a clear button at its end. The button shows while the field has focus and text;
 * tapping it empties the field and then calls the listener set with setOnDelBtnClickListener.
 * An icon set at the start in XML (drawableLeft or drawableStart) stays as it is.
 */
public class ClearableEditTextWithIcon extends AppCompatEditText
        implements View.OnFocusChangeListener, TextWatcher {

    public Drawable delDrawable;
    public View.OnClickListener delBtnClickListener;
    private View.OnFocusChangeListener outerFocusListener;

    public ClearableEditTextWithIcon(Context context) {
        super(context);
        init();
    }

    public ClearableEditTextWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditTextWithIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        delDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        if (delDrawable != null) {
            int size = Math.round(getTextSize() * 1.2f);
            delDrawable.setBounds(0, 0, size, size);
        }
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
        updateDelButton();
    }

    /**
     * Called after the clear button has emptied the field. The view passed is this field.
     */
    public void setOnDelBtnClickListener(View.OnClickListener listener) {
        this.delBtnClickListener = listener;
    }

    /**
     * The field keeps its own focus handling; a listener set here is called after it.
     */
    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        this.outerFocusListener = listener;
    }

    private void updateDelButton() {
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], show ? delDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawables()[2];
        if (end != null && event.getAction() == MotionEvent.ACTION_UP) {
            Rect bounds = end.getBounds();
            int left = getWidth() - getPaddingRight() - bounds.width() - getCompoundDrawablePadding();
            if (event.getX() >= left && event.getX() <= getWidth()) {
                setText("");
                if (delBtnClickListener != null) {
                    delBtnClickListener.onClick(this);
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateDelButton();
        if (outerFocusListener != null) {
            outerFocusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateDelButton();
    }
}
