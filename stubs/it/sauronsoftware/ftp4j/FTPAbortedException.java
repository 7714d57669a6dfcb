package it.sauronsoftware.ftp4j;

/**
 * Stand-in for ftp4j's FTPAbortedException: a data transfer the server aborted.
 */
public class FTPAbortedException extends Exception {

    public FTPAbortedException(String message) {
        super(message);
    }
}
