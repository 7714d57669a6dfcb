package d.a.a;

/**
 * Stand-in for a shrunk FTP client exception: a data transfer the server aborted.
 */
public class i extends Exception {

    public i(String message) {
        super(message);
    }
}
