/*
 * Robolectric tests for the AyarlarForm settings screen. Every field change is written to the ayar
 * INI file at once, and the form is filled from that file when it is opened again. The tests cover
 * defaults, the depot, Bluetooth printer and printer-type spinners, the two connection-check
 * buttons against the local shop server, and backing up and restoring the label design. Messages
 * from background work are awaited by polling the latest alert dialog.
 */
package com.e.evimmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.widget.Spinner;

import app.trade.SessionState;

import org.ini4j.Wini;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    AyarlarForm open() {
        // Each call builds a new activity. Calling it again is how the tests check that values
        // come back from the INI file.
        return Robolectric.buildActivity(AyarlarForm.class).setup().get();
    }

    static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An empty string before any dialog exists lets startsWith simply return false while
        // waitMessage polls.
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    void waitMessage(String start) throws Exception {
        // Only the latest dialog is checked, so a message must appear after the one a previous
        // step showed, or that earlier one must already match.
        waitFor(() -> message().startsWith(start));
    }

    @Test
    public void fieldsTakeDefaultsLoadAndWriteBack() throws Exception {
        // The session's device name becomes the default for ChzSetting name. ftpport and
        // fiyattexalis get the fixed defaults 54203 and 5.
        SessionState.getInstance().setDeviceName("EL1");
        AyarlarForm form = open();
        Wini ini = new Wini(ayar);
        assertEquals("EL1", ini.get("ChzSetting", "name"));
        assertEquals("54203", ini.get("FtpSetting", "ftpport"));
        assertEquals("5", ini.get("ChzSetting", "fiyattexalis"));
        form.localIpText.setText("10.0.0.5");
        form.priceText.setText("3");
        form.invoiceMarkerBox.setChecked(true);
        // The INI file is read again right after setText, with no save action, so each change is
        // written as the text changes.
        ini = new Wini(ayar);
        assertEquals("10.0.0.5", ini.get("FtpSetting", "localiptex"));
        assertEquals("true", ini.get("ChzSetting", "fatisaretcicek"));
        // The price field is also copied into SessionState as the sale-price column.
        assertEquals("3", SessionState.getInstance().getSalePriceColumn());
        form = open();
        assertEquals("10.0.0.5", form.localIpText.getText().toString());
        assertTrue(form.invoiceMarkerBox.isChecked());
    }

    @Test
    public void depotPrinterAndTypeListsAreStored() throws Exception {
        startServer();
        // The depot list comes from URUN.dbs in folder, whose last depot in the server's copy is
        // SUBE.
        Files.copy(new File(server.root, "MobilData/URUN.dbs").toPath(), new File(folder, "URUN.dbs").toPath());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("TSC1");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        AyarlarForm form = open();
        Spinner depots = form.findViewById(R.id.depospin);
        Spinner printers = form.findViewById(R.id.Bluetoothspin);
        Spinner types = form.findViewById(R.id.yaztipspin);
        depots.setSelection(depots.getCount() - 1);
        printers.setSelection(printers.getCount() - 1);
        types.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        Wini ini = new Wini(ayar);
        assertEquals("SUBE", ini.get("DepoSetting", "depo"));
        assertEquals("TSC1", ini.get("PrinterSetting", "name"));
        assertEquals("00:11:22:33:44:55", ini.get("PrinterSetting", "yazicimac"));
        assertEquals("ESCPOS", ini.get("PrinterSetting", "yazicitip"));
        form = open();
        assertEquals("SUBE", ((Spinner) form.findViewById(R.id.depospin)).getSelectedItem());
        // Printer entries are shown as "name # address", while the name and the address are stored
        // under separate keys.
        assertEquals("TSC1 # 00:11:22:33:44:55", ((Spinner) form.findViewById(R.id.Bluetoothspin)).getSelectedItem());
        assertEquals("ESCPOS", ((Spinner) form.findViewById(R.id.yaztipspin)).getSelectedItem());
    }

    @Test
    public void connectionTestsLogInToTheServer() throws Exception {
        startServer();
        AyarlarForm form = open();
        String port = form.portText.getText().toString();
        form.portText.setText("");
        form.findViewById(R.id.baglantikontrol).performClick();
        // An empty port fails to parse as a number, and the message carries the "For input string"
        // text. The progress dialog must be closed after that failure.
        waitMessage("Server_Connection_Exception! \nFor input string");
        assertFalse(form.progressDialog.isShowing());
        form.portText.setText(port);
        form.findViewById(R.id.baglantikontrol).performClick();
        waitMessage("Bağlantı Sağlandı");
        // A wrong password makes the second check fail, with a message that only starts with the
        // exception prefix.
        form.passwordText.setText("yanlis");
        form.findViewById(R.id.baglantikontrol2).performClick();
        waitMessage("Server_Connection_Exception!");
        form.portText.setText("");
        form.findViewById(R.id.baglantikontrol2).performClick();
        waitMessage("Server_Connection_Exception! \nFor input string");
        assertFalse(form.progressDialog.isShowing());
    }

    @Test
    public void designOpensBacksUpAndRestores() throws Exception {
        startServer();
        AyarlarForm form = open();
        form.findViewById(R.id.tasarimbutton).performClick();
        assertEquals(printtasarim.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        form.findViewById(R.id.tasarimyedeklebutton).performClick();
        // With no design file, the backup reports the missing file.
        waitMessage("Gönderilecek Dosya Bulunamadı.");
        File design = new File(folder, "PrintLabel.Json");
        Files.write(design.toPath(), "[1]".getBytes());
        form.findViewById(R.id.tasarimyedeklebutton).performClick();
        waitMessage("Tasarım Gönderildi");
        File[] sent = new File(server.root, "MobilEtiketTasarim").listFiles();
        // The backup puts two files into MobilEtiketTasarim on the server, one of them
        // PrintLabel.Json with the local content.
        assertEquals(2, sent.length);
        assertEquals("[1]", new String(Files.readAllBytes(new File(server.root, "MobilEtiketTasarim/PrintLabel.Json").toPath())));
        Files.write(new File(server.root, "MobilEtiketTasarim/PrintLabel.Json").toPath(), "[2]".getBytes());
        form.findViewById(R.id.tasarimgeriyuklebuton).performClick();
        waitMessage("Tasarım Geri Yüklendi");
        // Restore overwrites the local design with the server copy, so the changed "[2]" shows up
        // locally.
        assertEquals("[2]", new String(Files.readAllBytes(design.toPath())));
        form.portText.setText("");
        form.findViewById(R.id.tasarimyedeklebutton).performClick();
        // With an empty port the backup fails as IOException, and the progress dialog is closed.
        waitMessage("IOException!");
        assertFalse(form.progressDialog.isShowing());
    }

    @Test
    public void designBackupWithoutConnectionTypeReportsMissingFile() throws Exception {
        // No server is started here. The missing design file is still reported, and the progress
        // dialog is closed.
        AyarlarForm form = open();
        form.findViewById(R.id.tasarimyedeklebutton).performClick();
        waitMessage("Gönderilecek Dosya Bulunamadı.");
        assertFalse(form.progressDialog.isShowing());
    }
}
