package f.a;

import org.ini4j.Wini;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the shrunk name of ini4j's Wini (the ini file the settings are kept in), handing
 * on to org.ini4j: q reads a value (null when missing), w sets one, L writes the file back.
 */
public class m {
    public final Wini ini;

    public m(File file) throws IOException {
        ini = new Wini(file);
    }

    public String q(String section, String option) {
        return ini.get(section, option);
    }

    public void w(String section, String option, Object value) {
        ini.put(section, option, value);
    }

    public void L() throws IOException {
        ini.store();
    }
}
