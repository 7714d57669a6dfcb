package d.a.a;

/**
 * Stand-in for a shrunk FTP client exception: a data transfer that broke off.
 */
public class a_2 extends Exception {

    public a_2(String message) {
        super(message);
    }
}
