package com.selraria.nongxin.cn.base.widget.toprightmenu;

/**
 * One row of a TopRightMenu: an id chosen by the caller, an optional icon resource (0 for none)
 * and the text shown.
 */
public class MenuItem {

    public String id;
    public int icon;
    public String text;

    public MenuItem(String text) {
        this.text = text;
    }

    public MenuItem(String id, int icon, String text) {
        this.id = id;
        this.icon = icon;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    /**
     * The menu shows the new text after its notifyDataSetChanged.
     */
    public void setText(String text) {
        this.text = text;
    }
}
