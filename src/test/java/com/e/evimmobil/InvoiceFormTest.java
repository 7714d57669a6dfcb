/*
 * Robolectric tests of the faturakayitform activity. Before each test, prepare copies the sample
 * databases into the app folder and writes depot MERKEZ to Ayar.ini. Each test opens the form
 * through open, drives it with scan, tap and row, and then checks both the views and the rows that
 * value reads from Fatura_Data.dbs.
 */
package com.e.evimmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.trade.SessionState;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.ini4j.Wini;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class InvoiceFormTest extends AppTest {

    /** The server's sample files in the app's folder (new_data.dbs also as Fatura_Data.dbs), depot MERKEZ, sales type. */
    static void prepare(AppTest t) throws Exception {
        // This server only produces the sample files and is never started.
        ShopServer samples = new ShopServer(t.tmp.newFolder());
        samples.writeSamples();
        File data = new File(samples.root, "MobilData");
        for (String name : new String[]{"URUN.dbs", "cari.dbs", "new_data.dbs", "new_data.dbs>Fatura_Data.dbs"}) {
            // Appending the name to itself and splitting on ">" yields a source and a target.
            // "URUN.dbs" gives URUN.dbs to URUN.dbs. "new_data.dbs>Fatura_Data.dbs" becomes four
            // pieces, of which the first two, new_data.dbs and Fatura_Data.dbs, are used.
            String[] from = (name + ">" + name).split(">");
            Files.copy(new File(data, from[0]).toPath(), new File(t.folder, from[1]).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The file must exist before Wini loads it.
        t.ayar.createNewFile();
        Wini ini = new Wini(t.ayar);
        ini.put("DepoSetting", "depo", "MERKEZ");
        ini.store();
        SessionState.getInstance().setInvoiceType("1");
        SessionState.getInstance().setDate("MERKEZ");
    }

    /**
     * Returns the first column of the first row, or null when the query matches no rows. The
     * database is opened read-only and closed on every call, so each check sees what the form has
     * written so far.
     */
    static String value(File folder, String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(folder, "Fatura_Data.dbs").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor rs = db.rawQuery(sql, null);
        String v = rs.moveToNext() ? rs.getString(0) : null;
        rs.close();
        db.close();
        return v;
    }

    @Before
    public void setUp() throws Exception {
        prepare(this);
    }

    /**
     * The argument is stored as the selected invoice id before the activity is built. Tests pass
     * "" for a new invoice and "1" to reopen the first saved one.
     */
    faturakayitform open(String warehouse) {
        SessionState.getInstance().setSelectedInvoiceId(warehouse);
        return Robolectric.buildActivity(faturakayitform.class).setup().get();
    }

    /**
     * Firing the Done editor action runs the field's action listener the way the keyboard would.
     * Idling afterwards applies the dialogs and list updates that the listener posted.
     */
    void scan(EditText field, String code) {
        field.setText(code);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling first lets the list lay out pending rows. getChildAt indexes the currently visible
     * child views.
     */
    View row(faturakayitform form, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return form.lineList.getChildAt(position);
    }

    @Test
    public void barcodeAddsLineWithTotals() {
        faturakayitform form = open("");
        // The rate is set before the scan, so the new header row already carries the 20.00
        // discount.
        form.discountRateText.setText("20");
        scan(form.barcodeField, "8690000000011");
        assertEquals("1|0|20.00", value(folder, "select tur||'|'||drm||'|'||gindorn from fatfis"));
        // fiyat1 12.50, kdv 18, general discount 20%: 12.50 - 2.50 = 10.00 + 1.80 VAT; KOLI of 12
        assertEquals("1|STK001|MERKEZ|12.50|2.50|10.00|1.80|11.80|0.08",
                value(folder, "select fatref||'|'||stkod||'|'||ambar||'|'||FATHARTUTAR||'|'||FATHARDIGERIND||'|'||FATHARKDVMATRAH||'|'||FATHARKDVTUTAR||'|'||FATHARTOPLAMTUT||'|'||FATHARMIKTAR2 from fatdetay"));
        // With a single line, the header totals equal that line's totals.
        assertEquals("12.50|2.50|10.00|1.80|11.80", value(folder,
                "select FATFISMALTOP||'|'||FATFISGENINDTOP||'|'||FATFISKDVMATRAHI||'|'||FATFISKDVTUTARI||'|'||FATFISGENTOPLAM from fatfis where id = 1"));
        assertEquals(1, form.lineList.getCount());
    }

    @Test
    public void discountTypedThenBackStoresItsTotals() {
        faturakayitform form = open("");
        scan(form.barcodeField, "8690000000011");
        form.discountRateText.setText("20");
        form.onBackPressed();
        // A total of 11.80 means the back press applied the discount. Undiscounted, the 12.50 line
        // would total 12.50 + 2.25 VAT = 14.75.
        assertEquals("20.00|11.80", value(folder, "select gindorn||'|'||FATFISGENTOPLAM from fatfis"));
    }

    @Test
    public void unknownCodeWarnsAndHandsFocusBack() throws Exception {
        Wini ini = new Wini(ayar);
        // This setting turns on the soft keyboard for the stock code field only, as the two
        // asserts after open show.
        ini.put("ChzSetting", "stokkodkeybordcek", true);
        ini.store();
        faturakayitform form = open("");
        assertTrue(form.stockCodeField.getShowSoftInputOnFocus());
        assertFalse(form.barcodeField.getShowSoftInputOnFocus());
        scan(form.stockCodeField, "YOK1");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("YOK1 Kodlu Ürün Bulunamadı.", shadowOf(dialog).getMessage().toString());
        // The field stays unfocusable while the warning is shown, and no header row is written for
        // the unknown code.
        assertFalse(form.stockCodeField.isFocusable());
        assertEquals(null, value(folder, "select id from fatfis"));
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(form.stockCodeField.isFocused());
    }

    @Test
    public void quantityDoneRecomputesLineAndHeader() {
        faturakayitform form = open("");
        form.vatIncludedBox.setChecked(true);
        scan(form.barcodeField, "86900003");
        EditText quantity = row(form, 0).findViewById(R.id.miktartex);
        // A comma decimal is accepted. 2.5 × 45.00 = 112.50, and 112.50 / 1.01 = 111.386 rounds to
        // a base of 111.39, leaving 1.11 VAT.
        quantity.setText("2,5");
        quantity.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // price 45.00 with 1% VAT included: 112.50 = 111.39 + 1.11
        assertEquals("2.50|112.50|111.39|1.11", value(folder,
                "select FATHARMIKTAR||'|'||FATHARTUTAR||'|'||FATHARKDVMATRAH||'|'||FATHARKDVTUTAR from fatdetay"));
        assertEquals("112.50|1.11", value(folder, "select FATFISGENTOPLAM||'|'||FATFISKDVTUTARI from fatfis"));
    }

    @Test
    public void deleteLineAfterConfirmation() {
        faturakayitform form = open("");
        scan(form.barcodeField, "8690000000011");
        scan(form.stockCodeField, "STK002");
        // This removes the STK001 line, so the remaining 27.00 comes from STK002 alone.
        tap(row(form, 0).findViewById(R.id.silbutton));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("STK002", value(folder, "select group_concat(stkod) from fatdetay"));
        assertEquals("27.00", value(folder, "select FATFISGENTOPLAM from fatfis"));
        assertEquals(1, form.lineList.getCount());
    }

    @Test
    public void savedInvoiceReopensForEditing() {
        faturakayitform form = open("");
        SessionState.getInstance().setSelectedAccountCode("C002");
        tap(form.findViewById(R.id.carisecbutton));
        // This simulates the picker returning with keyName "cari"; the form then loads the
        // customer for account code C002.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("keyName", "cari"));
        form.invoiceNoText.setText("A-7");
        SessionState.scannedBarcode = "8690000000028";
        tap(form.findViewById(R.id.kamerabutton));
        // This returns from the camera with keyName "readerok", so the form adds a line from
        // scannedBarcode, which is STK002.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("keyName", "readerok"));
        form.onBackPressed();
        assertTrue(form.isFinishing());

        // Reopening with id "1" restores the customer, invoice number and lines. The scan that
        // follows attaches to fatref 1 without creating a second header.
        faturakayitform again = open("1");
        assertEquals("DENIZ GIDA", again.customerText.getText().toString());
        assertEquals("A-7", again.invoiceNoText.getText().toString());
        assertEquals("STK002", again.stockCodes.get(0));
        scan(again.barcodeField, "86900003");
        assertEquals("2", value(folder, "select count(*) from fatdetay where fatref = '1'"));
        assertEquals("1", value(folder, "select count(*) from fatfis"));
    }

    @Test
    public void rightsAtTheStartOfTheTextUnlockPriceAndDiscount() {
        // Both rights codes sit at the very start of the rights string.
        SessionState.getInstance().setUserRights("_66__67_");
        faturakayitform form = open("");
        scan(form.barcodeField, "8690000000011");
        assertTrue(row(form, 0).findViewById(R.id.fiyattex).isEnabled());
        assertTrue(row(form, 0).findViewById(R.id.indtex).isEnabled());
    }

    @Test
    public void serialDoneKeepsItsOwnAndRestoresTheStoredOneOnADuplicate() {
        SessionState.getInstance().setSerialEditable("true");
        faturakayitform form = open("");
        scan(form.barcodeField, "8690000000011");
        scan(form.stockCodeField, "STK002");
        // Entering 1 on the first row, which already holds serial 1, raises no warning.
        scan((EditText) row(form, 0).findViewById(R.id.siranotex), "1");
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        form.lineList.setSelection(1);
        EditText serial = ListsTest.row(form.lineList, 1).findViewById(R.id.siranotex);
        serial.setText("5");
        // The second row asks for serial 1, which the first row already uses. The form warns, puts
        // back the stored serial 2 instead of the typed 5, and leaves the table at 1,2.
        scan(serial, "1");
        assertEquals("1 Nolu Sırada Ürün Var", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("2", serial.getText().toString());
        assertEquals("1,2", value(folder, "select group_concat(sira) from fatdetay"));
    }
}
