package c.a.a;

/**
 * Stand-in for the shrunk swipe menu creator: a(menu) fills the menu of a swiped row.
 */
public interface c_2 {
    void a(a_2 menu);
}
