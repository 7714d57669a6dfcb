/*
 * Edits app settings kept in Ayar.ini under the session base directory, rereading and rewriting
 * the whole file for each single change. onCreate loads the stored values into the widgets and
 * saves fixed defaults for empty fields. Only then does it attach the change listeners, so loading
 * never triggers a write. The connection-test buttons hand off to task classes on worker threads,
 * which record which server address answered. transferTemplate later uses that record to upload or
 * download the label design over FTP. Worker threads report back through the Handler fields, which
 * drive one shared progress dialog and an alert.
 */
package com.e.evimmobil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

public class AyarlarForm extends AppCompatActivity {

    /**
     * Process-wide session object from SessionState.getInstance(). It supplies the base directory
     * for every file path here and receives the device name and price-column values as they are
     * edited.
     */
    public SessionState settings;

    /**
     * One spinner dialog shared by this screen, the connection tasks and the FTP transfer. It is
     * not cancelable, so it stays up until a handler or task dismisses it.
     */
    public ProgressDialog progressDialog;
    /**
     * The connection tasks read host, port, user and password straight from these fields, on their
     * own threads.
     */
    public EditText deviceNameText;
    public EditText localIpText;
    public EditText webIpText;
    public EditText portText;
    public EditText userText;
    public EditText passwordText;
    public EditText priceText;
    public EditText purchasePriceText;
    public EditText wholesalePriceText;
    public CheckBox barcodeKeyboardBox;
    public CheckBox stockCodeKeyboardBox;
    public CheckBox serialNoBox;
    public CheckBox invoiceMarkerBox;
    /**
     * Filled from the ini file on every transferTemplate call. serverHost changes only when
     * connecttype is 1 or 2; otherwise it keeps its earlier value, which starts empty. A missing
     * key turns the other three into null, which the check before connecting catches.
     */
    public String serverHost = "";
    public String serverPort = "54001";
    public String serverUser = "";
    public String serverPassword = "";
    /**
     * Replaced by a new client on each transfer thread. It is separate from the client the two
     * connection-test buttons share.
     */
    public FTPClient ftpClient;

