package c.a.a;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the shrunk swipe menu of one row: a(item) adds an item.
 */
public class a_2 {
    public final List<d_2> items = new ArrayList<>();

    public void a(d_2 item) {
        items.add(item);
    }
}
