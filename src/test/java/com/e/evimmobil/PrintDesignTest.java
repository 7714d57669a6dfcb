/*
 * Robolectric tests for the printtasarim label-design editor. The design is a JSON array in
 * PrintLabel.Json, whose order is the print order. Each field is stored as "index#text", such as
 * "10#Barkod" or "Bir#Bir". Tests seed the file with writeDesign, open the screen and drive it
 * through menu items and row buttons. After each step they reread the file to see what was saved.
 * Printer choices are checked in the ayar INI file, and the printer list is built from the
 * Bluetooth adapter's bonded devices.
 */
package com.e.evimmobil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import org.ini4j.Wini;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class PrintDesignTest extends AppTest {
    /**
     * Set by open() and used by click() and the tests.
     */
    printtasarim screen;

    /** A design row as printtasarim writes it, with the given type, value and top. */
    public static JSONObject row(String tip, String value, String top) throws Exception {
        // Every field the screen writes is present. Fields not under test hold "0#0", and the
        // value and top are doubled as "text#text", so "Bir" is stored as "Bir#Bir".
        JSONObject o = new JSONObject();
        for (String k : new String[]{"KONUM", "FONT_BOLD", "FONT_UNDER", "FONT_TERS", "FONT_B", "BARVALTIP", "BARW", "BARMODUL", "LEFT", "HEIGHT"}) {
            o.put(k, "0#0");
        }
        return o.put("SIRANO", "0").put("TIP", tip).put("VALUE", value + "#" + value).put("FONT", "0#Font(1)")
                .put("HIZA", "0#Sol").put("BARKODTYPE", "4#EAN13").put("BARH", "0#30").put("TOP", top + "#" + top).put("WIDTH", "50#50");
    }

    public static void writeDesign(File folder, JSONObject... rows) throws Exception {
        // This overwrites any earlier design. The rows go in argument order, which becomes their
        // position in the list.
        try (FileWriter w = new FileWriter(new File(folder, "PrintLabel.Json"))) {
            w.write(new JSONArray(Arrays.asList(rows)).toString());
        }
    }

    JSONArray design() throws Exception {
        // The file is read again on each call, so the tests see what the screen saved, not a
        // cached copy.
        return new JSONArray(new String(Files.readAllBytes(new File(folder, "PrintLabel.Json").toPath()), "UTF-8"));
    }

    void open() throws Exception {
        // createNewFile leaves an existing settings file untouched. The file only has to exist
        // before the activity reads it.
        ayar.createNewFile();
        screen = Robolectric.buildActivity(printtasarim.class).setup().get();
        // Idling the main looper runs the tasks the activity posted while starting, such as
        // filling the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button of a row of the design list. */
    void click(int row, int button) {
        ListView list = screen.printList;
        // A ListView only creates child views once it has been measured and laid out. Without
        // these calls getChildAt returns null. A 5000-pixel height fits every row these tests use.
        list.measure(1000, 5000);
        list.layout(0, 0, 1000, 5000);
        // The list is never scrolled, so the child index equals the row position.
        list.getChildAt(row).findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String value(int row) throws Exception {
        return design().getJSONObject(row).getString("VALUE");
    }

    /**
     * mode goes from 2 while editing a new row back to 1 after saving. Spinner positions are saved
     * with their label: position 10 becomes "10#Barkod" and position 4 becomes "4#EAN13".
     */
    @Test
    public void newDesignRowIsSaved() throws Exception {
        open();
        shadowOf(screen).clickMenuItem(R.id.printyenimenu);
        assertEquals(2, (int) screen.mode);
        screen.tipSpinner.setSelection(10);
        screen.barTypeSpinner.setSelection(4);
        screen.valueEdit.setText("8690000000001");
        screen.topEdit.setText("12");
        shadowOf(screen).clickMenuItem(R.id.printkaydetmenu);
        JSONObject saved = design().getJSONObject(0);
        assertEquals(1, design().length());
        assertEquals("10#Barkod", saved.getString("TIP"));
        assertEquals("4#EAN13", saved.getString("BARKODTYPE"));
        assertEquals("8690000000001#8690000000001", saved.getString("VALUE"));
        assertEquals("12#12", saved.getString("TOP"));
        assertEquals(1, (int) screen.mode);
    }

    /**
     * Edit loads the second row into the edit fields. Saving replaces that row in place and keeps
     * its count and its TOP of "2#2".
     */
    @Test
    public void rowIsEditedInPlace() throws Exception {
        writeDesign(folder, row("0#Tex", "Bir", "1"), row("0#Tex", "Iki", "2"));
        open();
        click(1, R.id.printdegistirbutton);
        assertEquals("Iki", screen.valueEdit.getText().toString());
        assertEquals("2", screen.topEdit.getText().toString());
        screen.valueEdit.setText("Uc");
        shadowOf(screen).clickMenuItem(R.id.printkaydetmenu);
        assertEquals(2, design().length());
        assertEquals("Bir#Bir", value(0));
        assertEquals("Uc#Uc", value(1));
        assertEquals("2#2", design().getJSONObject(1).getString("TOP"));
    }

    /**
     * The file does not change until the positive button of the confirmation dialog is clicked.
     */
    @Test
    public void rowIsDeletedAfterConfirmation() throws Exception {
        writeDesign(folder, row("0#Tex", "Bir", "1"), row("0#Tex", "Iki", "2"));
        open();
        click(0, R.id.printsilbutton);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(2, design().length());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, design().length());
        assertEquals("Iki#Iki", value(0));
        assertEquals(1, screen.printList.getAdapter().getCount());
    }

    /**
     * Trace: [Bir, Iki, Uc], then down on row 0 gives [Iki, Bir, Uc], then up on row 2 gives [Iki,
     * Uc, Bir]. TOP "1#1" stays with Bir, so whole rows move and are not renumbered.
     */
    @Test
    public void rowsMoveUpAndDown() throws Exception {
        writeDesign(folder, row("0#Tex", "Bir", "1"), row("0#Tex", "Iki", "2"), row("0#Tex", "Uc", "3"));
        open();
        click(0, R.id.asagibutton);
        assertEquals("Iki#Iki", value(0));
        assertEquals("Bir#Bir", value(1));
        click(2, R.id.yukaributton);
        assertEquals("Uc#Uc", value(1));
        assertEquals("Bir#Bir", value(2));
        assertEquals("1#1", design().getJSONObject(2).getString("TOP"));
    }

    /**
     * The printer spinner has one entry more than the bonded devices, so the device is at position
     * 1. The width and height fields are written to the INI file without a save step, once the
     * looper has idled.
     */
    @Test
    public void printerSettingsGoToAyarIniAndPrintersComeFromBondedDevices() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("Etiket");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Arrays.asList(printer)));
        open();
        android.widget.Spinner printers = screen.findViewById(R.id.yazicispin);
        assertEquals(2, printers.getCount());
        assertEquals("Etiket", printers.getItemAtPosition(1));
        printers.setSelection(1);
        screen.kagitSpinner.setSelection(1);
        screen.printerWidthEdit.setText("58");
        screen.printerHeightEdit.setText("40");
        shadowOf(Looper.getMainLooper()).idle();
        Wini ini = new Wini(ayar);
        assertEquals("Etiket", ini.get("Printername", "name"));
        assertEquals("Aralıklı Etiket", ini.get("Printerpaper", "value"));
        assertEquals("58", ini.get("Printerwidth", "name"));
        assertEquals("40", ini.get("Printerheight", "name"));
    }

    @Test
    public void designListAndSavedPrinterStayWhenPrinterNamesCannotBeRead() throws Exception {
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Arrays.asList(printer)));
        // without the Bluetooth permission a device's name cannot be read
        shadowOf(printer).setShouldThrowSecurityExceptions(true);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        writeDesign(folder, row("0#Tex", "Bir", "1"));
        ayar.createNewFile();
        Wini ini = new Wini(ayar);
        ini.put("Printername", "name", "Etiket");
        ini.store();
        open();
        assertEquals(1, screen.printList.getAdapter().getCount());
        assertEquals("Etiket", new Wini(ayar).get("Printername", "name"));
    }
}