    /**
     * The up arrow enabled in onCreate behaves exactly like the back button; every other item goes
     * to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Order matters here. Stored values are loaded and defaults saved before any listener is
     * attached, so the setText and setChecked calls during loading do not fire the write-on-change
     * listeners. For the same reason the defaults have to be stored explicitly.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayarlar_form);

        // The screen is locked to portrait and kept awake. The window pans instead of resizing
        // when the keyboard opens, so the focused field stays visible.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        getSupportActionBar().setTitle("Ayarlar");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        settings = SessionState.getInstance();

        // Built once and reused for both connection tests and transfers, with the same message for
        // each.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Bağlanıyor...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        deviceNameText = (EditText) findViewById(R.id.cihaztex);
        localIpText = (EditText) findViewById(R.id.localiptex);
        webIpText = (EditText) findViewById(R.id.webiptex);
        portText = (EditText) findViewById(R.id.porttex);
        userText = (EditText) findViewById(R.id.usertex);
        passwordText = (EditText) findViewById(R.id.pastex);
        priceText = (EditText) findViewById(R.id.fiyattex);
        purchasePriceText = (EditText) findViewById(R.id.fiyattexalis);
        wholesalePriceText = (EditText) findViewById(R.id.fiyattextoptan);
        barcodeKeyboardBox = (CheckBox) findViewById(R.id.barkodkeybord);
        stockCodeKeyboardBox = (CheckBox) findViewById(R.id.stokkodkeybord);
        serialNoBox = (CheckBox) findViewById(R.id.fatsirecek);
        invoiceMarkerBox = (CheckBox) findViewById(R.id.fatisaretci);


        // Path of the settings file. Every block below rebuilds this same path and opens its own
        // Wini on it.
        File ayardosyasi = null;
        try {
            String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
            ayardosyasi = new File(filepath);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "2--" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // Loading a Wini reads the file, so a missing Ayar.ini is first created empty. This needs
        // the EvimMobil folder to exist; if it does not, the writer throws and only a toast
        // reports it.
        if (!ayardosyasi.exists()) {
            String filepath = settings.getBaseDir() + "/EvimMobil";
            File ayarFile = new File(filepath, "Ayar.ini");
            try {
                FileWriter writer = new FileWriter(ayarFile);
                writer.append("");
                writer.flush();
                writer.close();
            } catch (IOException e) {
                Toast.makeText(getApplicationContext(), "1--" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        // One client serves both connection-test buttons, so whichever test runs later finds the
        // session the earlier one left open.
        final FTPClient client = new FTPClient();
        try {
            String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
            File ayar = new File(filepath);
            // An absent key yields null, which a text view shows as empty. A fresh file therefore
            // leaves every field blank for the default blocks below to fill.
            Wini inifile = new Wini(ayar);
            deviceNameText.setText(inifile.get("ChzSetting", "name"));
            localIpText.setText(inifile.get("FtpSetting", "localiptex"));
            webIpText.setText(inifile.get("FtpSetting", "webiptex"));
            portText.setText(inifile.get("FtpSetting", "ftpport"));
            userText.setText(inifile.get("FtpSetting", "ftpuser"));
            passwordText.setText(inifile.get("FtpSetting", "ftppasword"));
            priceText.setText(inifile.get("ChzSetting", "fiyattex"));
            purchasePriceText.setText(inifile.get("ChzSetting", "fiyattexalis"));
            wholesalePriceText.setText(inifile.get("ChzSetting", "fiyattextoptan"));
            // Boolean.parseBoolean gives false for null or for any text other than true (ignoring
            // case), so a missing key leaves the box unchecked.
            barcodeKeyboardBox.setChecked(Boolean.parseBoolean(inifile.get("ChzSetting", "barkodkeybordcek")));
            stockCodeKeyboardBox.setChecked(Boolean.parseBoolean(inifile.get("ChzSetting", "stokkodkeybordcek")));
            serialNoBox.setChecked(Boolean.parseBoolean(inifile.get("ChzSetting", "fatsirecek")));
            invoiceMarkerBox.setChecked(Boolean.parseBoolean(inifile.get("ChzSetting", "fatisaretcicek")));

        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Each default block runs only for an empty field, writes that one key and stores the
            // file. Nothing else saves these values, because the text watchers are not attached
            // yet.
            if (deviceNameText.getText().length() == 0) {
                // An empty device name falls back to the name the session object already holds.
                deviceNameText.setText(settings.getDeviceName());
                String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
                File ayar = new File(filepath);
                Wini inifile = new Wini(ayar);
                inifile.put("ChzSetting", "name", deviceNameText.getText());
                inifile.store();
            }
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), "2--" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        try {
            if (localIpText.getText().length() == 0) {
                // Fixed default for the local server address, saved under FtpSetting where
                // transferTemplate reads it.
                localIpText.setText("192.168.1.151");
                String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
                File ayar = new File(filepath);
                Wini inifile = new Wini(ayar);
                inifile.put("FtpSetting", "localiptex", localIpText.getText());
                inifile.store();
            }
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), "3--" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        try {
            if (webIpText.getText().length() == 0) {
                // Fixed default for the web server address, stored under webiptex.
                webIpText.setText("203.0.113.19");
                String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
                File ayar = new File(filepath);
                Wini inifile = new Wini(ayar);
                inifile.put("FtpSetting", "webiptex", webIpText.getText());
                inifile.store();
            }
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
        }
        try {
            if (portText.getText().length() == 0) {
                // The default port is kept as text; it is parsed to an int only when a connection
                // is attempted.
                portText.setText("54203");
                String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
                File ayar = new File(filepath);
                Wini inifile = new Wini(ayar);
                inifile.put("FtpSetting", "ftpport", portText.getText());
                inifile.store();
            }
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
        }

        try {
            if (userText.getText().length() == 0) {
                // The default user and password are saved so that the keys exist. transferTemplate
                // only checks that its keys are present, not what they contain.
                userText.setText("YOUR_FTP_USER");
                String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
                File ayar = new File(filepath);
                Wini inifile = new Wini(ayar);
                inifile.put("FtpSetting", "ftpuser", userText.getText());
                inifile.store();
            }
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
        }
        try {
            if (passwordText.getText().length() == 0) {
                passwordText.setText("YOUR_FTP_PASSWORD");
                String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
                File ayar = new File(filepath);
                Wini inifile = new Wini(ayar);
                inifile.put("FtpSetting", "ftppasword", passwordText.getText());
                inifile.store();
            }
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
        }

        try {
            if (priceText.getText().length() == 0) {
                // Price-column defaults go only to the file. The session setters for these columns
                // are called from the watchers below, not here.
                priceText.setText("1");
                String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
                File ayar = new File(filepath);
                Wini inifile = new Wini(ayar);
                inifile.put("ChzSetting", "fiyattex", priceText.getText());
                inifile.store();
            }
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
        }

        try {
            if (purchasePriceText.getText().length() == 0) {
                purchasePriceText.setText("5");
                String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
                File ayar = new File(filepath);
                Wini inifile = new Wini(ayar);
                inifile.put("ChzSetting", "fiyattexalis", purchasePriceText.getText());
                inifile.store();
            }
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
        }


        try {
            if (wholesalePriceText.getText().length() == 0) {
                wholesalePriceText.setText("2");
                String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
                File ayar = new File(filepath);
                Wini inifile = new Wini(ayar);
                inifile.put("ChzSetting", "fiyattextoptan", wholesalePriceText.getText());
                inifile.store();
            }
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
        }
        // Runs on every keystroke: it reopens the file, writes the current name, stores the whole
        // file and then updates the session. If store throws, the session keeps its old name.
        deviceNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
                    File ayar = new File(filepath);
                    Wini inifile = new Wini(ayar);
                    inifile.put("ChzSetting", "name", deviceNameText.getText());
                    inifile.store();
                    settings.setDeviceName(deviceNameText.getText().toString());
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The address is saved only to the file, not the session. transferTemplate rereads it from
        // there.
        localIpText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
                    File ayar = new File(filepath);
                    Wini inifile = new Wini(ayar);
                    inifile.put("FtpSetting", "localiptex", localIpText.getText());
                    inifile.store();
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        webIpText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
                    File ayar = new File(filepath);
                    Wini inifile = new Wini(ayar);
                    inifile.put("FtpSetting", "webiptex", webIpText.getText());
                    inifile.store();
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Port text is saved without validation. A non-numeric value surfaces later as
        // NumberFormatException in the connection tasks or the transfer.
        portText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
                    File ayar = new File(filepath);
                    Wini inifile = new Wini(ayar);
                    inifile.put("FtpSetting", "ftpport", portText.getText());
                    inifile.store();
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        userText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
                    File ayar = new File(filepath);
                    Wini inifile = new Wini(ayar);
                    inifile.put("FtpSetting", "ftpuser", userText.getText());
                    inifile.store();
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Saved under the key spelled ftppasword. transferTemplate reads the same spelling, so the
        // two must change together.
        passwordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
                    File ayar = new File(filepath);
                    Wini inifile = new Wini(ayar);
                    inifile.put("FtpSetting", "ftppasword", passwordText.getText());
                    inifile.store();
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Besides writing the file, this pushes the text to the session as the sale price column,
        // after the store succeeds.
        priceText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
                    File ayar = new File(filepath);
                    Wini inifile = new Wini(ayar);
                    inifile.put("ChzSetting", "fiyattex", priceText.getText());
                    inifile.store();
                    settings.setSalePriceColumn(priceText.getText().toString());
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same pattern as the sale price watcher, for the wholesale column.
        wholesalePriceText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
                    File ayar = new File(filepath);
                    Wini inifile = new Wini(ayar);
                    inifile.put("ChzSetting", "fiyattextoptan", wholesalePriceText.getText());
                    inifile.store();
                    settings.setWholesalePriceColumn(wholesalePriceText.getText().toString());
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same pattern again, for the purchase price column.
        purchasePriceText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
                    File ayar = new File(filepath);
                    Wini inifile = new Wini(ayar);
                    inifile.put("ChzSetting", "fiyattexalis", purchasePriceText.getText());
                    inifile.store();
                    settings.setPurchasePriceColumn(purchasePriceText.getText().toString());
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Both test buttons get this activity and the shared client. Each listener shows the
        // dialog and starts its own task on a new thread.
        Button baglantikontrol_bttn = (Button) findViewById(R.id.baglantikontrol);
        baglantikontrol_bttn.setOnClickListener(new LocalConnectListener(this, client));


        Button baglantikontrol2_bttn = (Button) findViewById(R.id.baglantikontrol2);
        baglantikontrol2_bttn.setOnClickListener(new WebConnectListener(this, client));


        // Opens the label design screen.
        Button tasarimbutton_bttn = (Button) findViewById(R.id.tasarimbutton);
        tasarimbutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent printtasarimEkran = new Intent(AyarlarForm.this, printtasarim.class);
                startActivity(printtasarimEkran);
            }
        });

        // Type 1 uploads the local design file plus a time-stamped copy.
        Button tasarimyedeklebutton_bttn = (Button) findViewById(R.id.tasarimyedeklebutton);
        tasarimyedeklebutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                transferTemplate("1");
            }

        });

        // Type 2 downloads the design file from the server over the local one.
        Button tasarimgeriyuklebuton_bttn = (Button) findViewById(R.id.tasarimgeriyuklebuton);
        tasarimgeriyuklebuton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                transferTemplate("2");
            }

        });

        final Spinner depospintex_spin = (Spinner) findViewById(R.id.depospin);
        // Saves the chosen depot entry under DepoSetting. Choosing the blank first entry stores an
        // empty string.
        depospintex_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                try {
                    String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
                    File ayar = new File(filepath);
                    Wini inifile = new Wini(ayar);
                    inifile.put("DepoSetting", "depo", depospintex_spin.getSelectedItem().toString());
                    inifile.store();
                    settings.setWholesalePriceColumn(wholesalePriceText.getText().toString());
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });
        // Depot codes come from column kod of table depo in URUN.dbs, upper-cased. A blank entry
        // goes first so that no depot can be chosen. If the database cannot be opened, the list
        // stays empty.
        final List<String> depolist = new ArrayList<String>();
        try {
            SQLiteDatabase fastdb;
            fastdb = SQLiteDatabase.openDatabase(settings.getBaseDir() + "/EvimMobil/URUN.dbs", null, SQLiteDatabase.OPEN_READWRITE);
            Cursor rs = fastdb.rawQuery("Select * from depo", null);
            depolist.add("");
            while (rs.moveToNext()) {
                depolist.add(rs.getString(rs.getColumnIndex("kod")).toUpperCase());
            }
            rs.close();
            fastdb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, depolist);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        depospintex_spin.setAdapter(dataAdapter);
        // Clears the selection, so only a matching stored value below selects an entry.
        depospintex_spin.setSelection(AdapterView.INVALID_POSITION);


        try {

            String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
            File ayar = new File(filepath);
            Wini inifile = new Wini(ayar);

            // Restores by exact string match, so the stored text must equal the upper-cased code.
            // A missing key gives null, which matches nothing and leaves no entry selected.
            String GetDepo = inifile.get("DepoSetting", "depo");
            settings.setDate(GetDepo);

            for (int i = 0; i < depospintex_spin.getCount(); i++) {
                if (depospintex_spin.getItemAtPosition(i).equals(GetDepo)) {
                    depospintex_spin.setSelection(i);
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        final Spinner Bluetoothspin_spin = (Spinner) findViewById(R.id.Bluetoothspin);
        // Entries have the form name # address; the chosen one is split on that separator and
        // saved as two PrinterSetting keys. A blank entry has no separator, so reading index 1
        // throws. The catch then shows a toast, and nothing is stored.
        Bluetoothspin_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                try {
                    String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
                    File ayar = new File(filepath);
                    Wini inifile = new Wini(ayar);
                    String[] yazicinamemac = Bluetoothspin_spin.getSelectedItem().toString().split(" # ");
                    inifile.put("PrinterSetting", "name", yazicinamemac[0]);
                    inifile.put("PrinterSetting", "yazicimac", yazicinamemac[1]);
                    inifile.store();
                    settings.setWholesalePriceColumn(wholesalePriceText.getText().toString());
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        // Builds the printer list from bonded Bluetooth devices, each entry joining the device
        // name, the separator and the device address, after leading blank entries.
        List<String> Bluetoothspinlist = new ArrayList<String>();
        try {
            String ifaddress = "";
            final String yazicilanyaziniifadesi = " # ";
            final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                Toast.makeText(getApplicationContext(), "Bluetooth adapter Kapalı Yada Meşgul", Toast.LENGTH_SHORT).show();
            }
            // The request to enable Bluetooth does not wait for an answer; the bonded devices are
            // read right away.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enBT, 0);

            }

            Bluetoothspinlist.add("");

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            // Shows how many bonded devices were found.
            Toast.makeText(this, String.valueOf(pairedDevices.size()), Toast.LENGTH_LONG).show();
            if (pairedDevices.size() > 0) {

                Bluetoothspinlist.add("");
                for (BluetoothDevice device : pairedDevices) {
                    ifaddress = device.getName() + yazicilanyaziniifadesi + device.getAddress();
                    Bluetoothspinlist.add(ifaddress);
                }
            }
        } catch (Exception e) {
            // Any failure while listing devices is shown in an alert. The spinner still gets
            // whatever entries were added before the failure.
            AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
            alt_bld.setTitle("Hata");
            alt_bld.setMessage(e.getMessage());
            alt_bld.setCancelable(false);
            alt_bld.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            final AlertDialog stoksecDialogbuildershow = alt_bld.show();

            final Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            e.printStackTrace();

        }


        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Bluetoothspinlist);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Bluetoothspin_spin.setAdapter(dataAdapter1);
        // No entry is selected until the stored printer is matched below.
        Bluetoothspin_spin.setSelection(AdapterView.INVALID_POSITION);


        try {

            String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
            File ayar = new File(filepath);
            Wini inifile = new Wini(ayar);
            final String yazicilanyaziniifadesi = " # ";
            String GetPrinter = inifile.get("PrinterSetting", "name");
            String GetPrintermac = inifile.get("PrinterSetting", "yazicimac");
            settings.setDate(GetPrinter);

            for (int i = 0; i < Bluetoothspin_spin.getCount(); i++) {
                // The stored name and address are joined with the same separator the entries use.
                // For example, name P with address A matches the entry P # A. If either key is
                // missing, the joined text contains null and nothing matches.
                if (Bluetoothspin_spin.getItemAtPosition(i).equals(GetPrinter + yazicilanyaziniifadesi + GetPrintermac)) {
                    Bluetoothspin_spin.setSelection(i);
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Saves the printer command type picked from the fixed list.
        final Spinner yaztip_spin = (Spinner) findViewById(R.id.yaztipspin);
        yaztip_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                try {
                    String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
                    File ayar = new File(filepath);
                    Wini inifile = new Wini(ayar);
                    inifile.put("PrinterSetting", "yazicitip", yaztip_spin.getSelectedItem().toString());
                    inifile.store();
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        // Three fixed printer types. Position 0, TSC, stays selected when no stored value matches.
        List<String> yazicitipspinlist = new ArrayList<String>();
        ArrayAdapter<String> yazicitipspinlist_Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, yazicitipspinlist);
        yazicitipspinlist_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yazicitipspinlist_Adapter.add("TSC");
        yazicitipspinlist_Adapter.add("CPCL");
        yazicitipspinlist_Adapter.add("ESCPOS");
        yaztip_spin.setAdapter(yazicitipspinlist_Adapter);
        yaztip_spin.setSelection(0);

        try {

            String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
            File ayar = new File(filepath);
            Wini inifile = new Wini(ayar);

            String yazicitipstr = inifile.get("PrinterSetting", "yazicitip");

            // Restores the stored type by exact match; an unknown or missing value keeps TSC.
            for (int i = 0; i < yaztip_spin.getCount(); i++) {
                if (yaztip_spin.getItemAtPosition(i).equals(yazicitipstr)) {
                    yaztip_spin.setSelection(i);
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Each box saves its state as a boolean under ChzSetting, using the same keys read back
        // with parseBoolean at startup. These listeners write only to the file, never to the
        // session.
        barcodeKeyboardBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                try {
                    String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
                    File ayar = new File(filepath);
                    Wini inifile = new Wini(ayar);
                    inifile.put("ChzSetting", "barkodkeybordcek", barcodeKeyboardBox.isChecked());
                    inifile.store();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        stockCodeKeyboardBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                try {
                    String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
                    File ayar = new File(filepath);
                    Wini inifile = new Wini(ayar);
                    inifile.put("ChzSetting", "stokkodkeybordcek", stockCodeKeyboardBox.isChecked());
                    inifile.store();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        serialNoBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                try {
                    String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
                    File ayar = new File(filepath);
                    Wini inifile = new Wini(ayar);
                    inifile.put("ChzSetting", "fatsirecek", serialNoBox.isChecked());
                    inifile.store();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        invoiceMarkerBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                try {
                    String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
                    File ayar = new File(filepath);
                    Wini inifile = new Wini(ayar);
                    inifile.put("ChzSetting", "fatisaretcicek", invoiceMarkerBox.isChecked());
                    inifile.store();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * ftp4j calls this listener from the transfer thread, so it only posts messages. started shows
     * the progress dialog and completed dismisses it, both through main-thread Handlers. Byte
     * counts and aborts are ignored.
     */
    public class TransferCallback implements FTPDataTransferListener {
        @Override
        public void started() {
            Message msg = Message.obtain();
            msg.arg1 = 0;
            progressHandler.sendMessage(msg);
        }

