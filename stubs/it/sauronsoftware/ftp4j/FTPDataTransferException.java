package it.sauronsoftware.ftp4j;

/**
 * Stand-in for ftp4j's FTPDataTransferException: a data transfer that broke off.
 */
public class FTPDataTransferException extends Exception {

    public FTPDataTransferException(String message) {
        super(message);
    }
}
