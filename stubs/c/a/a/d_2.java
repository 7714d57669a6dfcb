package c.a.a;

import android.content.Context;

/**
 * Stand-in for the shrunk swipe menu item: g background, l width, i title, k title size,
 * j title colour, h icon.
 */
public class d_2 {
    public final Context context;
    public int background;
    public int width;
    public String title;
    public int titleSize;
    public int titleColor;
    public int icon;

    public d_2(Context context) {
        this.context = context;
    }

    public void g(int background) {
        this.background = background;
    }

    public void l(int width) {
        this.width = width;
    }

    public void i(String title) {
        this.title = title;
    }

    public void k(int titleSize) {
        this.titleSize = titleSize;
    }

    public void j(int titleColor) {
        this.titleColor = titleColor;
    }

    public void h(int icon) {
        this.icon = icon;
    }
}
