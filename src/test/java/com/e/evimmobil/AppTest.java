/*
 * Base for the Robolectric screen tests. Before each test it resets the SessionState singleton to
 * fixed values and creates the EvimMobil folder under the app's external files directory. After
 * each test it stops any ShopServer that startServer launched. Subclasses call startServer only
 * when a test needs the server, and use waitFor to poll a condition while the main looper is
 * drained.
 */
package com.e.evimmobil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.trade.SessionState;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import shopserver.ShopServer;

/**
 * What the screen tests share: a fresh session pointing at the app's files folder, the shop
 * server's stand-in on 127.0.0.1 and a wait that runs the main looper while worker threads go on.
 */
public abstract class AppTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    public File folder;
    public File ayar;
    public ShopServer server;

    @Before
    public void resetSession() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SessionState session = SessionState.getInstance();
        // The base directory is set first because the folder below is built from getBaseDir.
        session.setBaseDir(context.getExternalFilesDir(null).getAbsolutePath());
        session.setAppVersion("1.0");
        session.setUpdateRequested(null);
        session.setInvoiceType("");
        session.setUserRights("");
        session.setUserCode("");
        session.setExportCode("");
        session.setDeviceName("");
        session.setSalePriceColumn("1");
        session.setPurchasePriceColumn("5");
        session.setWholesalePriceColumn("2");
        session.setSelectedInvoiceId(null);
        session.setDate("");
        // scannedBarcode is a static field rather than instance state, so it is cleared on its
        // own.
        SessionState.scannedBarcode = "";
        folder = new File(session.getBaseDir(), "EvimMobil");
        folder.mkdirs();
        // Only the path is fixed here; the Ayar.ini file is created later, by writeSettings or by
        // a subclass.
        ayar = new File(folder, "Ayar.ini");
    }

    @After
    public void stopServer() {
        // The server stays null in tests that never call startServer.
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the server's stand-in with its sample files and points Ayar.ini at it. */
    public ShopServer startServer() throws Exception {
        server = new ShopServer(tmp.newFolder("server"));
        server.writeSamples();
        server.start(0);
        server.writeSettings(ayar);
        return server;
    }

    /**
     * Polls the condition every 20 ms for up to 20 seconds and fails the test with "timed out"
     * once the deadline passes. Between polls it runs the tasks queued on the main looper, so
     * results that background work posts to the main thread get applied and the condition can turn
     * true.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
