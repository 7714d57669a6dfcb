package it.sauronsoftware.ftp4j;

/**
 * Stand-in for ftp4j's FTPException: an FTP command the server refused; the message is the
 * server's reply text.
 */
public class FTPException extends Exception {

    public FTPException(String message) {
        super(message);
    }
}
