package d.a.a;

import org.apache.commons.net.MalformedServerReplyException;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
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
 * Stand-in for the shrunk FTP client, handing on to commons-net's FTPClient: D passive mode,
 * r connected, j disconnect, g connect, t login, q logged in, f change directory, K and I upload,
 * l download, h delete. A refused command throws m with the server's reply text.
 */
public class d_2 {

    public final FTPClient client = new FTPClient();
    public boolean passive;
    public boolean loggedIn;

    public void D(boolean passive) {
        this.passive = passive;
    }

    public boolean r() {
        return client.isConnected();
    }

    public void j(boolean quit) throws IOException, l, m {
        try {
            if (quit) {
                client.logout();
            }
        } finally {
            loggedIn = false;
            client.disconnect();
        }
    }

    public void g(String host, int port) throws IOException, l, m {
        try {
            client.connect(host, port);
        } catch (MalformedServerReplyException e) {
            throw new l(e.getMessage());
        }
        if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
            String reply = client.getReplyString();
            client.disconnect();
            throw new m(reply);
        }
        if (passive) {
            client.enterLocalPassiveMode();
        }
    }

    public void t(String user, String password) throws IOException, l, m {
        loggedIn = client.login(user, password);
        if (!loggedIn) {
            throw new m(client.getReplyString());
        }
        client.setFileType(FTP.BINARY_FILE_TYPE);
    }

    public boolean q() {
        return loggedIn;
    }

    public void f(String directory) throws IOException, l, m {
        if (!client.changeWorkingDirectory(directory)) {
            throw new m(client.getReplyString());
        }
    }

    public void K(File file, j listener) throws IOException, l, m, a_2, i {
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

    public void I(File file) throws IOException, l, m, a_2, i {
        K(file, null);
    }

    public void l(String remoteName, File file, j listener) throws IOException, l, m, a_2, i {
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

    public void h(String path) throws IOException, l, m {
        if (!client.deleteFile(path)) {
            throw new m(client.getReplyString());
        }
    }

    public void start(final j listener) {
        client.setCopyStreamListener(listener == null ? null : new CopyStreamAdapter() {
            @Override
            public void bytesTransferred(long total, int bytes, long size) {
                listener.a(bytes);
            }
        });
        if (listener != null) {
            listener.c();
        }
    }

    /** Reports the end of a transfer to the listener: completed, or aborted with the reply. */
    public void transfer(final j listener, boolean done) throws m, i {
        if (!done) {
            if (listener != null) {
                listener.b();
            }
            if (client.getReplyCode() == FTPReply.TRANSFER_ABORTED) {
                throw new i(client.getReplyString());
            }
            throw new m(client.getReplyString());
        }
        if (listener != null) {
            listener.d();
        }
    }

    public void aborted(j listener, CopyStreamException e) throws a_2 {
        if (listener != null) {
            listener.b();
        }
        throw new a_2(e.getMessage());
    }
}