        @Override
        public void transferred(int length) {

        }

        @Override
        public void completed() {
            Message msg = Message.obtain();
            msg.arg1 = 0;
            dismissHandler.sendMessage(msg);
        }

        @Override
        public void aborted() {

        }
    }

    /**
     * Tip 1 uploads the design file and a time-stamped copy; tip 2 downloads it. The host is the
     * address recorded by the last successful connection test, and port and credentials come from
     * the ini file. The network work runs on a new thread and reports through messageHandler.
     */
    public void transferTemplate(final String tip) {
        // The dialog is shown through a queued message rather than directly. If the else branch
        // later queues a dismiss, the same main-thread queue keeps the show ahead of it.
        Message msg = Message.obtain();
        msg.arg1 = 0;
        progressHandler.sendMessage(msg);
        try {
            String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
            File ayar = new File(filepath);
            Wini inifile = new Wini(ayar);
            // String.valueOf turns a missing key into the text null, which matches neither case,
            // so serverHost keeps its previous value.
            String connecttype = String.valueOf(inifile.get("connecttype", "connecttype"));
            if (connecttype.equals("1")) {
                serverHost = inifile.get("FtpSetting", "localiptex");
            }
            if (connecttype.equals("2")) {
                serverHost = inifile.get("FtpSetting", "webiptex");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Port and credentials are read in a separate load; any missing key becomes null here.
        try {
            String filepath = settings.getBaseDir() + "/EvimMobil/Ayar.ini";
            File ayar = new File(filepath);
            Wini inifile = new Wini(ayar);
            serverPort = inifile.get("FtpSetting", "ftpport");
            serverUser = inifile.get("FtpSetting", "ftpuser");
            serverPassword = inifile.get("FtpSetting", "ftppasword");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // String.valueOf maps null to the text null, so this passes only when all four values were
        // found. An empty host still passes; it fails later at connect, and messageHandler reports
        // that.
        if (!String.valueOf(serverHost).equals("null") && !String.valueOf(serverPort).equals("null") && !String.valueOf(serverUser).equals("null") && !String.valueOf(serverPassword).equals("null")) {
            // This check runs before either tip. Without the local file nothing is transferred,
            // and messageHandler closes the dialog and shows the notice.
            File gonderilecekfile = new File(settings.getBaseDir() + "/EvimMobil/PrintLabel.Json");
            if (!gonderilecekfile.exists()) {
                Message mesageval = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("MSG", "Gönderilecek Dosya Bulunamadı.");
                mesageval.setData(bundle);
                messageHandler.sendMessage(mesageval);
                return;
            }

            // Network calls run off the main thread. Every result goes back through
            // messageHandler, which dismisses the dialog and shows the text.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each call uses a fresh client in passive mode, so this side opens the data
                    // connection.
                    ftpClient = new FTPClient();
                    ftpClient.setPassive(true);
                    if (ftpClient.isConnected()) {
                        try {
                            ftpClient.disconnect(true);
                        } catch (IOException | FTPException | FTPIllegalReplyException ignored) {
                        }
                    }
                    try {
                        // parseInt throws NumberFormatException for an empty or non-numeric port,
                        // and the catch below reports it.
                        ftpClient.connect(serverHost, Integer.parseInt(serverPort));
                        if (ftpClient.isConnected()) {
                            ftpClient.login(serverUser, serverPassword);
                        }
                        if (ftpClient.isAuthenticated()) {
                            // Both directions work inside the server folder /MobilEtiketTasarim.
                            ftpClient.changeDirectory("/MobilEtiketTasarim");
                            if (tip.equals("1")) {
                                // Builds a stamp in the form day.month.year hour-minute. Calendar
                                // months start at 0, hence month + 1. For example, day 5, MONTH 2,
                                // hour 9 and minute 7 give 05.03.<year> 09-07.
                                Calendar mcurrentTime = Calendar.getInstance();
                                int year = mcurrentTime.get(Calendar.YEAR);
                                int month = mcurrentTime.get(Calendar.MONTH);
                                int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);
                                int saat = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                                int dakika = mcurrentTime.get(Calendar.MINUTE);

                                String Gununtarihi = String.format("%1$02d", day) + "." + String.format("%1$02d", month + 1) + "." + year
                                        + " " + String.format("%1$02d", saat) + "-" + String.format("%1$02d", dakika);
                                // The plain file is uploaded first under its own name, so the
                                // server copy that a restore downloads is replaced.
                                ftpClient.upload(new File(settings.getBaseDir() + "/EvimMobil/PrintLabel.Json"), new TransferCallback());
                                // The same bytes are then copied locally, in 1024-byte chunks
                                // until read reports the end, to a file whose name carries the
                                // stamp.
                                InputStream in = new FileInputStream(new File(settings.getBaseDir(), "/EvimMobil/PrintLabel.Json"));
                                OutputStream out = new FileOutputStream(new File(settings.getBaseDir(), "/EvimMobil/PrintLabel-" + Gununtarihi + ".Json"));

                                byte[] buf = new byte[1024];
                                int len;
                                while ((len = in.read(buf)) > 0) {
                                    out.write(buf, 0, len);
                                }
                                in.close();
                                out.close();
                                // The stamped copy is uploaded as well, leaving a dated copy
                                // beside the current design on the server.
                                ftpClient.upload(new File(settings.getBaseDir() + "/EvimMobil/PrintLabel-" + Gununtarihi + ".Json"), new TransferCallback());
                                Message mesageval = Message.obtain();
                                Bundle bundle = new Bundle();
                                bundle.putString("MSG", "Tasarım Gönderildi");
                                mesageval.setData(bundle);
                                messageHandler.sendMessage(mesageval);
                            }

                            if (tip.equals("2")) {

                                // Downloads the server's PrintLabel.Json over the local file of
                                // the same name.
                                ftpClient.download("PrintLabel.Json", new File(settings.getBaseDir(), "/EvimMobil/PrintLabel.Json"), new TransferCallback());
                                Message mesageval = Message.obtain();
                                Bundle bundle = new Bundle();
                                bundle.putString("MSG", "Tasarım Geri Yüklendi");
                                mesageval.setData(bundle);
                                messageHandler.sendMessage(mesageval);
                            }
                        } else {
                            // A connection that did not authenticate goes to the same error report
                            // as the exceptions.
                            throw new FTPException("Bağlantı Sağlanamadı");
                        }
                    } catch (IOException | NumberFormatException | FTPException | FTPIllegalReplyException | FTPDataTransferException | FTPAbortedException e) {
                        Message mesageval = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putString("MSG", "IOException! \n" + e.getMessage());
                        mesageval.setData(bundle);
                        messageHandler.sendMessage(mesageval);
                    }
                }
            }).start();
        } else {
            // With any value missing, this dismiss follows the queued show, and then the alert
            // asks for the server settings.
            dismissHandler.sendMessage(Message.obtain());
            AlertDialog.Builder alt_bld = new AlertDialog.Builder(AyarlarForm.this);
            alt_bld.setTitle("Hata");
            alt_bld.setMessage("Server Bağlantı Ayarlarının Yapılması Gerekiyor...");
            alt_bld.setCancelable(false);
            alt_bld.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            final AlertDialog stoksecDialogbuildershow = alt_bld.show();
            final Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }

