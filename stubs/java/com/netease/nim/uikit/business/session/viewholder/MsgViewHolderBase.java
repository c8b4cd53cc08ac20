/* Stand-in for the NIM UI kit's MsgViewHolderBase (not served by any registry): shows one message
 * of a chat whose attachment type the app registered (NimUIKit.registerMsgItemViewHolder), with a
 * content layout of its own; a tap on it calls onItemClick. */
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class MsgViewHolderBase {
    protected Context context;
    protected IMMessage message;
    protected View view;

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected void onItemClick() {
    }

    protected <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }

    /** Inflates the content layout for message and binds it. */
    public View getView(Context context, ViewGroup parent, IMMessage message) {
        this.context = context;
        this.message = message;
        view = LayoutInflater.from(context).inflate(getContentResId(), parent, false);
        inflateContentView();
        bindContentView();
        view.setOnClickListener(v -> onItemClick());
        return view;
    }

    /** The message shown. */
    public IMMessage getMessage() {
        return message;
    }
}
