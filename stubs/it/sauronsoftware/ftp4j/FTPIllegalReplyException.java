package it.sauronsoftware.ftp4j;

/**
 * Stand-in for ftp4j's FTPIllegalReplyException: an FTP reply the client could not read.
 */
public class FTPIllegalReplyException extends Exception {

    public FTPIllegalReplyException(String message) {
        super(message);
    }
}
