/*
 * Lets the user edit four price columns of a price file stored on the device and exchange that
 * file with an FTP server. reloadList reads every row of table fiyat into thirteen parallel lists,
 * one entry per row at the same index, and hands them to PriceListAdapter. A click on one of a
 * row's price buttons writes one column of the matching row straight to the database. syncDatabase
 * reads server settings from Ayar.ini and runs the transfer on a worker thread. That thread
 * reports back through Handlers created on the UI thread: showHandler opens the spinner,
 * doneHandler closes it and reloads the list, and messageHandler closes it and shows the result.
 */
package com.e.evimmobil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import app.trade.PriceListAdapter;
import app.trade.SessionState;

import androidx.appcompat.app.AppCompatActivity;

import it.sauronsoftware.ftp4j.FTPAbortedException;
import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferException;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;

import org.ini4j.Wini;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Price update screen. It lists the rows of table fiyat in FiyatGncDataOrj.dbs under
 * appInfo.getBaseDir()/EvimMobil, saves edits to that file row by row, and fetches or sends the
 * whole file from the options menu.
 */
public class fiyatguncelleme  extends AppCompatActivity {

    //-------------------------------FTP Değişkenleri--------------------------------------------------------------
    public FTPClient ftpClient;
    /**
     * syncDatabase fills these from Ayar.ini just before the worker thread reads them. serverHost
     * changes only when connecttype is "1" or "2". The others keep their old values if the file
     * cannot be read.
     */
    public String serverHost = "";
    public String serverPort ="54001";
    public String ftpUser = "";
    public String ftpPassword = "";

    /**
     * Session singleton, set in onCreate. Its getBaseDir() roots every file path used here, so it
     * must be set before reloadList runs.
     */
    public SessionState appInfo;

    //-----------------------Fatura Array Liste-------------------------------------------------
    public ListView itemListView;
    /**
     * Parallel lists: index i of each holds one column of the i-th row of the query in reloadList.
     * The update methods use a position to pick refList and fatrefList entries, so all thirteen
     * lists are cleared and refilled together to keep them aligned with the adapter.
     */
    public List<String> refList = new ArrayList<String>();
    public List<String> fatrefList = new ArrayList<String>();
    public List<String> fatnoList = new ArrayList<String>();
    public List<String> unvanList = new ArrayList<String>();
    public List<String> stokkodList = new ArrayList<String>();
    public List<String> stokackList = new ArrayList<String>();
    public List<String> birimList = new ArrayList<String>();
    public List<String> fiyatList = new ArrayList<String>();
    public List<String> alfiyatList = new ArrayList<String>();
    public List<String> satfiyatList = new ArrayList<String>();
    public List<String> fathartmiktarList = new ArrayList<String>();
    public List<String> fathapfiyatList = new ArrayList<String>();
    public List<String> drmList = new ArrayList<String>();

    /**
     * Spinner shown while a transfer runs. It is not cancelable, so only messageHandler or
     * doneHandler close it.
     */
    public ProgressDialog progressDialog;

