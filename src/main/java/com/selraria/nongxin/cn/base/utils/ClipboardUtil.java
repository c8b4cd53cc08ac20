/*
 * Wraps the system clipboard service: one method puts plain text on the clipboard, and the other
 * reports the length of the text it currently holds.
 */
package com.selraria.nongxin.cn.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板工具类
 */
public class ClipboardUtil {

    /**
     * 复制文本至剪贴板
     */
    public static final boolean clipboardCopyText(Context ctx, CharSequence text) {
        boolean succeed = true;
        // Returns false only when the clipboard service is unavailable; the text serves as both
        // the label and the content of the plain-text clip.
        ClipboardManager cmb = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            ClipData cd = ClipData.newPlainText(text, text);
            cmb.setPrimaryClip(cd);
        } else {
            succeed = false;
        }
        return succeed;
    }

    public static final int clipboardTextLength(Context ctx) {
        // Stays 0 when the service is missing or the clipboard holds no text.
        int textLen = 0;
        CharSequence text = null;
        ClipboardManager cmb = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            text = cmb.getText();
        }
        if (text != null) {
            textLen = text.length();
        }
        return textLen;
    }

}
