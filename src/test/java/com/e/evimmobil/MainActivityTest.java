/*
 * Tests the start screen MainActivity, Login and the settings screen AyarlarForm. MainActivity
 * reads the settings file into SessionState, then opens Login. When an update is requested or
 * URUN.dbs is missing, it first downloads the data files from the test server. If server settings
 * are missing, it sends the user to AyarlarForm and retries the download on return. Login checks
 * the code and password against the user data copied into URUN.dbs and stores rights, user and
 * export code in SessionState. The settings screen's connection check must write the working
 * connect type back to the file.
 */
package com.e.evimmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;

import app.trade.SessionState;

import org.ini4j.Wini;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Before
    public void grantPermissions() {
        // Granted before every test, so the screens run with both permissions held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH);
    }

    @Test
    public void startSetsSessionFromSettingsAndOpensLogin() throws Exception {
        // Starts from an empty settings file and adds only the ChzSetting keys under test.
        Wini ini = new Wini(createIni());
        ini.put("ChzSetting", "name", "EL01");
        ini.put("ChzSetting", "fiyattex", "3");
        ini.put("ChzSetting", "fiyattexalis", "4");
        ini.put("ChzSetting", "fiyattextoptan", "2");
        ini.store();
        // In this test an empty URUN.dbs is enough for the start screen to go straight to Login
        // without a download.
        new File(folder, "URUN.dbs").createNewFile();
        SessionState session = SessionState.getInstance();
        // Cleared first, so the assertion shows that the start screen set the base dir to the data
        // folder's parent.
        session.setBaseDir("");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(folder.getParent(), session.getBaseDir());
        assertEquals("1.0", session.getAppVersion());
        assertEquals("EL01", session.getDeviceName());
        // The sale, purchase and wholesale columns come from fiyattex, fiyattexalis and
        // fiyattextoptan: 3, 4 and 2.
        assertEquals("3", session.getSalePriceColumn());
        assertEquals("4", session.getPurchasePriceColumn());
        assertEquals("2", session.getWholesalePriceColumn());
        assertEquals(Login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateDownloadsDataFilesAndOpensLogin() throws Exception {
        startServer();
        // The flag forces a download even though URUN.dbs already exists, and it must be cleared
        // afterwards.
        SessionState.getInstance().setUpdateRequested("1");
        new File(folder, "URUN.dbs").createNewFile();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.isFinishing());
        for (String name : new String[]{"URUN.dbs", "cari.dbs", "new_data.dbs", "Fatura_Data.dbs"}) {
            // Each downloaded file must be non-empty, while the URUN.dbs created above was empty.
            assertTrue(name, new File(folder, name).length() > 0);
        }
        assertEquals(Login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SessionState.getInstance().getUpdateRequested());
    }

    @Test
    public void updateWithoutServerSettingsOpensSettingsAndRetriesOnReturn() throws Exception {
        // With no settings file and no data folder, the screen recreates the settings file and
        // asks for the server settings.
        ayar.delete();
        folder.delete();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(ayar.exists());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Server Bağlantı Ayarlarının Yapılması Gerekiyor...", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AyarlarForm.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        startServer();
        // Calling onResume again stands for coming back from the settings screen. With the server
        // up, the download runs and the activity finishes.
        activity.onResume();
        waitFor(() -> activity.isFinishing());
        assertTrue(new File(folder, "URUN.dbs").exists());
    }

    @Test
    public void failedTransferShowsMessageAndStays() throws Exception {
        startServer();
        // The server is stopped right after it starts, so the transfer meets a closed connection.
        server.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The latest alert may still be the progress dialog, so the wait looks for a different
        // one.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != activity.progressDialog);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("IOException!"));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginChecksUserAndStoresRights() throws Exception {
        // The server is built only for its sample files and is never started.
        server = new shopserver.ShopServer(tmp.newFolder("server"));
        server.writeSamples();
        java.nio.file.Files.copy(new File(server.root, "MobilData/URUN.dbs").toPath(), new File(folder, "URUN.dbs").toPath());
        SessionState.getInstance().setDeviceName("EL01");
        Login login = Robolectric.buildActivity(Login.class).setup().get();

        ((EditText) login.findViewById(R.id.kullanicikodtex)).setText("1");
        ((EditText) login.findViewById(R.id.sifretex)).setText("9999");
        login.findViewById(R.id.girisbutton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A wrong password shows a warning titled "Dikkat" and starts nothing.
        assertEquals("Dikkat", shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.sifretex)).setText("1234");
        login.findViewById(R.id.girisbutton).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(anaekran.class.getName(), next.getComponent().getClassName());
        SessionState session = SessionState.getInstance();
        // An indexOf greater than 0 means _61_ appears after the first character of the rights.
        assertTrue(session.getUserRights().indexOf("_61_") > 0);
        assertEquals("1", session.getUserCode());
        // The export code is taken from the device name set above.
        assertEquals("EL01", session.getExportCode());
    }

    @Test
    public void newDeviceLogsInUnderItsModelName() throws Exception {
        ShopServer samples = new ShopServer(tmp.newFolder("server"));
        samples.writeSamples();
        Files.copy(new File(samples.root, "MobilData/URUN.dbs").toPath(), new File(folder, "URUN.dbs").toPath());
        // No device name was set, so after the start screen the login stores Build.MODEL as the
        // export code.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Login login = Robolectric.buildActivity(Login.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.kullanicikodtex)).setText("1");
        ((EditText) login.findViewById(R.id.sifretex)).setText("1234");
        login.findViewById(R.id.girisbutton).performClick();
        assertEquals(Build.MODEL, SessionState.getInstance().getExportCode());
    }

    @Test
    public void connectionTestStoresConnectType() throws Exception {
        startServer();
        java.nio.file.Files.copy(new File(server.root, "MobilData/URUN.dbs").toPath(), new File(folder, "URUN.dbs").toPath());
        Wini ini = new Wini(ayar);
        // With an empty connecttype, the check must find the working type and store "2".
        ini.put("connecttype", "connecttype", "");
        ini.store();
        AyarlarForm form = Robolectric.buildActivity(AyarlarForm.class).setup().get();
        form.findViewById(R.id.baglantikontrol2).performClick();
        waitFor(() -> "2".equals(new Wini(ayar).get("connecttype", "connecttype")));
        // String.valueOf keeps a null message from throwing while polling.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Bağlantı Sağlandı".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    /**
     * createNewFile leaves an existing file unchanged, and the file is returned for Wini to load.
     */
    public File createIni() throws Exception {
        ayar.createNewFile();
        return ayar;
    }
}
