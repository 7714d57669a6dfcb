/*
 * Tests the pick lists for accounts (carikartform) and for stock (stokkartform), plus the barcode
 * reader, using sample databases that ShopServer writes. Each list is opened over copied samples
 * and filtered through its search field. A row's select button must store the chosen code in
 * SessionState and finish the screen with RESULT_OK and a keyName extra that names the list. The
 * stock test also covers the scan round trip: the list starts barcodereader for a result, reads
 * SessionState.scannedBarcode when the key is "readerok", and filters down to the matching item.
 */
package com.e.evimmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import app.trade.SessionState;

import com.google.zxing.Result;

import com.google.zxing.BarcodeFormat;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ListsTest extends AppTest {

    /**
     * Writes a fresh sample set into a temp folder named samples and copies the named files from
     * its MobilData into the app folder. TemporaryFolder.newFolder refuses a name that already
     * exists, and Files.copy refuses an existing target, so this can run only once per test: pass
     * every file in one call.
     */
    void copy(String... names) throws Exception {
        ShopServer samples = new ShopServer(tmp.newFolder("samples"));
        samples.writeSamples();
        for (String name : names) {
            Files.copy(new File(samples.root, "MobilData/" + name).toPath(), new File(folder, name).toPath());
        }
    }

    /**
     * Idling the main looper lets pending layout run first. ListView only holds views for visible
     * rows, so the adapter position is offset by the first visible one.
     */
    static View row(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * A pick screen must finish itself with RESULT_OK and put its key under "keyName".
     */
    static void assertResult(Activity activity, String key) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(key, shadowOf(activity).getResultIntent().getStringExtra("keyName"));
    }

    @Test
    public void accountsSearchAndSelect() throws Exception {
        copy("cari.dbs");
        carikartform form = Robolectric.buildActivity(carikartform.class).setup().get();
        assertEquals(3, form.cariList.getCount());
        // Here the filter is triggered by the Done editor action.
        form.searchField.setText("deniz");
        form.searchField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(1, form.cariList.getCount());
        row(form.cariList, 0).findViewById(R.id.secbuton).performClick();
        assertResult(form, "cari");
        assertEquals("C002", SessionState.getInstance().getSelectedAccountCode());
    }

    @Test
    public void accountWithEmptyColumnsIsListed() throws Exception {
        copy("cari.dbs");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(folder, "cari.dbs").getPath(), null, 0);
        // Only kod and unvan are set, so the other columns are NULL; the list must still include
        // the row and show its phone as "".
        db.execSQL("insert into cari (kod, unvan) values ('C004', 'KAYA AS')");
        db.close();
        carikartform form = Robolectric.buildActivity(carikartform.class).setup().get();
        assertEquals(4, form.cariList.getCount());
        assertEquals("", form.telList.get(3));
    }

    @Test
    public void swipeExtreShowsBalanceAndInvoices() throws Exception {
        copy("cari.dbs", "new_data.dbs");
        File invoices = new File(folder, "Fatura_Data.dbs");
        // A copy of new_data.dbs serves as the invoice database. It gets one invoice for C002 and
        // one for C001.
        Files.copy(new File(folder, "new_data.dbs").toPath(), invoices.toPath());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(invoices.getPath(), null, 0);
        db.execSQL("insert into fatfis (tarih, fatno, carikod, FATFISGENTOPLAM) values ('01.02.2024', 'S-1', 'C002', '118.00'), ('03.02.2024', 'S-2', 'C001', '50.00')");
        db.close();
        carikartform form = Robolectric.buildActivity(carikartform.class).setup().get();
        View second = row(form.cariList, 1);
        // The gesture runs at the row's vertical middle, from near the right edge to x 10, which
        // is a right-to-left swipe across row 1.
        float y = second.getTop() + second.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        form.cariList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, form.cariList.getWidth() - 10, y, 0));
        form.cariList.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y, 0));
        // Idling for a second lets the press timers run out. The row must not be left pressed, and
        // the menu window must be up with a single item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(second.isPressed());
        assertTrue(form.cariList.menuWindow.isShowing());
        assertEquals(1, form.cariList.menuView.getChildCount());
        form.cariList.menuView.getChildAt(0).performClick();
        assertEquals("C002", SessionState.getInstance().getSelectedAccountCode());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only C002's invoice follows its balance line; S-2 belongs to C001 and is absent.
        assertEquals("Bakiye: -300.00\n01.02.2024  S-1  118.00", shadowOf(dialog).getMessage().toString());
        // With the invoice file deleted, the statement still opens and shows the balance line
        // alone.
        invoices.delete();
        form.cariList.openMenu(0);
        form.cariList.menuView.getChildAt(0).performClick();
        assertEquals("Bakiye: 1250.00", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void stocksSearchPriceBarcodeAndSelect() throws Exception {
        copy("URUN.dbs");
        SessionState.getInstance().setInvoiceType("1");
        // Sale price column 3 decides the price shown, so the first row reads 12.00.
        SessionState.getInstance().setSalePriceColumn("3");
        stokkartform form = Robolectric.buildActivity(stokkartform.class).setup().get();
        assertEquals(3, form.stockListView.getCount());
        assertEquals("12.00", form.priceList.get(0));
        form.searchText.setText("portakal");
        form.searchText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("[STK002]", form.stockCodeList.toString());
        form.findViewById(R.id.stokbarokubutton).performClick();
        Intent scan = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(barcodereader.class.getName(), scan.getComponent().getClassName());
        // The list reads the scanned code from this static field, so it is set before the result
        // is delivered.
        SessionState.scannedBarcode = "86900003";
        shadowOf(form).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("keyName", "readerok"));
        assertEquals("[STK003]", form.stockCodeList.toString());
        row(form.stockListView, 0).findViewById(R.id.secbutton).performClick();
        assertResult(form, "stok");
        assertEquals("STK003", SessionState.getInstance().getSelectedStockCode());
    }

    @Test
    public void readerReturnsScannedCode() throws Exception {
        barcodereader reader = Robolectric.buildActivity(barcodereader.class).setup().get();
        // An empty text leaves the reader open. Only a non-empty code finishes it with readerok
        // and stores the code.
        reader.handleResult(new Result("", null, null, BarcodeFormat.EAN_13));
        assertFalse(reader.isFinishing());
        reader.handleResult(new Result("8690000000011", null, null, BarcodeFormat.EAN_13));
        assertResult(reader, "readerok");
        assertEquals("8690000000011", SessionState.scannedBarcode);
    }
}
