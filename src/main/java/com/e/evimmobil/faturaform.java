/*
 * Lists invoices stored in a local SQLite file for the invoice type held in SessionState, and
 * offers four swipe actions on each row: hide or show, edit, send and delete. A tap, long press or
 * swipe on a row stores that row's id in selectedId, and every action reads the id from there.
 * Sending copies a template database to a file named for the invoice and copies the invoice's
 * header and detail rows into it. It then uploads that file over FTP on a worker thread and, when
 * the upload succeeds, sets the header's drm to 1 and deletes the file. Handlers created with the
 * activity carry progress and messages from that thread back to the UI thread, and loadInvoices
 * rebuilds the whole list after each change and when the editor screen returns.
 */
package com.e.evimmobil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;

import app.trade.InvoiceListAdapter;

import app.trade.SessionState;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import it.sauronsoftware.ftp4j.FTPAbortedException;
import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferException;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;

import org.ini4j.Wini;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Holds all screen state in public fields, so the swipe, dialog and thread callbacks below share
 * the same selectedId, listMode and list data.
 */
public class faturaform extends AppCompatActivity {

    // GENEL DEĞİŞKENLER
    public SessionState sessionState;
    /**
     * Built in onCreate as a spinner that cannot be cancelled. showHandler shows it, and
     * finishHandler or messageHandler dismisses it.
     */
    public ProgressDialog progressDialog;

    /**
     * A new adapter is built on every load. The swipe click handler reads the row's item from it.
     */
    public InvoiceListAdapter invoiceAdapter;

    public SwipeMenuListView invoiceList;
    /**
     * Takes the invoice type from SessionState as text. Only "1" and "2" change the action bar
     * title in onCreate.
     */
    public String type = "";

    //FATURA
    public List<String> ids = new ArrayList<>();
    /**
     * These eleven lists, ids above included, run in parallel. Index i of each one holds one field
     * of row i of the last query in loadInvoices, and a list-view position indexes ids directly.
     * All of them must therefore be cleared and filled together, in the same order.
     */
    public List<String> statuses = new ArrayList<>();
    public List<String> invoiceNumbers = new ArrayList<>();
    public List<String> documentNumbers = new ArrayList<>();
    public List<String> dateTimes = new ArrayList<>();
    public List<String> titles = new ArrayList<>();
    public List<String> goodsTotals = new ArrayList<>();
    public List<String> discountTotals = new ArrayList<>();
    public List<String> vatAmounts = new ArrayList<>();
    public List<String> grandTotals = new ArrayList<>();
    public List<String> vatIncluded = new ArrayList<>();

    //FTP
    public String selectedId = "";
    /**
     * A new client is created on every send thread, so nothing carries over between uploads.
     */
    public FTPClient ftpClient;
    /**
     * Starts empty. sendFile sets it from the settings file according to connecttype.
     */
    public String ftpHost = "";
    /**
     * The default is used only if reading the settings file fails before the first successful
     * read. Otherwise sendFile overwrites it with the ftpport setting, which may be null when the
     * key is absent.
     */
    public String ftpPort = "54001";
    public String ftpUser = "";
    public String ftpPassword ="";
    // 0: normal kayıtlar, 1: gizli kayıtlar
    public int listMode = 0;