    /**
     * progressdialog'ı gösterir
     */
    @SuppressLint("HandlerLeak")
    public Handler progressHandler = new Handler() {
        // A Handler built without a looper argument binds to the thread that creates the activity,
        // the main thread. Posts from worker threads therefore run here. arg1 is not read.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressDialog.show();
        }
    };


    /**
     * progressdialog'ın ilerlemesini güncelleyen handler; hiçbir yerde saklanmaz
     */
    {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressDialog.setProgress(msg.arg1);
            }
        };
    }


    /**
     * progressdialog'ı sıfırlayıp kapatır
     */
    @SuppressLint("HandlerLeak")
    public Handler dismissHandler = new Handler() {
        // Progress is reset before dismissing, so the next show starts from zero.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressDialog.setProgress(0);
            progressDialog.dismiss();
        }
    };

    /**
     * progressdialog'ı kapatıp "MSG" verisini uyarı penceresinde gösterir
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismisses first so the alert is not left behind the spinner. A message without MSG
            // produces an alert with no message text.
            progressDialog.dismiss();
            String msgstring = msg.getData().getString("MSG");

            AlertDialog.Builder alt_bld = new AlertDialog.Builder(AyarlarForm.this);
            alt_bld.setTitle("Dikkat");
            alt_bld.setMessage(msgstring);
            alt_bld.setNegativeButton("Tamam", null);
            alt_bld.show();
        }
    };

}
