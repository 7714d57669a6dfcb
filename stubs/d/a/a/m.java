package d.a.a;

/**
 * Stand-in for a shrunk FTP client exception: an FTP command the server refused; the message is the server's reply text.
 */
public class m extends Exception {

    public m(String message) {
        super(message);
    }
}
