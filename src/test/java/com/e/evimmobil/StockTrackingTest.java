/*
 * Robolectric tests for the Stoktakip stock list, which is read from a URUN.dbs copied from the
 * shop server's samples before each test. Rows are checked by asking the adapter for their views.
 * Searches are triggered with the editor's done action or with a barcode scan result, which is
 * passed through SessionState.
 */
package com.e.evimmobil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.trade.SessionState;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class StockTrackingTest extends AppTest {
    Stoktakip screen;

    @Before
    public void open() throws Exception {
        // Only the sample files are written; the server is not started. The copy must be in place
        // before the activity is built, because the list is filled when the screen opens.
        ShopServer samples = new ShopServer(tmp.newFolder("server"));
        samples.writeSamples();
        Files.copy(new File(samples.root, "MobilData/URUN.dbs").toPath(), new File(folder, "URUN.dbs").toPath());
        screen = Robolectric.buildActivity(Stoktakip.class).setup().get();
    }

    String shown(int position, int id) {
        // A null convertView makes the adapter create a fresh row view on each call.
        View row = screen.stockAdapter.getView(position, null, screen.stockListView);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsShelfQuantityAndPrice() {
        assertEquals(3, screen.stockListView.getAdapter().getCount());
        assertEquals("ELMA SUYU 1L", shown(0, R.id.stoktext));
        assertEquals("24", shown(0, R.id.rafmiktartex));
        assertEquals("12.50", shown(0, R.id.raffiyattex));
        // The select button of the first row carries the tag "1".
        assertEquals("1", screen.stockAdapter.getView(0, null, screen.stockListView).findViewById(R.id.secbutton).getTag());
    }

    @Test
    public void searchByNameOrExactBarcode() {
        EditText search = screen.findViewById(R.id.stoktakiparamatex);
        // Lowercase "portakal" finds "PORTAKAL SUYU 1L", so name search ignores case.
        search.setText("portakal");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(1, screen.stockAdapter.getCount());
        assertEquals("PORTAKAL SUYU 1L", shown(0, R.id.stoktext));
        // A prefix of a barcode finds nothing, so barcodes must match in full.
        search.setText("8690000000");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(0, screen.stockAdapter.getCount());
    }

    @Test
    public void scannedCodeIsSearched() {
        screen.findViewById(R.id.stoktakipbarokubutton).performClick();
        Intent reader = shadowOf(screen).getNextStartedActivity();
        assertEquals(barcodereader.class.getName(), reader.getComponent().getClassName());
        // The scanned code goes through the static SessionState field and must be set before the
        // result arrives. The screen clears it after searching.
        SessionState.scannedBarcode = "86900003";
        shadowOf(screen).receiveResult(reader, Activity.RESULT_OK, new Intent().putExtra("keyName", "readerok"));
        assertEquals(1, screen.stockAdapter.getCount());
        assertEquals("CAY 500G", shown(0, R.id.stoktext));
        assertEquals("", SessionState.scannedBarcode);
    }
}
