/*
 * Robolectric tests for the fiyatguncelleme price-update screen, run against the local price
 * database file FiyatGncDataOrj.dbs in folder and the shop server that AppTest starts. The tests
 * fetch the file through a menu item, type prices into list rows and click their buttons, send the
 * file back, and refresh the list. They then read the SQLite file or the server folder to see what
 * the screen did. choose() waits for the screen's closing message, so a test only reads files
 * after the background work has finished.
 */
package com.e.evimmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class PriceUpdateTest extends AppTest {

    /**
     * This is the one database file the screen loads, edits and deletes. Each test checks whether
     * it exists or reads rows from it.
     */
    File local() {
        return new File(folder, "FiyatGncDataOrj.dbs");
    }

    /**
     * The samples go into their own temporary folder, and only the price database is copied into
     * folder. This gives the screen local data without a running server. It must run before open()
     * when the list should already be filled at start.
     */
    void copySample() throws Exception {
        ShopServer samples = new ShopServer(tmp.newFolder("samples"));
        samples.writeSamples();
        Files.copy(new File(samples.root, "MobilData/FiyatGncDataOrj.dbs").toPath(), local().toPath());
    }

    fiyatguncelleme open() {
        return Robolectric.buildActivity(fiyatguncelleme.class).setup().get();
    }

    /** Chooses a menu item and waits for the closing message; returns its text. */
    String choose(fiyatguncelleme activity, int item) throws Exception {
        // The menu handler's work finishes later than the click, so the message is only read after
        // waitFor sees a dialog other than the progress one.
        shadowOf(activity).clickMenuItem(item);
        // the progress dialog is an AlertDialog too: wait for the message that follows it
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != activity.progressDialog);
        // The progress dialog must already be closed when the final message appears, on success
        // and on failure alike.
        assertFalse(activity.progressDialog.isShowing());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    String row(String ref) {
        // The database is opened read-only and closed on each call, so each read sees what the
        // activity has committed so far.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(local().getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select fiyat, alfiyat, FATHARFIYAT, satfiyat from fiyat where REF=? and FATREF='10'", new String[]{ref});
        c.moveToFirst();
        // This joins fiyat, alfiyat, FATHARFIYAT and satfiyat with spaces, for example "90 91 92
        // 93". If no row matches, moveToFirst is false and getString throws.
        String s = c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3);
        c.close();
        db.close();
        return s;
    }

    /**
     * No local file exists at start, so the list is empty. After the fetch the server copy is gone
     * and both sample lines are listed.
     */
    @Test
    public void fetchDownloadsDeletesOnServerAndLists() throws Exception {
        startServer();
        fiyatguncelleme activity = open();
        assertEquals(0, activity.itemListView.getAdapter().getCount());
        assertEquals("Veri Alımı Tamamlandı", choose(activity, R.id.getirmenu));
        assertTrue(local().exists());
        assertFalse(new File(server.root, "MobilData/FiyatGncDataOrj.dbs").exists());
        assertEquals(2, activity.itemListView.getAdapter().getCount());
        assertTrue(activity.stokkodList.contains("STK002"));
    }

    @Test
    public void eachButtonWritesItsPriceIntoItsColumnOfThatRow() throws Exception {
        copySample();
        fiyatguncelleme activity = open();
        String first = activity.refList.get(0), second = activity.refList.get(1);
        View row = activity.itemListView.getChildAt(0);
        // Each pair is an edit field and the button of the same row that saves it. Entry k gets
        // the text "9"+k, so the columns become 90, 91, 92 and 93.
        int[][] pairs = {{R.id.fiyattex, R.id.fiyat_bttn}, {R.id.alisfiyattex, R.id.albttn},
                {R.id.faturafiyatitex, R.id.fatbttn}, {R.id.satisfiyattex, R.id.satbttn}};
        View button = null;
        for (int k = 0; k < pairs.length; k++) {
            ((EditText) row.findViewById(pairs[k][0])).setText("9" + k);
            // After the loop, button holds satbttn of the reused row view.
            button = row.findViewById(pairs[k][1]);
            button.performClick();
        }
        assertEquals("90 91 92 93", row(first));
        String old = row(second);
        // The list binds the same row view to the next line, as when scrolling: its button writes there.
        activity.itemListView.getAdapter().getView(1, row, activity.itemListView);
        ((EditText) row.findViewById(R.id.satisfiyattex)).setText("5");
        button.performClick();
        // Only the last column of the second line changes. If old is "a b c d", the expected value
        // is "a b c 5", and the first line keeps its prices.
        assertEquals(old.substring(0, old.lastIndexOf(' ')) + " 5", row(second));
        assertEquals("90 91 92 93", row(first));
    }

    @Test
    public void sendUploadsAsFiyatGncDataAndRemovesLocalFiles() throws Exception {
        startServer();
        copySample();
        fiyatguncelleme activity = open();
        assertEquals("Veri Gönderimi Tamamlandı", choose(activity, R.id.gondermenu));
        File sent = new File(server.root, "MobilData/FiyatGncData.dbs");
        assertTrue(sent.length() > 0);
        assertFalse(local().exists());
        assertFalse(new File(folder, "FiyatGncData.dbs").exists());
        assertEquals(0, activity.itemListView.getAdapter().getCount());
    }

    @Test
    public void refreshListsTheLocalFile() throws Exception {
        fiyatguncelleme activity = open();
        assertEquals(0, activity.itemListView.getAdapter().getCount());
        copySample();
        // Flag 0 is OPEN_READWRITE. The null satfiyat checks that a line with an empty price is
        // still listed and still has an entry in each price list.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(local().getPath(), null, 0);
        db.execSQL("update fiyat set satfiyat = null where REF = '1'");
        db.close();
        // The refresh is checked right after the click, with no waiting, so its work is expected
        // to be done by then.
        shadowOf(activity).clickMenuItem(R.id.yenilemenu);
        assertEquals(2, activity.itemListView.getAdapter().getCount());
        assertEquals(2, activity.satfiyatList.size());
        assertEquals(2, activity.fathapfiyatList.size());
    }

    @Test
    public void unreachableServerShowsIOExceptionAndClosesProgress() throws Exception {
        // Port 0 asks for a free port. Closing the socket leaves that port with no listener, so
        // the settings written to ayar point at a refused connection.
        ServerSocket socket = new ServerSocket(0);
        ShopServer closed = new ShopServer(tmp.newFolder("closed"));
        closed.port = socket.getLocalPort();
        socket.close();
        closed.writeSettings(ayar);
        fiyatguncelleme activity = open();
        assertTrue(choose(activity, R.id.getirmenu).startsWith("IOException!"));
    }
}
