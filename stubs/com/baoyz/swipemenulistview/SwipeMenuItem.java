/*
 * The setters only store values. titleColor is later read as a colour resource id, unlike the
 * library, where it is a colour value.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;

/**
 * Stand-in for the swipe menu item: background and icon are drawable resources, the title
 * colour a colour resource.
 */
public class SwipeMenuItem {
    public final Context context;
    public int background;
    public int width;
    public String title;
    public int titleSize;
    public int titleColor;
    public int icon;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