    public faturaform() {
        // İlerleme
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressDialog.setProgress(msg.arg1);
            }
        };
    }

    /**
     * Returns true only when there is an active network and it reports both available and
     * connected.
     */
    public boolean isNetworkAvailable() {
        // Starts false, so an exception thrown while reading connectivity also yields false.
        boolean b = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            b = nInfo != null && nInfo.isAvailable() && nInfo.isConnected();
            return b;
        } catch (Exception e) {

        }
        return b;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Loads the add, normal-records and hidden-records items from the menu resource.
        getMenuInflater().inflate(R.menu.fatura_popup_menu, menu);
        // MenuBuilder is an AppCompat-internal class, which is why the method suppresses
        // RestrictedApi. Making its optional icons visible shows the icons next to overflow item
        // titles.
        if(menu instanceof MenuBuilder){
            ((MenuBuilder)menu).setOptionalIconsVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens the editor with no invoice selected. The list reloads when the editor returns with
        // request code 0.
        if (id == R.id.fatmenuekle) {
            openNewInvoice();
        }
        if (id == R.id.fatmenunormalkayit) {
            // listMode must be set before the reload, because loadInvoices filters on it and
            // setupSwipeMenu picks the first swipe item's label from it.
            listMode = 0;
            loadInvoices();
        }
        if (id == R.id.fatmenugizlikayit) {
            listMode = 1;
            loadInvoices();
        }
        // The up arrow enabled in onCreate acts like the back button and consumes the event.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // openNewInvoice and editInvoice both use request code 0. The list therefore reloads
        // whatever resultCode the editor returns, including a cancel.
        if(requestCode==0){
            loadInvoices();
        }
    }

    @SuppressLint({"SourceLockedOrientationActivity", "RestrictedApi"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets up the window, action bar and progress dialog, wires the list listeners, reads
        // settings, loads the list and finally warns if no warehouse is configured.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faturaform);

        // The screen is locked to portrait, which is why the method suppresses
        // SourceLockedOrientationActivity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        // Keeps the screen on while this activity is visible, which covers the time an upload
        // takes.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        getSupportActionBar().setTitle("Fatura");
        sessionState=SessionState.getInstance();
        // The subtitle shows the application version taken from the session.
        getSupportActionBar().setSubtitle("v"+sessionState.getAppVersion());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // setMax(100) has no visible effect while the style is a spinner. finishHandler still
        // resets progress to 0 before dismissing.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMax(100);
        progressDialog.setTitle("Fatura Gönderme");
        progressDialog.setMessage("Lütfen Bekleyiniz...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the user cannot close the dialog while an upload is running. Only a
        // handler dismisses it.
        progressDialog.setCancelable(false);

        invoiceList=(SwipeMenuListView)findViewById(R.id.fatliste);
        sessionState=SessionState.getInstance();

        // Both swipe callbacks are empty. The row is recorded only when a swipe menu item is
        // clicked.
        invoiceList.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });
        // The index is the position of the clicked item in the order setupSwipeMenu adds them: 0
        // hide or show, 1 edit, 2 send, 3 delete.
        invoiceList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                String item = invoiceAdapter.getItem(position);
                // selectedId must be set before the switch, because each action method reads the
                // field rather than taking a parameter.
                selectedId = ids.get(position);


                switch (index) {
                    case 0:
                        // Hidden veya Show
                        toggleHidden();
                        break;
                    case 1:
                        // Edit
                        editInvoice();
                        break;
                    case 2:
                        // Send
                        sendInvoice();
                        break;
                    case 3:
                        // Delete
                        confirmDelete();
                        break;
                }
                // Returning false lets the library close the swipe menu after any item click.
                return false;
            }
        });


        Wini ini = null;
        try {
            // Reads the settings file under the session's base directory. An IOException is only
            // printed, and the serial-editable setting then keeps whatever value the session
            // already had.
            ini = new Wini(new File(sessionState.getBaseDir() + "/EvimMobil/Ayar.ini"));
            // A missing fatsirecek key becomes the text "null" through String.valueOf, and replace
            // turns that into "". For example, no key gives "null", which becomes "". Note that
            // replace removes "null" wherever it occurs in the value.
            sessionState.setSerialEditable((String.valueOf(ini.get("ChzSetting", "fatsirecek")).replace("null", "")));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Alış satış durumu
        type=String.valueOf(sessionState.getInvoiceType());
        if(type!="null") {
            if (type.equals("1")) {
                //Satış
                getSupportActionBar().setTitle("Fatura(Satış)");
            } else if (type!="null"&&type.equals("2")) {
                //Satınalma
                getSupportActionBar().setTitle("Fatura(Satınalma)");
            }
        }

        // Loads the list once at start, using listMode 0 (normal records).
        loadInvoices();

        invoiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A plain tap only records the row's id. Actions still need a swipe menu item, and
                // the add action does not need a selection at all.
                selectedId = ids.get(position);
            }
        });

        invoiceList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no click is delivered after it.
                selectedId = ids.get(position);
                return true;
            }
        });

        Wini ini1 = null;

        try {
            // The settings file is read a second time for the warehouse. If this read fails, ini1
            // stays null, and the check below treats that as an empty warehouse.
            ini1 = new Wini(new File(sessionState.getBaseDir() + "/EvimMobil/Ayar.ini"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // An empty or missing warehouse setting, or a settings file that fails to load, only
        // shows a warning. The screen stays usable.
        String Getdepo = ini1 == null ? "" : Objects.toString(ini1.get("DepoSetting", "depo"), "");

        // Only an empty string triggers the warning, because Objects.toString has already turned a
        // missing key into "".
        if(Getdepo.equals("") ) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Dikkat");
            builder.setMessage("Ayarlardan Depo Seçmelisiniz.");
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = builder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0,0,0);
        }
        // The warehouse value, empty or not, is handed to sessionState.setDate.
        sessionState.setDate(Getdepo);

    }

    /**
     * Installs a creator that builds four swipe items for each row in a fixed order, and that
     * order defines the click indexes handled in onCreate. The first item reads listMode, so the
     * creator must be set again after the mode changes, which loadInvoices does by calling this
     * method first.
     */
    public void setupSwipeMenu() {
        try {
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {

                    SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
                    item1.setBackground(R.drawable.fat_swipe_button);

                    // The first item is narrower (100) than the other three (150 each), so a full
                    // swipe reveals a width of 550 in the library's units.
                    item1.setWidth(100);
                    // Mode 0 offers "Gizle" (hide) and mode 1 offers "Göster" (show). Any other
                    // listMode leaves the first item without a title or icon, though it still
                    // takes index 0.
                    if(listMode == 0 )
                    { item1.setTitle("Gizle"); item1.setIcon(R.drawable.hidden2_32);}
                    if(listMode == 1 )
                    { item1.setTitle("Göster");  item1.setIcon(R.drawable.showing2_32);}
                    item1.setTitleSize(14);
                    item1.setTitleColor(R.color.colorAccent);
                    menu.addMenuItem(item1);

                    SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                    item2.setBackground(R.drawable.fat_swipe_button);

                    item2.setWidth(150);
                    item2.setTitle("Değiştir");
                    item2.setTitleSize(14);
                    item2.setTitleColor(R.color.colorAccent);
                    item2.setIcon(R.drawable.edit1_32);
                    menu.addMenuItem(item2);

                    SwipeMenuItem item3 = new SwipeMenuItem(getApplicationContext());
                    item3.setBackground(R.drawable.fat_swipe_button);

                    item3.setWidth(150);
                    item3.setTitle("Gönder");
                    item3.setTitleSize(14);
                    item3.setTitleColor(R.color.colorAccent);
                    item3.setIcon(R.drawable.gnc2_32);
                    menu.addMenuItem(item3);

                    SwipeMenuItem item4 = new SwipeMenuItem(getApplicationContext());
                    item4.setBackground(R.drawable.fat_swipe_button);

                    item4.setWidth(150);
                    item4.setTitle("Sil");
                    item4.setTitleSize(14);
                    item4.setTitleColor(R.color.colorAccent);
                    item4.setIcon(R.drawable.sil1_32);
                    menu.addMenuItem(item4);

                }
            };

            invoiceList.setMenuCreator(creator);
        } catch (
                Exception e) {
            // Failures are reported in a dialog rather than thrown. The message shows the
            // exception text, the line number of its top stack frame and its cause.
            AlertDialog.Builder builder = new AlertDialog.Builder(faturaform.this);
            builder.setTitle("Dikkat");
            builder.setMessage("SwipeMenuCreator " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            builder.show().getButton(DialogInterface.BUTTON_POSITIVE).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }
    /**
     * Rebuilds the list from fatfis for the current invoice type, newest id first. It clears all
     * parallel lists, fills them row by row and attaches a new adapter. Any failure, including a
     * bad number or a NULL column, ends in the error dialog, and the lists may then hold only part
     * of the rows.
     */
    public void loadInvoices() {
        try {
            Double indtoplam = 0.0;
            Double a = 0.0;
            // Runs before the query so the first swipe item's label matches the mode being listed.
            setupSwipeMenu();

            // Clears every parallel list first. Otherwise rows from the previous load would remain
            // and shift the position-to-id mapping.
            ids.clear();
            statuses.clear();
            invoiceNumbers.clear();
            documentNumbers.clear();
            dateTimes.clear();
            titles.clear();
            goodsTotals.clear();
            discountTotals.clear();
            vatAmounts.clear();
            grandTotals.clear();
            vatIncluded.clear();

            Cursor rs = null;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(sessionState.getBaseDir() + "/EvimMobil/Fatura_Data.dbs", null, SQLiteDatabase.OPEN_READWRITE);
            // Mode 0 lists drm 0 or 1: sendFile sets 1 after an upload, and showing a hidden
            // invoice sets 0. Mode 1 lists drm 2, which toggleHidden sets when hiding. The invoice
            // type is inserted into the SQL text inside quotes.
            if (listMode == 0)
                rs = db.rawQuery("Select * from fatfis where drm in(0,1) and tur = '" + sessionState.getInvoiceType() + "' order by id desc", null);

            // If listMode is neither 0 nor 1, rs stays null, and the loop below throws. The catch
            // then shows the error dialog with an empty list.
            if (listMode == 1)
                rs = db.rawQuery("Select * from fatfis where drm in(2) and tur = '" + sessionState.getInvoiceType() + "' order by id desc", null);

            while (rs.moveToNext()) {

                // Reset for each row, so the discount shown is that row's sum only.
                indtoplam = 0.0;
                // Every column is read as a string and upper-cased, so a NULL value in any of
                // these columns throws here and aborts the load.
                statuses.add(rs.getString(rs.getColumnIndex("drm")).toUpperCase());
                ids.add(rs.getString(rs.getColumnIndex("id")).toUpperCase());
                invoiceNumbers.add(rs.getString(rs.getColumnIndex("fatno")).toUpperCase());
                documentNumbers.add(rs.getString(rs.getColumnIndex("belno")).toUpperCase());
                // Date and time are joined with a single space into one display string.
                dateTimes.add(rs.getString(rs.getColumnIndex("tarih")).toUpperCase() + " " + rs.getString(rs.getColumnIndex("saat")).toUpperCase());
                titles.add(rs.getString(rs.getColumnIndex("unvan")).toUpperCase());
                goodsTotals.add(rs.getString(rs.getColumnIndex("FATFISMALTOP")).toUpperCase());
                // The discount column is the sum of FATFISKALINDYTOP and FATFISGENINDTOP, each
                // passed through sessionState.normalizeDecimal before parsing. A value
                // Double.valueOf cannot parse throws and ends the load in the error dialog.
                indtoplam = indtoplam + Double.valueOf(sessionState.normalizeDecimal((rs.getString(rs.getColumnIndex("FATFISKALINDYTOP")).toUpperCase())));
                indtoplam = indtoplam + Double.valueOf(sessionState.normalizeDecimal((rs.getString(rs.getColumnIndex("FATFISGENINDTOP")).toUpperCase())));
                // Formatted with two decimals in the device's default locale. For example, 1.5 +
                // 2.25 = 3.75 shows as "3.75", or as "3,75" under a Turkish locale.
                discountTotals.add(String.format("%.2f", indtoplam));
                vatAmounts.add(rs.getString(rs.getColumnIndex("FATFISKDVTUTARI")).toUpperCase());
                grandTotals.add(rs.getString(rs.getColumnIndex("FATFISGENTOPLAM")).toUpperCase());
                vatIncluded.add(rs.getString(rs.getColumnIndex("kdvdh")).toUpperCase());

            }
            rs.close();
            db.close();

            // The adapter receives the same list objects that the next load clears and refills,
            // and a fresh adapter then replaces this one.
            invoiceAdapter = new InvoiceListAdapter(faturaform.this, ids, statuses, invoiceNumbers, documentNumbers, dateTimes, titles, goodsTotals, discountTotals, vatAmounts, grandTotals, vatIncluded );
            invoiceList.setAdapter(invoiceAdapter);

        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(faturaform.this);
            builder.setTitle("Dikkat");
            builder.setMessage("FaturaYukleme " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            builder.show().getButton(DialogInterface.BUTTON_POSITIVE).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }

    //YENI KAYIT
    public void openNewInvoice() {
        // Yeni fatura açma işlemi
        sessionState.setSelectedInvoiceId(""); // Seçili faturayı sıfırla
        // The selected invoice id in the session is cleared just before this, so the editor opens
        // a new, empty invoice. Request code 0 makes onActivityResult reload the list.
        Intent faturakayitformEkran = new Intent(this, faturakayitform.class);
        startActivityForResult(faturakayitformEkran,0);
    }


    //SILINECEK FATURA
    public void confirmDelete() {
        try {

            // selectedId starts as "" and is set only by a row tap, long press or swipe, so
            // without a selection the method just warns.
            if(selectedId == "") {
                AlertDialog.Builder builder = new AlertDialog.Builder(faturaform.this);
                builder.setTitle("Dikkat");
                builder.setMessage("Fatura Seçiniz.");
                builder.setCancelable(false);
                builder.setPositiveButton("Tamam", null);
                AlertDialog stoksecDialogbuildershow = builder.show();
                Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                return;
            }

            // Starts at "0", so an id with no matching row is treated as unsent and goes on to the
            // confirmation. If several rows match, the last one's drm wins.
            String durum = "0";
            SQLiteDatabase db0 = SQLiteDatabase.openDatabase(sessionState.getBaseDir() + "/EvimMobil/Fatura_Data.dbs", null, SQLiteDatabase.OPEN_READWRITE);
            Cursor rs = db0.rawQuery("Select * from fatfis where id = '" + selectedId + "'", null);
            while (rs.moveToNext()) {
                durum = rs.getString(rs.getColumnIndex("drm"));
            }
            rs.close();
            db0.close();

            // Sent invoices (drm 1) cannot be deleted from here. Unsent (0) and hidden (2)
            // invoices go on to the confirmation in performDelete.
            if (durum.equals("1")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Onay");
                builder.setMessage("Fatura Gönderilmiş. Silinemez !!!");
                builder.setCancelable(false);
                builder.setNegativeButton("Tamam", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog stoksecDialogbuildershow = builder.show();
                Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            } else {
                performDelete();
            }


        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(faturaform.this);
            builder.setTitle("Dikkat");
            builder.setMessage("faturasil " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = builder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }

    /**
     * Asks for confirmation before deleting. Only the "Evet" button deletes, and "Hayır" just
     * closes the dialog.
     */
    @SuppressLint("ResourceAsColor")
    public void performDelete() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(faturaform.this);
            builder.setTitle("Onay");
            builder.setMessage("Faturayı Silmek İstediğinize Eminmisiniz. ?");
            builder.setCancelable(false);
            builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    SQLiteDatabase db = SQLiteDatabase.openDatabase(sessionState.getBaseDir() + "/EvimMobil/Fatura_Data.dbs", null, SQLiteDatabase.OPEN_READWRITE);
                    // Deletes the header row first and then its detail rows, matched by fatref
                    // against the same id. The two statements run one after the other on the same
                    // connection.
                    db.execSQL("delete from fatfis where id = '" + selectedId + "'");
                    db.execSQL("delete from fatdetay where fatref = '" + selectedId + "'");

                    db.close();
                    // Reloads after closing the database, so the deleted row disappears and the
                    // positions in ids match the new list.
                    loadInvoices();
                }
            });
            builder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                  }
            });
            AlertDialog stoksecDialogbuildershow = builder.show();
            Button NegativeButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_NEGATIVE);
            Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            // The icons are set after show(), because the dialog's buttons exist only once it is
            // shown.
            NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delete3_16, 0, 0, 0);


        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(faturaform.this);
            builder.setTitle("Dikkat");
            builder.setMessage("faturasil1 " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = builder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }

    //FATURA DEĞİŞTİR
    public void editInvoice() {
        try {
            String selectedInvoice = selectedId;


            // Without a selection, editing is refused with the same warning the other actions use.
            if (selectedInvoice == "") {
                AlertDialog.Builder builder = new AlertDialog.Builder(faturaform.this);
                builder.setTitle("Dikkat");
                builder.setMessage("Fatura Seçiniz.");
                builder.setCancelable(false);
                builder.setPositiveButton("Tamam", null);
                AlertDialog stoksecDialogbuildershow = builder.show();
                Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                return;
            }
            // Seçili fatura ile düzenleme ekranını aç
            sessionState.setSelectedInvoiceId(selectedInvoice);
            Intent faturakayitformEkran = new Intent(this, faturakayitform.class);
            startActivityForResult(faturakayitformEkran,0);
        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(faturaform.this);
            builder.setTitle("Dikkat");
            builder.setMessage("faturaDegistir " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = builder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }

    //GONDER
    public final void exportDatabase() {
        // Copies the template file new_data.dbs byte for byte to
        // userCode_exportCode_selectedId.dbs in the same folder. For example, user "U1", export
        // code "7" and id "42" give "U1_7_42.dbs". prepareAndSend and sendFile build the same
        // name, so all three must stay in step.
        try {
            FileInputStream inStream = new FileInputStream(sessionState.getBaseDir() + "/EvimMobil/new_data.dbs");
            // FileOutputStream truncates an existing file, so a copy left over from an earlier
            // failed send is replaced by a fresh template.
            FileOutputStream outStream = new FileOutputStream(sessionState.getBaseDir() + "/EvimMobil/" + sessionState.getUserCode() + "_" + sessionState.getExportCode() + "_" + selectedId + ".dbs");
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            // Transfers the whole source, from position 0 to its size, in one call.
            inChannel.transferTo(0, inChannel.size(), outChannel);
            inStream.close();
            outStream.close();
        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(faturaform.this);
            builder.setTitle("Dikkat");
            builder.setMessage("newdataexportFile " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            builder.show().getButton(DialogInterface.BUTTON_POSITIVE).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }


    // SHOW HIDDEN
    @SuppressLint("ResourceAsColor")
    public void toggleHidden() {
        // Hides or shows the selected invoice after a confirmation, depending on the list being
        // viewed. The dialog text and the new drm value both follow listMode.
        try {
            if(selectedId == "") {
                AlertDialog.Builder builder = new AlertDialog.Builder(faturaform.this);
                builder.setTitle("Dikkat");
                builder.setMessage("Fatura Seçiniz.");
                builder.setCancelable(false);
                builder.setPositiveButton("Tamam", null);
                AlertDialog stoksecDialogbuildershow = builder.show();
                Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(faturaform.this);

            builder.setTitle("Onay");
            if(listMode == 1)
                builder.setMessage("Faturayı Göstermek İstediğinize Eminmisiniz. ?");
            if(listMode == 0)
            builder.setMessage("Faturayı Gizlemek İstediğinize Eminmisiniz. ?");

            builder.setCancelable(false);
            builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    SQLiteDatabase db = SQLiteDatabase.openDatabase(sessionState.getBaseDir() + "/EvimMobil/Fatura_Data.dbs", null, SQLiteDatabase.OPEN_READWRITE);
                    ContentValues values = new ContentValues();
                    // Hiding writes drm 2, and showing writes 0 whatever drm was before hiding. If
                    // listMode were neither value, values would stay empty, and the update call
                    // would throw.
                    if(listMode == 0)
                    values.put("drm", "2");
                    if(listMode == 1)
                    values.put("drm", "0");

                    // Unlike the other queries, the id is placed in the where clause without
                    // quotes, so it matches as a number.
                    db.update("fatfis", values, "id=" + selectedId, null);
                    db.close();
                    // Reloads in the same mode, so the changed row drops out of the current list.
                    loadInvoices();
                }
            });
            builder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog stoksecDialogbuildershow = builder.show();
            Button NegativeButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_NEGATIVE);
            Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delete3_16, 0, 0, 0);

        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(faturaform.this);
            builder.setTitle("Dikkat");
            builder.setMessage("faturagizlegoster " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = builder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }

    //SEND FILE AND INVOICE
    public void sendInvoice() {

        try {

            // Sending requires a selected row, and the warning returns before any database work.
            if (selectedId == "") {
                AlertDialog.Builder builder = new AlertDialog.Builder(faturaform.this);
                builder.setTitle("Dikkat");
                builder.setMessage("Fatura Seçiniz.");
                builder.setCancelable(false);
                builder.setPositiveButton("Tamam", null);
                AlertDialog stoksecDialogbuildershow = builder.show();
                Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                return;
            }


            // Same lookup as in confirmDelete: a missing row counts as unsent, and with several
            // matches the last drm wins.
            String durum = "0";
            SQLiteDatabase db0 = SQLiteDatabase.openDatabase(sessionState.getBaseDir() + "/EvimMobil/Fatura_Data.dbs", null, SQLiteDatabase.OPEN_READWRITE);
            Cursor rs = db0.rawQuery("Select * from fatfis where id = '" + selectedId + "'", null);
            while (rs.moveToNext()) {
                durum = rs.getString(rs.getColumnIndex("drm"));
            }
            rs.close();
            db0.close();

            // An invoice already sent (drm 1) is sent again only after the user confirms the
            // duplicate warning. Every other state goes straight to prepareAndSend.
            if (durum.equals("1")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Onay");
                builder.setMessage("Fatura Zaten Gönderilmiş. Fatura Numarası Değiştirildi ise Tekrar Göndermek Mükerrer Kayıt Oluşturur.!!!");
                builder.setCancelable(false);
                builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        prepareAndSend();
                    }
                });
                builder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog stoksecDialogbuildershow = builder.show();
                Button NegativeButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_NEGATIVE);
                Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delete3_16, 0, 0, 0);
            } else {
                prepareAndSend();
            }

        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(faturaform.this);
            builder.setTitle("Dikkat");
            builder.setMessage("faturagizlegoster " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = builder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }


    /**
     * Builds the file to upload and then hands off to sendFile. The steps are: copy the template,
     * copy the header row(s) and detail rows from Fatura_Data into it, close both databases and
     * check the network. A failure in either copy step shows a dialog, closes both databases and
     * stops without uploading, leaving the partly filled file on disk.
     */
    public void prepareAndSend() {
        exportDatabase();
        // A copy that failed has been reported by exportDatabase; there is no file to fill.
        String exportPath = sessionState.getBaseDir() + "/EvimMobil/" + sessionState.getUserCode() + "_" + sessionState.getExportCode() + "_" + selectedId + ".dbs";
        if (!new File(exportPath).exists()) {
            return;
        }

        // The copy is opened as a SQLite database, so the template must already contain fatfis and
        // fatdetay tables with the columns written below.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(exportPath, null, SQLiteDatabase.OPEN_READWRITE);
        SQLiteDatabase db2 = SQLiteDatabase.openDatabase(sessionState.getBaseDir() + "/EvimMobil/Fatura_Data.dbs", null, SQLiteDatabase.OPEN_READWRITE);

        // Reused for every row. A fresh ContentValues is created per row, so no values leak from
        // one row into the next.
        ContentValues values = null;

        try {
            // The id column is not copied, so the copied fatfis row gets whatever id that table
            // assigns. The detail rows below keep fatref equal to the id in Fatura_Data.
            Cursor rs = db2.rawQuery("Select * from fatfis where id = '" + selectedId + "'", null);
            while (rs.moveToNext()) {
                values = new ContentValues();
                values.put("tur", rs.getString(rs.getColumnIndex("tur")).toUpperCase());
                // drm is copied as it stands, so a resent invoice carries 1 into the file.
                values.put("drm", rs.getString(rs.getColumnIndex("drm")).toUpperCase());
                values.put("tarih", rs.getString(rs.getColumnIndex("tarih")).toUpperCase());
                values.put("saat", rs.getString(rs.getColumnIndex("saat")).toUpperCase());
                values.put("fatno", rs.getString(rs.getColumnIndex("fatno")).toUpperCase());
                values.put("belno", rs.getString(rs.getColumnIndex("belno")).toUpperCase());
                values.put("carikod", rs.getString(rs.getColumnIndex("carikod")).toUpperCase());
                values.put("unvan", rs.getString(rs.getColumnIndex("unvan")).toUpperCase());
                values.put("ack", rs.getString(rs.getColumnIndex("ack")).toUpperCase());
                values.put("gindorn", rs.getString(rs.getColumnIndex("gindorn")).toUpperCase());
                values.put("kdvdh", rs.getString(rs.getColumnIndex("kdvdh")).toUpperCase());
                values.put("FATFISMALTOP", rs.getString(rs.getColumnIndex("FATFISMALTOP")).toUpperCase());
                values.put("FATFISKALINDYTOP", rs.getString(rs.getColumnIndex("FATFISKALINDYTOP")).toUpperCase());
                values.put("FATFISGENINDTOP", rs.getString(rs.getColumnIndex("FATFISGENINDTOP")).toUpperCase());
                values.put("FATFISBRUTTOPLAM", rs.getString(rs.getColumnIndex("FATFISBRUTTOPLAM")).toUpperCase());
                values.put("FATFISKDVMATRAHI", rs.getString(rs.getColumnIndex("FATFISKDVMATRAHI")).toUpperCase());
                values.put("FATFISKDVTUTARI", rs.getString(rs.getColumnIndex("FATFISKDVTUTARI")).toUpperCase());
                values.put("FATFISARATOPLAM", rs.getString(rs.getColumnIndex("FATFISARATOPLAM")).toUpperCase());
                values.put("FATFISGENTOPLAM", rs.getString(rs.getColumnIndex("FATFISGENTOPLAM")).toUpperCase());
                values.put("FATFISTOPOTUT", rs.getString(rs.getColumnIndex("FATFISTOPOTUT")).toUpperCase());
                // insert returns -1 instead of throwing when the copy rejects a row, so such a row
                // does not reach the catch below.
                db.insert("fatfis", null, values);
            }
            rs.close();
        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(faturaform.this);
            builder.setTitle("Dikkat");
            builder.setMessage("FIS " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            builder.show().getButton(DialogInterface.BUTTON_POSITIVE).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            db.close();
            db2.close();
            return;
        }

        try {
            // Copies every detail line whose fatref is the selected id, in the order the query
            // returns them.
            Cursor rs = db2.rawQuery("Select * from fatdetay where fatref = '" + selectedId + "'", null);
            while (rs.moveToNext()) {
                values = new ContentValues();
                values.put("fatref", rs.getString(rs.getColumnIndex("fatref")).toUpperCase());
                values.put("barkod", rs.getString(rs.getColumnIndex("barkod")).toUpperCase());
                values.put("stkod", rs.getString(rs.getColumnIndex("stkod")).toUpperCase());
                values.put("cinsi", rs.getString(rs.getColumnIndex("cinsi")).toUpperCase());
                values.put("birim", rs.getString(rs.getColumnIndex("birim")).toUpperCase());
                values.put("ambar", rs.getString(rs.getColumnIndex("ambar")).toUpperCase());
                values.put("ack", rs.getString(rs.getColumnIndex("ack")).toUpperCase());
                values.put("sira", rs.getString(rs.getColumnIndex("sira")).toUpperCase());

                // Shows each detail row's ack text as a short toast while the rows are copied.
                Toast.makeText(getApplicationContext(), String.valueOf(rs.getString(rs.getColumnIndex("ack")).toUpperCase()), Toast.LENGTH_SHORT).show();

                values.put("FATHARMIKTAR", rs.getString(rs.getColumnIndex("FATHARMIKTAR")).toUpperCase());
                values.put("MIKTARDEPO1", rs.getString(rs.getColumnIndex("MIKTARDEPO1")).toUpperCase());
                values.put("MIKTARDEPO2", rs.getString(rs.getColumnIndex("MIKTARDEPO2")).toUpperCase());
                values.put("MIKTARDEPO3", rs.getString(rs.getColumnIndex("MIKTARDEPO3")).toUpperCase());
                values.put("MIKTARDEPO4", rs.getString(rs.getColumnIndex("MIKTARDEPO4")).toUpperCase());
                values.put("MIKTARDEPO5", rs.getString(rs.getColumnIndex("MIKTARDEPO5")).toUpperCase());
                values.put("FATHARMIKTAR2", rs.getString(rs.getColumnIndex("FATHARMIKTAR2")).toUpperCase());
                values.put("FATHARFIYAT", rs.getString(rs.getColumnIndex("FATHARFIYAT")).toUpperCase());
                values.put("FATHARTUTAR", rs.getString(rs.getColumnIndex("FATHARTUTAR")).toUpperCase());
                values.put("FATHARKDVYUZ", rs.getString(rs.getColumnIndex("FATHARKDVYUZ")).toUpperCase());
                values.put("FATHARISKYUZ1", rs.getString(rs.getColumnIndex("FATHARISKYUZ1")).toUpperCase());
                values.put("FATHARISKYTUT1", rs.getString(rs.getColumnIndex("FATHARISKYTUT1")).toUpperCase());
                values.put("FATHARDIGERIND", rs.getString(rs.getColumnIndex("FATHARDIGERIND")).toUpperCase());
                values.put("FATHARTOPLAMIND", rs.getString(rs.getColumnIndex("FATHARTOPLAMIND")).toUpperCase());
                values.put("FATHARKDVMATRAH", rs.getString(rs.getColumnIndex("FATHARKDVMATRAH")).toUpperCase());
                values.put("FATHARKDVTUTAR", rs.getString(rs.getColumnIndex("FATHARKDVTUTAR")).toUpperCase());
                values.put("FATHARTOPLAMTUT", rs.getString(rs.getColumnIndex("FATHARTOPLAMTUT")).toUpperCase());
                values.put("FATHARNETTUTAR", rs.getString(rs.getColumnIndex("FATHARNETTUTAR")).toUpperCase());
                values.put("FATHARNETFIYAT", rs.getString(rs.getColumnIndex("FATHARNETFIYAT")).toUpperCase());
                values.put("FATHARMALIYET", rs.getString(rs.getColumnIndex("FATHARMALIYET")).toUpperCase());
                values.put("FATHAROTVMATRAH", rs.getString(rs.getColumnIndex("FATHAROTVMATRAH")).toUpperCase());
                values.put("FATHAROTVTUTAR", rs.getString(rs.getColumnIndex("FATHAROTVTUTAR")).toUpperCase());
                // barkod1 to barkod30 are first set to "" and then replaced by the row's own
                // values further down. ContentValues keeps only the last put for each key, so each
                // row ends up with its stored barcodes.
                values.put("barkod1", "");
                values.put("barkod2", "");
                values.put("barkod3", "");
                values.put("barkod4", "");
                values.put("barkod5", "");
                values.put("barkod6", "");
                values.put("barkod7", "");
                values.put("barkod8", "");
                values.put("barkod9", "");
                values.put("barkod10", "");
                values.put("barkod11", "");
                values.put("barkod12", "");
                values.put("barkod13", "");
                values.put("barkod14", "");
                values.put("barkod15", "");
                values.put("barkod16", "");
                values.put("barkod17", "");
                values.put("barkod18", "");
                values.put("barkod19", "");
                values.put("barkod20", "");
                values.put("barkod21", "");
                values.put("barkod22", "");
                values.put("barkod23", "");
                values.put("barkod24", "");
                values.put("barkod25", "");
                values.put("barkod26", "");
                values.put("barkod27", "");
                values.put("barkod28", "");
                values.put("barkod29", "");
                values.put("barkod30", "");
                values.put("barkod1", rs.getString(rs.getColumnIndex("barkod1")).toUpperCase());
                values.put("barkod2", rs.getString(rs.getColumnIndex("barkod2")).toUpperCase());
                values.put("barkod3", rs.getString(rs.getColumnIndex("barkod3")).toUpperCase());
                values.put("barkod4", rs.getString(rs.getColumnIndex("barkod4")).toUpperCase());
                values.put("barkod5", rs.getString(rs.getColumnIndex("barkod5")).toUpperCase());
                values.put("barkod6", rs.getString(rs.getColumnIndex("barkod6")).toUpperCase());
                values.put("barkod7", rs.getString(rs.getColumnIndex("barkod7")).toUpperCase());
                values.put("barkod8", rs.getString(rs.getColumnIndex("barkod8")).toUpperCase());
                values.put("barkod9", rs.getString(rs.getColumnIndex("barkod9")).toUpperCase());
                values.put("barkod10", rs.getString(rs.getColumnIndex("barkod10")).toUpperCase());
                values.put("barkod11", rs.getString(rs.getColumnIndex("barkod11")).toUpperCase());
                values.put("barkod12", rs.getString(rs.getColumnIndex("barkod12")).toUpperCase());
                values.put("barkod13", rs.getString(rs.getColumnIndex("barkod13")).toUpperCase());
                values.put("barkod14", rs.getString(rs.getColumnIndex("barkod14")).toUpperCase());
                values.put("barkod15", rs.getString(rs.getColumnIndex("barkod15")).toUpperCase());
                values.put("barkod16", rs.getString(rs.getColumnIndex("barkod16")).toUpperCase());
                values.put("barkod17", rs.getString(rs.getColumnIndex("barkod17")).toUpperCase());
                values.put("barkod18", rs.getString(rs.getColumnIndex("barkod18")).toUpperCase());
                values.put("barkod19", rs.getString(rs.getColumnIndex("barkod19")).toUpperCase());
                values.put("barkod20", rs.getString(rs.getColumnIndex("barkod20")).toUpperCase());
                values.put("barkod21", rs.getString(rs.getColumnIndex("barkod21")).toUpperCase());
                values.put("barkod22", rs.getString(rs.getColumnIndex("barkod22")).toUpperCase());
                values.put("barkod23", rs.getString(rs.getColumnIndex("barkod23")).toUpperCase());
                values.put("barkod24", rs.getString(rs.getColumnIndex("barkod24")).toUpperCase());
                values.put("barkod25", rs.getString(rs.getColumnIndex("barkod25")).toUpperCase());
                values.put("barkod26", rs.getString(rs.getColumnIndex("barkod26")).toUpperCase());
                values.put("barkod27", rs.getString(rs.getColumnIndex("barkod27")).toUpperCase());
                values.put("barkod28", rs.getString(rs.getColumnIndex("barkod28")).toUpperCase());
                values.put("barkod29", rs.getString(rs.getColumnIndex("barkod29")).toUpperCase());
                values.put("barkod30", rs.getString(rs.getColumnIndex("barkod30")).toUpperCase());
                // The second-unit columns birim2car, birim2bol and birim2 are the last values
                // copied before the insert.
                values.put("birim2car", rs.getString(rs.getColumnIndex("birim2car")).toUpperCase());
                values.put("birim2bol", rs.getString(rs.getColumnIndex("birim2bol")).toUpperCase());
                values.put("birim2", rs.getString(rs.getColumnIndex("birim2")).toUpperCase());
                db.insert("fatdetay", null, values);
            }
            rs.close();

        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(faturaform.this);
            builder.setTitle("Dikkat");
            builder.setMessage("DETAY " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            builder.show().getButton(DialogInterface.BUTTON_POSITIVE).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            db.close();
            db2.close();
            return;
        }
        // Both databases are closed before the upload, so the exported file is complete on disk
        // when it is read.
        db.close();
        db2.close();
        // Without a network the user is told through messageHandler, and the exported file stays
        // on disk. The next send attempt then overwrites it from the template.
        if (isNetworkAvailable() == false) {
            Message mesageval = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("MSG", "Network Bağlantısı Bulunamadı");
            mesageval.setData(bundle);
            messageHandler.sendMessage(mesageval);
            return;
        }
        // Reached only when both copies succeeded and a network is available.
        sendFile();
    }



    /**
     * Receives ftp4j upload callbacks on the upload thread and forwards them as messages to
     * handlers created with the activity, so the dialog work runs on the UI thread. Only started
     * and completed act. transferred and aborted do nothing, so the dialog shows no progress
     * amount.
     */
    public class TransferListener implements FTPDataTransferListener {
        @Override
        public void started() {
            Message msg = Message.obtain();
            msg.arg1 = 0;
            // arg1 is set, but showHandler only shows the dialog and does not read it.
            showHandler.sendMessage(msg);
        }

        @Override
        public void transferred(int i) {

        }

        @Override
        public void completed() {
            Message msg = Message.obtain();
            msg.arg1 = 0;
            // Dismisses the dialog and reloads the list through finishHandler.
            finishHandler.sendMessage(msg);

        }

        @Override
        public void aborted() {

        }

    }

    // İlerleme penceresini göster
    public Handler showHandler = new Handler() {
        // Created as a field initializer while the activity is constructed, so it runs on the UI
        // thread's looper. That lets the upload thread request the dialog safely.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressDialog.show();
        }
    };

    //Yükleme Bitti
    public Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Resets progress before dismissing and then reloads the list, so a later send starts
            // from 0.
            progressDialog.setProgress(0);
            progressDialog.dismiss();
            loadInvoices();
        }
    };

    // "MSG" mesajını uyarı olarak göster
    public Handler messageHandler = new Handler() {
        // Dismisses the progress dialog first and then shows the text stored under the "MSG" key.
        // Both the worker thread and the UI-thread checks report through this handler.
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            String msgstring = msg.getData().getString("MSG");

            AlertDialog.Builder builder = new AlertDialog.Builder(faturaform.this);

            builder.setTitle("Dikkat");
            builder.setMessage(msgstring);
            builder.setPositiveButton("Tamam", null);
            builder.show().getButton(DialogInterface.BUTTON_POSITIVE).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);


        }
    };

    /**
     * Runs on the UI thread. It queues the progress dialog, reads the FTP host, port, user and
     * password from the settings file, refuses to go on if any is missing or the exported file is
     * absent, and then uploads on a new thread.
     */
    public void sendFile() {

        Message msg = Message.obtain();
        msg.arg1 = 0;
        // The dialog is only queued here, not shown. That lets the missing-settings branch below
        // remove the queued message before the dialog appears.
        showHandler.sendMessage(msg);

        Wini ini = null;
        try {
            ini = new Wini(new File(sessionState.getBaseDir() + "/EvimMobil/Ayar.ini"));
            // connecttype 1 selects the local host key and 2 selects the web host key. Any other
            // value, or none, leaves ftpHost as it was, which is "" at first.
            String connecttype = String.valueOf(ini.get("connecttype", "connecttype"));
            if (connecttype.equals("1")) {
                ftpHost = ini.get("FtpSetting", "localiptex");
            }
            if (connecttype.equals("2")) {
                ftpHost = ini.get("FtpSetting", "webiptex");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Re-reads the file for port, user and password. An IOException leaves the values from
            // the previous send, or the initial defaults.
            ini = new Wini(new File(sessionState.getBaseDir() + "/EvimMobil/Ayar.ini"));
           ftpPort = ini.get("FtpSetting", "ftpport");
            ftpUser = ini.get("FtpSetting", "ftpuser");
            ftpPassword = ini.get("FtpSetting", "ftppasword");

        } catch (IOException e) {
            e.printStackTrace();
        }


        // String.valueOf turns a missing key's null into "null", so any missing setting opens the
        // settings screen. An empty value passes this check, and so does an empty host when
        // connecttype is neither "1" nor "2"; the connection attempt then fails later.
        if (String.valueOf(ftpHost).equals("null") || String.valueOf(ftpPort).equals("null") || String.valueOf(ftpUser).equals("null")|| String.valueOf(ftpPassword).equals("null")) {
            // Bekleyen ilerleme penceresi bu uyarının üstünde açılmasın
            showHandler.removeCallbacksAndMessages(null);
            AlertDialog.Builder builder = new AlertDialog.Builder(faturaform.this);
            builder.setTitle("Hata");
            builder.setMessage("Server Bağlantı Ayarlarının Yapılması Gerekiyor...");
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent AyarlarFormEkran = new Intent(faturaform.this, AyarlarForm.class);
                    startActivity(AyarlarFormEkran);
                }
            });
            builder.show().getButton(DialogInterface.BUTTON_POSITIVE).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            return;
        }

        // Checks that prepareAndSend's copy exists. In this case the show message queued earlier
        // is handled first, then messageHandler dismisses the dialog and shows the warning.
        final File file1 = new File(sessionState.getBaseDir() + "/EvimMobil/" + sessionState.getUserCode() + "_" + sessionState.getExportCode() + "_" + selectedId + ".dbs");
        if (!file1.exists()) {
            Message mesageval = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("MSG", "Gönderilecek Dosya Bulunamadı.");
            mesageval.setData(bundle);
            messageHandler.sendMessage(mesageval);
            return;
        }

        // The FTP work runs on its own thread, because Android does not allow network calls on the
        // main thread. Results come back only through handler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {

                ftpClient = new FTPClient();
                // Passive mode makes the client open the data connection to the server, rather
                // than waiting for the server to connect back.
                ftpClient.setPassive(true);
                if (ftpClient.isConnected()) {
                    try {
                        ftpClient.disconnect(true);
                    } catch (IOException | FTPException | FTPIllegalReplyException e) {
                    }
                }

                try {
                    // The port is kept as text in the settings and parsed here; text that is no
                    // number ends in the error message below.
                    ftpClient.connect(ftpHost,Integer.parseInt(ftpPort));

                    if (ftpClient.isConnected()) {
                        // Logs in only when the connect call left the client connected.
                        ftpClient.login(ftpUser,ftpPassword);
                    }

                    // Without authentication nothing is uploaded, and no message is posted from
                    // this branch.
                    if (ftpClient.isAuthenticated()) {
                        // Uploads into /MobilData under the local file's name. upload blocks until
                        // the transfer ends and calls TransferListener while it runs.
                        ftpClient.changeDirectory("/MobilData");
                        ftpClient.upload(new File(sessionState.getBaseDir() + "/EvimMobil/" +  sessionState.getUserCode() + "_" + sessionState.getExportCode() + "_" + selectedId + ".dbs"), new TransferListener());

                        // The success message is queued only after upload has returned without an
                        // exception.
                        Message mesageval = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putString("MSG", "Fatura Gönderildi");
                        mesageval.setData(bundle);
                        messageHandler.sendMessage(mesageval);

                        SQLiteDatabase db = SQLiteDatabase.openDatabase(sessionState.getBaseDir() + "/EvimMobil/Fatura_Data.dbs", null, SQLiteDatabase.OPEN_READWRITE);
                        ContentValues values = new ContentValues();
                        // Marks the header as sent (drm 1) from the worker thread. This is what
                        // makes a later delete refuse and a later send ask for confirmation.
                        values.put("drm", "1");
                        db.update("fatfis", values, "id=" + selectedId, null);
                        db.close();

                        File file1 = new File(sessionState.getBaseDir() + "/EvimMobil/" +  sessionState.getUserCode() + "_" + sessionState.getExportCode() + "_" + selectedId + ".dbs");
                        // Deletes the uploaded copy and any SQLite journal file left beside it, so
                        // the next send starts from a fresh template copy.
                        if (file1.exists()) file1.delete();
                        file1 = new File(sessionState.getBaseDir() + "/EvimMobil/" +  sessionState.getUserCode() + "_" + sessionState.getExportCode() + "_" + selectedId + ".dbs-journal");
                        if (file1.exists()) file1.delete();


                    }
                } catch (IOException | FTPException | FTPIllegalReplyException | FTPDataTransferException | FTPAbortedException | NumberFormatException e) {
                    Message mesageval = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putString("MSG", "IOException! \n" + e.getMessage());
                    mesageval.setData(bundle);
                    messageHandler.sendMessage(mesageval);
                }
            }
        }
        ).start();
    }
}
