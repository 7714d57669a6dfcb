package it.sauronsoftware.ftp4j;

import org.apache.commons.net.MalformedServerReplyException;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamAdapter;
import org.apache.commons.net.io.CopyStreamException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for ftp4j's FTPClient (the library is not served), handing on to commons-net's
 * FTPClient. A refused command throws FTPException with the server's reply text.
 */
public class FTPClient {

    public final org.apache.commons.net.ftp.FTPClient client = new org.apache.commons.net.ftp.FTPClient();
    public boolean passive;
    public boolean loggedIn;

    public void setPassive(boolean passive) {
        this.passive = passive;
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public void disconnect(boolean quit) throws IOException, FTPIllegalReplyException, FTPException {
        try {
            if (quit) {
                client.logout();
            }
        } finally {
            loggedIn = false;
            client.disconnect();
        }
    }

    public void connect(String host, int port) throws IOException, FTPIllegalReplyException, FTPException {
        try {
            client.connect(host, port);
        } catch (MalformedServerReplyException e) {
            throw new FTPIllegalReplyException(e.getMessage());
        }
        if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
            String reply = client.getReplyString();
            client.disconnect();
            throw new FTPException(reply);
        }
        if (passive) {
            client.enterLocalPassiveMode();
        }
    }

    public void login(String user, String password) throws IOException, FTPIllegalReplyException, FTPException {
        loggedIn = client.login(user, password);
        if (!loggedIn) {
            throw new FTPException(client.getReplyString());
        }
        client.setFileType(FTP.BINARY_FILE_TYPE);
    }

    public boolean isAuthenticated() {
        return loggedIn;
    }

    public void changeDirectory(String directory) throws IOException, FTPIllegalReplyException, FTPException {
        if (!client.changeWorkingDirectory(directory)) {
            throw new FTPException(client.getReplyString());
        }
    }

    public void upload(File file, FTPDataTransferListener listener) throws IOException, FTPIllegalReplyException, FTPException, FTPDataTransferException, FTPAbortedException {
        InputStream in = new FileInputStream(file);
        try {
            start(listener);
            transfer(listener, client.storeFile(file.getName(), in));
        } catch (CopyStreamException e) {
            aborted(listener, e);
        } finally {
            in.close();
        }
    }

    public void upload(File file) throws IOException, FTPIllegalReplyException, FTPException, FTPDataTransferException, FTPAbortedException {
        upload(file, null);
    }

    public void download(String remoteName, File file, FTPDataTransferListener listener) throws IOException, FTPIllegalReplyException, FTPException, FTPDataTransferException, FTPAbortedException {
        OutputStream out = new FileOutputStream(file);
        try {
            start(listener);
            transfer(listener, client.retrieveFile(remoteName, out));
        } catch (CopyStreamException e) {
            aborted(listener, e);
        } finally {
            out.close();
        }
    }

    public void deleteFile(String path) throws IOException, FTPIllegalReplyException, FTPException {
        if (!client.deleteFile(path)) {
            throw new FTPException(client.getReplyString());
        }
    }

    public void start(final FTPDataTransferListener listener) {
        client.setCopyStreamListener(listener == null ? null : new CopyStreamAdapter() {
            @Override
            public void bytesTransferred(long total, int bytes, long size) {
                listener.transferred(bytes);
            }
        });
        if (listener != null) {
            listener.started();
        }
    }

    /** Reports the end of a transfer to the listener: completed, or aborted with the reply. */
    public void transfer(final FTPDataTransferListener listener, boolean done) throws FTPException, FTPAbortedException {
        if (!done) {
            if (listener != null) {
                listener.aborted();
            }
            if (client.getReplyCode() == FTPReply.TRANSFER_ABORTED) {
                throw new FTPAbortedException(client.getReplyString());
            }
            throw new FTPException(client.getReplyString());
        }
        if (listener != null) {
            listener.completed();
        }
    }

    public void aborted(FTPDataTransferListener listener, CopyStreamException e) throws FTPDataTransferException {
        if (listener != null) {
            listener.aborted();
        }
        throw new FTPDataTransferException(e.getMessage());
    }
}
