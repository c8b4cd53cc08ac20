/* Stand-in for the NIM UI kit's EasyAlertDialog (not served by any registry): a small dialog with
 * a message and up to two buttons, built in code. */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EasyAlertDialog extends Dialog {
    /** Color or size values at or below these mean "keep the default". */
    private static final int NO_COLOR = -99999999;
    private static final float NO_SIZE = -1E08F;

    private final TextView messageView;
    private final Button negativeButton;
    private final Button positiveButton;

    public EasyAlertDialog(Context context) {
        super(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        messageView = new TextView(context);
        messageView.setPadding(0, 0, 0, pad);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        LinearLayout.LayoutParams weight = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(negativeButton, weight);
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(weight));
        negativeButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        root.addView(buttons);
        setContentView(root);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void addNegativeButton(CharSequence text, int color, float size, View.OnClickListener listener) {
        setUp(negativeButton, text, color, size, listener);
    }

    public void addPositiveButton(CharSequence text, int color, float size, View.OnClickListener listener) {
        setUp(positiveButton, text, color, size, listener);
    }

    private static void setUp(Button button, CharSequence text, int color, float size, View.OnClickListener listener) {
        button.setText(text);
        if (color > NO_COLOR) {
            button.setTextColor(color);
        }
        if (size > NO_SIZE) {
            button.setTextSize(size);
        }
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
