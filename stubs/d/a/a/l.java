package d.a.a;

/**
 * Stand-in for a shrunk FTP client exception: an FTP reply the client could not read.
 */
public class l extends Exception {

    public l(String message) {
        super(message);
    }
}
