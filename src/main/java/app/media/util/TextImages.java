/*
 * Turns a string into a bitmap of white text on a transparent background. The layout width comes
 * from a per-character width sum that errs on the wide side. The class also gives a weighted
 * length in which ASCII counts as half a character.
 */
package app.media.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextImages {

    public static Bitmap renderText(String text, float size) {

        TextPaint paint = new TextPaint();
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(size);
        // text to Bitmap
        StaticLayout sl = new StaticLayout(text,
                paint,
                measureWidth(paint, text),
                Layout.Alignment.ALIGN_NORMAL,
                1.3F,
                0.0F,
                true);
        // Ten pixels of padding on each side: the bitmap is 20 larger in each dimension, and the
        // canvas is shifted by 10 before drawing.
        Bitmap bitmap = Bitmap.createBitmap(sl.getWidth() + 20, sl.getHeight() + 20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(10, 10);
        canvas.drawColor(Color.TRANSPARENT);
        sl.draw(canvas);

        return bitmap;
    }
    /**
     * 按Unicode字符码一一测量宽度取整后累加
     * 方法不是很科学，但是可以保证计算出的宽度全都装的下
     *
     * @param textPaint Paint
     * @param text      String
     * @return int
     */
    public static int measureWidth(Paint textPaint, String text) {
        int textWidth = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            textPaint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                // Rounding each width up before summing keeps the total at or above the true
                // width; for example, widths 3.2 and 4.1 give 9, not 7.
                textWidth += (int) Math.ceil(widths[j]);
            }
        }
        return textWidth;
    }

    public static long weightedLength(CharSequence sequence) {
        double length = 0;
        char c;
        for (int i = 0; i < sequence.length(); i++) {
            c = sequence.charAt(i);
            // Codes 1 to 126 add 0.5, and everything else, including 0 and 127, adds 1; Math.round
            // rounds halves up, so "abc" gives 1.5 and then 2.
            if (c > 0 && c < 127) {
                length += 0.5;
            } else {
                length += 1.0;
            }
        }
        return Math.round(length);
    }

}