    /**
     * Rebuilt on every reloadList over the same list objects.
     */
    public PriceListAdapter adp_fiyatguncellelist;

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When the menu is AppCompat's MenuBuilder, icons are also shown for overflow items. That
        // class is internal to the library, which is why RestrictedApi is suppressed.
        this.getMenuInflater().inflate(R.menu.fiyatguncellememenu, menu);
        if (menu instanceof androidx.appcompat.view.menu.MenuBuilder) {
            ((androidx.appcompat.view.menu.MenuBuilder) menu).setOptionalIconsVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Fetch passes "1" and send passes "2" to syncDatabase, and refresh only rereads the local
        // file. Home acts as Back and is consumed; other items fall through to the superclass.
        if (id == R.id.getirmenu) {
            this.syncDatabase("1");
        }
        if (id == R.id.gondermenu) {
            this.syncDatabase("2");
        }
        if (id == R.id.yenilemenu) {
            this.reloadList();
        }
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint({"SourceLockedOrientationActivity", "RestrictedApi"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fiyatguncelleme);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getSupportActionBar().setTitle("Fiyat Güncelleme");
        appInfo=SessionState.getInstance();
        getSupportActionBar().setSubtitle("v" + appInfo.getAppVersion());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Built once here and reused by every transfer.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMax(100);
        progressDialog.setTitle("GöndeAl");
        progressDialog.setMessage("Lütfen Bekleyiniz...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        // itemListView must be found before reloadList, which sets its adapter. appInfo must also
        // be set first, because reloadList reads getBaseDir() from it.
        itemListView = (ListView)findViewById(R.id.fiyatlistview);
        reloadList();

        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView4, View view, int position, long id) {
                // The id of the clicked view picks the column to save: plain price, buy price,
                // invoice price or sell price. Each update method looks up its EditText inside
                // that same view and uses position for the row key. Any other id does nothing.
                long vid = view.getId();
                if (vid == R.id.fiyat_bttn){
                    updatePrice(view, position);
                }
                else if (vid == R.id.albttn) {
                    updateBuyPrice(view, position);
                }
                else if (vid == R.id.fatbttn) {
                    updateInvoicePrice(view, position);
                }
                else if (vid == R.id.satbttn) {
                    updateSellPrice(view, position);
                }
            }
        });
    }
    public void reloadList() {
        // The lists are emptied first, so a reload never appends to earlier rows. When the file is
        // missing, an adapter over the empty lists is still set, so the list shows empty, as after
        // a send.
        drmList.clear();
        refList.clear();
        fatrefList.clear();
        fatnoList.clear();
        unvanList.clear();
        stokkodList.clear();
        stokackList.clear();
        birimList.clear();
        fiyatList.clear();
        alfiyatList.clear();
        satfiyatList.clear();
        fathartmiktarList.clear();
        fathapfiyatList.clear();

        File file = new File(this.appInfo.getBaseDir()+"/EvimMobil/FiyatGncDataOrj.dbs");
        if (!file.exists()) {
            adp_fiyatguncellelist = new PriceListAdapter<String>(this, refList, fatrefList, fatnoList, unvanList, stokkodList, stokackList, birimList, fiyatList, alfiyatList,satfiyatList, fathartmiktarList, fathapfiyatList, drmList);
            itemListView.setAdapter(adp_fiyatguncellelist);
            return;
        }
        try {
            SQLiteDatabase database = SQLiteDatabase.openDatabase(this.appInfo.getBaseDir()+"/EvimMobil/FiyatGncDataOrj.dbs", null, SQLiteDatabase.OPEN_READWRITE);
            // Rows come sorted by FATREF, so list positions follow that order. Every column is
            // read as text and upper-cased; for example, a stored "kg" is listed as "KG".
            Cursor rs_faturadet = database.rawQuery("Select * from fiyat order by FATREF asc", null);
            while (rs_faturadet.moveToNext()) {
                // A NULL column is listed as "", so every list gets a value for every row.
                drmList.add(Objects.toString(rs_faturadet.getString(rs_faturadet.getColumnIndex("drm")), "").toUpperCase().toString());
                refList.add(Objects.toString(rs_faturadet.getString(rs_faturadet.getColumnIndex("REF")), "").toUpperCase().toString());
                fatrefList.add(Objects.toString(rs_faturadet.getString(rs_faturadet.getColumnIndex("FATREF")), "").toUpperCase().toString());
                fatnoList.add(Objects.toString(rs_faturadet.getString(rs_faturadet.getColumnIndex("fatno")), "").toUpperCase().toString());
                unvanList.add(Objects.toString(rs_faturadet.getString(rs_faturadet.getColumnIndex("unvan")), "").toUpperCase().toString());
                stokkodList.add(Objects.toString(rs_faturadet.getString(rs_faturadet.getColumnIndex("stokkod")), "").toUpperCase().toString());
                stokackList.add(Objects.toString(rs_faturadet.getString(rs_faturadet.getColumnIndex("stokack")), "").toUpperCase().toString());
                birimList.add(Objects.toString(rs_faturadet.getString(rs_faturadet.getColumnIndex("birim")), "").toUpperCase().toString());
                fiyatList.add(Objects.toString(rs_faturadet.getString(rs_faturadet.getColumnIndex("fiyat")), "").toUpperCase().toString());
                alfiyatList.add(Objects.toString(rs_faturadet.getString(rs_faturadet.getColumnIndex("alfiyat")), "").toUpperCase().toString());
                satfiyatList.add(Objects.toString(rs_faturadet.getString(rs_faturadet.getColumnIndex("satfiyat")), "").toUpperCase().toString());
                fathartmiktarList.add(Objects.toString(rs_faturadet.getString(rs_faturadet.getColumnIndex("FATHARMIKTAR")), "").toUpperCase().toString());
                fathapfiyatList.add(Objects.toString(rs_faturadet.getString(rs_faturadet.getColumnIndex("FATHARFIYAT")), "").toUpperCase().toString());
            }
            // Cursor and database are closed before the adapter is built. The adapter gets the
            // lists, not the cursor, so nothing stays open.
            rs_faturadet.close();
            database.close();
            PriceListAdapter adaptervar;
            adp_fiyatguncellelist = adaptervar = new PriceListAdapter((this), refList, fatrefList, fatnoList, unvanList, stokkodList, stokackList, birimList, fiyatList, alfiyatList, satfiyatList, fathartmiktarList, fathapfiyatList, drmList);
            itemListView.setAdapter(adaptervar);
            return;
        }
        catch (Exception e) {
            // Any failure, such as a missing table or column, shows its message in a toast ("null"
            // if it has none), and no new adapter is set.
            Toast.makeText(getApplicationContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
            return;
        }
    }
    public void updatePrice(View view, int pos) {
        // Writes the text of fiyattex as typed into column fiyat of every row whose REF and FATREF
        // match the entries at pos. For example, pos 2 uses refList.get(2) and fatrefList.get(2).
        // The lists are not changed, so the list shows the stored value only after reloadList.
        EditText fiyattex_tex = (EditText) view.findViewById(R.id.fiyattex);

        // The update needs the database read-write. It is opened and closed for each edit.
        SQLiteDatabase veritabanimiz_str = SQLiteDatabase.openDatabase(this.appInfo.getBaseDir() + "/EvimMobil/FiyatGncDataOrj.dbs", null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues degerler_cv = new ContentValues();
        degerler_cv.put("fiyat" ,fiyattex_tex.getText().toString());
        veritabanimiz_str.update("fiyat", degerler_cv,"REF=? AND FATREF=?",new String[]{refList.get(pos), fatrefList.get(pos)});
        veritabanimiz_str.close();
    }
    public void updateBuyPrice(View view, int pos) {
        // Same steps as updatePrice, for column alfiyat from the alisfiyattex box.
        EditText alisfiyattex_tex = (EditText) view.findViewById(R.id.alisfiyattex);

        SQLiteDatabase veritabanimiz_str = SQLiteDatabase.openDatabase(this.appInfo.getBaseDir() + "/EvimMobil/FiyatGncDataOrj.dbs", null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues degerler_cv = new ContentValues();
        degerler_cv.put("alfiyat" ,alisfiyattex_tex.getText().toString());
        veritabanimiz_str.update("fiyat", degerler_cv,"REF=? AND FATREF=?",new String[]{refList.get(pos), fatrefList.get(pos)});
        veritabanimiz_str.close();
    }
    public void updateInvoicePrice(View view, int pos) {
        // Same steps as updatePrice, for column FATHARFIYAT from the faturafiyatitex box.
        EditText faturafiyatitex_tex = (EditText) view.findViewById(R.id.faturafiyatitex);

        SQLiteDatabase veritabanimiz_str = SQLiteDatabase.openDatabase(this.appInfo.getBaseDir() + "/EvimMobil/FiyatGncDataOrj.dbs", null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues degerler_cv = new ContentValues();
        degerler_cv.put("FATHARFIYAT" ,faturafiyatitex_tex.getText().toString());
        veritabanimiz_str.update("fiyat", degerler_cv,"REF=? AND FATREF=?",new String[]{refList.get(pos), fatrefList.get(pos)});
        veritabanimiz_str.close();
    }
    public void updateSellPrice(View view, int pos) {
        // Same steps as updatePrice, for column satfiyat from the satisfiyattex box.
        EditText satisfiyattex_tex = (EditText) view.findViewById(R.id.satisfiyattex);

        SQLiteDatabase veritabanimiz_str = SQLiteDatabase.openDatabase(this.appInfo.getBaseDir() + "/EvimMobil/FiyatGncDataOrj.dbs", null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues degerler_cv = new ContentValues();
        degerler_cv.put("satfiyat" ,satisfiyattex_tex.getText().toString());
        veritabanimiz_str.update("fiyat", degerler_cv,"REF=? AND FATREF=?",new String[]{refList.get(pos), fatrefList.get(pos)});
        veritabanimiz_str.close();
    }

    /**
     * Created with no Looper argument on the UI thread, so it runs there even when the worker
     * thread sends to it. The worker sends its final result here. The handler closes the spinner
     * and shows the "MSG" string from the message's bundle in an alert with one OK button.
     */
    public Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            fiyatguncelleme.this.progressDialog.dismiss();
            String msgstring = msg.getData().getString("MSG");
            AlertDialog.Builder builder = new AlertDialog.Builder(fiyatguncelleme.this);
            builder.setTitle("Dikkat");
            builder.setMessage(msgstring);
            builder.setPositiveButton("Tamam", null);
            // The dialog's buttons exist only after show(), so the icon is set on the shown
            // dialog.
            builder.show().getButton(AlertDialog.BUTTON_POSITIVE).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    };

    /**
     * Shows the spinner. Both syncDatabase, before starting its thread, and
     * TransferListener.started send here.
     */
    public Handler showHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            progressDialog.show();
        }
    };
    Handler progresshandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressDialog.setProgress(msg.arg1);
        }
    };
    /**
     * Runs after a transfer completes. It resets and closes the spinner, then reloadList rereads
     * the local file. After a fetch that file holds the downloaded rows; after a send it no longer
     * exists.
     */
    public Handler doneHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressDialog.setProgress(0);
            progressDialog.dismiss();

            reloadList();
        }

    };

    /**
     * An inner class, so its callbacks can reach this activity's Handlers. The callbacks only post
     * messages and touch no views.
     */
    public class TransferListener implements FTPDataTransferListener {
        @Override
        public void started() {

            Message msg = Message.obtain();
            msg.arg1 = 0;
            showHandler.sendMessage(msg);
        }

        @Override
        public void transferred(int Progress) {
        }

        @Override
        public void completed() {
            Message msg = Message.obtain();
            msg.arg1 = 0;
            doneHandler.sendMessage(msg);
        }

        @Override
        public void aborted() {
        }

    }

    /**
     * Reads connection settings from Ayar.ini, then runs the transfer on a worker thread. direction
     * "1" fetches the price file and "2" sends it back.
     */
    public void syncDatabase(String direction) {
        // The spinner is requested before the settings are read, so it shows even when the
        // transfer later fails.
        Message msg = Message.obtain();
        msg.arg1 = 0;
        showHandler.sendMessage(msg);

        try {
            String path = this.appInfo.getBaseDir()+"/EvimMobil/Ayar.ini";
            Wini ini = new Wini(new File(path));

            // String.valueOf turns a missing key into "null", which matches neither branch below.
            String connecttype = String.valueOf(ini.get("connecttype", "connecttype"));

            // connecttype "1" uses localiptex and "2" uses webiptex. Any other value, or none,
            // leaves serverHost as it was, which is "" on first use.
            if (connecttype.equals("1")) {
                serverHost = ini.get("FtpSetting", "localiptex");
            }
            else if (connecttype.equals("2")) {
                serverHost = ini.get("FtpSetting", "webiptex");
            }
        } catch(IOException ioe) {
            // An unreadable Ayar.ini is only logged, and the method goes on with the current field
            // values.
            ioe.printStackTrace();
        }
        try {
            String path = this.appInfo.getBaseDir()+"/EvimMobil/Ayar.ini";
            Wini ini = new Wini(new File(path));
            // A second read of the same file. If the port key is missing or not a number,
            // Integer.parseInt later throws NumberFormatException, which the catch in the thread
            // reports.
            serverPort = ini.get("FtpSetting", "ftpport");
            ftpUser = ini.get("FtpSetting", "ftpuser");
            ftpPassword  = ini.get("FtpSetting", "ftppasword");
        } catch(IOException ioe) {
            ioe.printStackTrace();
        }

        Thread objThr = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread because connect, login and the transfers block. A fresh
                // client is created on each call and uses passive mode.
                ftpClient = new FTPClient();
                ftpClient.setPassive(true);
                if (ftpClient.isConnected()) {
                    try {
                        ftpClient.disconnect(true);
                    } catch (IOException | FTPException | FTPIllegalReplyException e) {
                    }
                }

                try {
                    // Connects and logs in, then works only inside /MobilData.
                    ftpClient.connect(serverHost.toString(), Integer.parseInt(serverPort));
                    if (ftpClient.isConnected()) {
                        ftpClient.login(ftpUser, ftpPassword);
                    }

                    if (ftpClient.isAuthenticated() == true) {
                        ftpClient.changeDirectory("/MobilData");
                        // Fetch: the download replaces the local file, and the server copy is
                        // deleted only after the download returns. A failed download therefore
                        // leaves the server copy in place. After a successful fetch, the server
                        // has nothing left to fetch until a new upload.
                        if (direction=="1") {
                            ftpClient.download("FiyatGncDataOrj.dbs", new File(appInfo.getBaseDir()+"/EvimMobil/FiyatGncDataOrj.dbs"), new TransferListener());
                            ftpClient.deleteFile("/MobilData/FiyatGncDataOrj.dbs");

                            Message mesageval = Message.obtain();
                            Bundle b = new Bundle();
                            b.putString("MSG", "Veri Alımı Tamamlandı");
                            mesageval.setData(b);
                            messageHandler.sendMessage(mesageval);
                        }
                        if (direction=="2") {
                            File file1 = new File(appInfo.getBaseDir()+"/EvimMobil/FiyatGncDataOrj.dbs");
                            File file2 = new File(appInfo.getBaseDir()+"/EvimMobil/FiyatGncData.dbs");

                            // The file is uploaded as FiyatGncData.dbs. Afterwards both local
                            // names are deleted and the list is reloaded, so it shows empty until
                            // the next fetch.
                            file1.renameTo(file2);
                            // upload(File) stores the file under its own name, FiyatGncData.dbs,
                            // in the current directory /MobilData.
                            ftpClient.upload(new File(appInfo.getBaseDir()+"/EvimMobil/FiyatGncData.dbs"));
                            file1.delete();
                            file2.delete();
                            // The upload is given no listener, so completed() is called by hand.
                            // This closes the spinner and reloads the now empty list before the
                            // alert.
                            new TransferListener().completed();

                            Message mesageval = Message.obtain();
                            Bundle b = new Bundle();
                            b.putString("MSG", "Veri Gönderimi Tamamlandı");
                            mesageval.setData(b);
                            messageHandler.sendMessage(mesageval);
                        }
                    }
                } catch (IOException |
                        FTPException |
                        FTPIllegalReplyException |
                        FTPDataTransferException |
                        FTPAbortedException |
                        NumberFormatException ex) {
                    // Any connect, login, transfer or port-parsing failure is reported in the same
                    // alert, which also closes the spinner.
                    Message mesageval = Message.obtain();
                    Bundle b = new Bundle();
                    b.putString("MSG", "IOException! " + "\n" + ex.getMessage());
                    mesageval.setData(b);
                    messageHandler.sendMessage(mesageval);
                }
            }
        });
        // The method returns at once, and results arrive through the Handlers.
        objThr.start();
    }
}
