package b.b.b;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the shrunk name of AppCompat's AppCompatActivity: w() hands out the support action
 * bar under its shrunk member names (t title, s subtitle, n home as up, o show home).
 */
public class c_2 extends AppCompatActivity {

    public Bar w() {
        return new Bar(getSupportActionBar());
    }

    public static class Bar {
        public final ActionBar bar;

        public Bar(ActionBar bar) {
            this.bar = bar;
        }

        public void t(CharSequence title) {
            bar.setTitle(title);
        }

        public void s(CharSequence subtitle) {
            bar.setSubtitle(subtitle);
        }

        public void n(boolean homeAsUp) {
            bar.setDisplayHomeAsUpEnabled(homeAsUp);
        }

        public void o(boolean showHome) {
            bar.setDisplayShowHomeEnabled(showHome);
        }
    }
}
