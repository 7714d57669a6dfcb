/*
 * Drives the invoice list screen faturaform against a seeded Fatura_Data.dbs and checks which rows
 * each invoice type and mode shows, and what the swipe menu's hide/show, edit, send and delete
 * items do to the rows and to the list. setUp writes four fatfis rows and one fatdetay row
 * straight into the database before each test, so every test starts from the same ids. swipe opens
 * a row's menu and taps an item by its index, and confirm reads the latest alert and can accept
 * it. The tests chain these two to walk each action through its dialog. Results are checked both
 * in the screen's lists and by querying the database through InvoiceFormTest.value.
 */
package com.e.evimmobil;

import static com.e.evimmobil.InvoiceFormTest.tap;
import static com.e.evimmobil.InvoiceFormTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.trade.SessionState;

import java.io.File;
import java.util.Arrays;

import org.ini4j.Wini;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InvoiceListTest extends AppTest {

    static void insert(SQLiteDatabase db, String table, String... pairs) {
        ContentValues v = new ContentValues();
        Cursor c = db.rawQuery("pragma table_info(" + table + ")", null);
        while (c.moveToNext()) {
            v.put(c.getString(1), "0");
        }
        c.close();
        for (int i = 0; i < pairs.length; i += 2) {
            v.put(pairs[i], pairs[i + 1]);
        }
        db.insert(table, null, v);
    }

    /** Sales 1 (open, one line), 2 (sent), 3 (hidden); purchase 4. */
    @Before
    public void setUp() throws Exception {
        InvoiceFormTest.prepare(this);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(folder, "Fatura_Data.dbs").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Each row is id, tur, drm; fatno becomes "F" plus the id, so row 1 gets F1.
        String[][] rows = {{"1", "1", "0"}, {"2", "1", "1"}, {"3", "1", "2"}, {"4", "2", "0"}};
        for (String[] r : rows) {
            insert(db, "fatfis", "id", r[0], "tur", r[1], "drm", r[2], "fatno", "F" + r[0]);
        }
        // The only fatdetay line belongs to invoice 1, which the edit, delete and send tests rely
        // on.
        insert(db, "fatdetay", "id", "1", "fatref", "1", "stkod", "STK001");
        db.close();
    }

    /**
     * setup() takes the activity through create, start and resume, so the list is already loaded
     * when this returns.
     */
    faturaform open() {
        return Robolectric.buildActivity(faturaform.class).setup().get();
    }

    /**
     * position counts rows as they are shown, highest id first, so with ids 2,1 position 0 is
     * invoice 2. item indexes the menu's buttons: in these tests 0 hides or shows, 1 edits, 2
     * sends and 3 deletes.
     */
    static void swipe(faturaform list, int position, int item) {
        list.invoiceList.openMenu(position);
        tap(list.invoiceList.menuView.getChildAt(item));
    }

    /**
     * Returns the latest alert's message whether or not it accepts. Passing false leaves the
     * dialog unanswered, which is what the message-only checks use.
     */
    static String confirm(boolean yes) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        if (yes) {
            tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        }
        return message;
    }

    @Test
    public void listsByTypeAndMode() {
        faturaform list = open();
        // Normal mode shows the tur 1 rows with drm 0 and 1, highest id first; hidden row 3 and
        // row 4, with tur 2, are left out.
        assertEquals(Arrays.asList("2", "1"), list.ids);
        shadowOf(list).clickMenuItem(R.id.fatmenugizlikayit);
        assertEquals(Arrays.asList("3"), list.ids);
        assertEquals(1, list.invoiceList.getCount());
        shadowOf(list).clickMenuItem(R.id.fatmenunormalkayit);
        assertEquals(Arrays.asList("2", "1"), list.ids);
        // A new screen is opened after the type change, and it lists only row 4.
        SessionState.getInstance().setInvoiceType("2");
        assertEquals(Arrays.asList("4"), open().ids);
    }

    @Test
    public void newAndEditOpenTheFormAndReload() {
        faturaform list = open();
        shadowOf(list).clickMenuItem(R.id.fatmenuekle);
        Intent started = shadowOf(list).getNextStartedActivity();
        faturakayitform form = Robolectric.buildActivity(faturakayitform.class, started).setup().get();
        form.barcodeField.setText("86900003");
        form.barcodeField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        form.onBackPressed();
        // Handing the form's RESULT_OK back makes the list reload. The new invoice gets id 5,
        // lands on top, and carries the total 45.45 from the scanned barcode.
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList("5", "2", "1"), list.ids);
        assertEquals("45.45", list.grandTotals.get(0));

        // After the insert the order is 5,2,1, so position 2 is invoice 1.
        list.invoiceList.openMenu(2);
        assertEquals("Değiştir", ((TextView) list.invoiceList.menuView.getChildAt(1)).getText().toString());
        tap(list.invoiceList.menuView.getChildAt(1));
        started = shadowOf(list).getNextStartedActivity();
        // The edit item stores the chosen id in SessionState before the form opens, and the form
        // then loads that invoice's line.
        assertEquals("1", SessionState.getInstance().getSelectedInvoiceId());
        form = Robolectric.buildActivity(faturakayitform.class, started).setup().get();
        assertEquals("STK001", form.stockCodes.get(0));
        form.invoiceNoText.setText("F1-B");
        form.onBackPressed();
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, new Intent());
        // Index 2 of invoiceNumbers matches position 2, so after the reload it holds the renamed
        // number.
        assertEquals("F1-B", list.invoiceNumbers.get(2));
    }

    @Test
    public void hideAndShowAfterConfirmation() {
        faturaform list = open();
        // Position 1 is invoice 1; accepting sets its drm to 2 and drops it from the normal list.
        swipe(list, 1, 0);
        assertEquals("Faturayı Gizlemek İstediğinize Eminmisiniz. ?", confirm(true));
        assertEquals("2", value(folder, "select drm from fatfis where id = 1"));
        assertEquals(Arrays.asList("2"), list.ids);
        shadowOf(list).clickMenuItem(R.id.fatmenugizlikayit);
        // In hidden mode the list is 3,1, so position 1 is again invoice 1. Showing it restores
        // drm 0 and leaves only 3 in the hidden list.
        swipe(list, 1, 0);
        assertEquals("Faturayı Göstermek İstediğinize Eminmisiniz. ?", confirm(true));
        assertEquals("0", value(folder, "select drm from fatfis where id = 1"));
        assertEquals(Arrays.asList("3"), list.ids);
    }

    @Test
    public void deleteAfterConfirmationButNotASentOne() {
        faturaform list = open();
        // Position 0 is invoice 2, which was seeded with drm 1, so delete answers with a refusal,
        // and the dialog is not accepted here.
        swipe(list, 0, 3);
        assertEquals("Fatura Gönderilmiş. Silinemez !!!", confirm(false));
        swipe(list, 1, 3);
        confirm(true);
        // Only id 2 is left among the visible tur 1 rows, and the fatdetay count shows that the
        // deleted invoice's line went with it.
        assertEquals("2", value(folder, "select group_concat(id) from fatfis where tur = '1' and drm <> '2'"));
        assertEquals("0", value(folder, "select count(*) from fatdetay"));
        assertEquals(Arrays.asList("2"), list.ids);
    }

    @Test
    public void sendUploadsTheExportAndMarksItSent() throws Exception {
        startServer();
        SessionState.getInstance().setUserCode("3");
        // User code 3 and export code EL1 give the export file name 3_EL1_1.dbs, where the
        // trailing 1 matches invoice 1.
        SessionState.getInstance().setExportCode("EL1");
        final faturaform list = open();
        // Calling send with no row chosen only shows a prompt.
        list.sendInvoice();
        assertEquals("Fatura Seçiniz.", confirm(false));
        swipe(list, 1, 2);
        final File export = new File(folder, "3_EL1_1.dbs");
        // The upload finishes in the background, so the test polls until the local export file is
        // gone and invoice 1 has drm 1.
        waitFor(() -> !export.exists() && "1".equals(value(folder, "select drm from fatfis where id = 1")));
        SQLiteDatabase sent = SQLiteDatabase.openDatabase(new File(server.root, "MobilData/3_EL1_1.dbs").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The server copy must hold both the header and its line, joined through fatref.
        Cursor rs = sent.rawQuery("select f.fatno, d.stkod from fatfis f, fatdetay d where d.fatref = '1'", null);
        assertTrue(rs.moveToNext());
        assertEquals("F1|STK001", rs.getString(0) + "|" + rs.getString(1));
        rs.close();
        sent.close();
        // Invoice 2 already has drm 1, so sending it again is refused.
        swipe(list, 0, 2);
        assertTrue(confirm(false).startsWith("Fatura Zaten Gönderilmiş."));
    }

    @Test
    public void missingDepotSettingWarns() throws Exception {
        Wini ini = new Wini(ayar);
        // With the whole DepoSetting section removed, the screen must warn and leave the session
        // date empty.
        ini.remove("DepoSetting");
        ini.store();
        open();
        assertEquals("Ayarlardan Depo Seçmelisiniz.", confirm(false));
        assertEquals("", SessionState.getInstance().getDate());
    }

    @Test
    public void sendWithoutTypeAndWithEmptyPortEndsInAMessage() throws Exception {
        startServer();
        Wini ini = new Wini(ayar);
        // With the connecttype section gone and an empty ftpport, the send fails. The test waits
        // for the error alert and checks that the progress dialog was closed.
        ini.remove("connecttype");
        ini.put("FtpSetting", "ftpport", "");
        ini.store();
        final faturaform list = open();
        swipe(list, 1, 2);
        // The null check runs first, so confirm is only called once a dialog exists.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && confirm(false).startsWith("IOException!"));
        assertFalse(list.progressDialog.isShowing());
    }
}
