package it.sauronsoftware.ftp4j;

/**
 * Stand-in for ftp4j's transfer listener (the library is not served): started, bytes
 * transferred, completed, aborted.
 */
public interface FTPDataTransferListener {
    void started();

    void transferred(int length);

    void completed();

    void aborted();
}
