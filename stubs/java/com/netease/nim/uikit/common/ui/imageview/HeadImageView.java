/* Stand-in for the NIM UI kit's HeadImageView (not served by any registry): a round avatar view.
 * There is no image server, so an avatar shows only when it is a picture file on this device;
 * otherwise a plain grey circle is shown. */
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.netease.nimlib.sdk.team.model.Team;

import java.io.File;

public class HeadImageView extends ImageView {
    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The IM keeps no avatar for accounts, so this shows the placeholder. */
    public void loadBuddyAvatar(String account) {
        setContentDescription(account);
        showPlaceholder();
    }

    /** Shows the picture at avatar when it is a local file, else the placeholder. */
    public void loadBuddyAvatar(String avatar, String name) {
        setContentDescription(name);
        Bitmap bitmap = avatar != null && new File(avatar).isFile() ? BitmapFactory.decodeFile(avatar) : null;
        if (bitmap != null) {
            setImageBitmap(bitmap);
        } else {
            showPlaceholder();
        }
    }

    public void loadTeamIconByTeam(Team team) {
        showPlaceholder();
    }

    private void showPlaceholder() {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.LTGRAY);
        setImageDrawable(circle);
    }
}
