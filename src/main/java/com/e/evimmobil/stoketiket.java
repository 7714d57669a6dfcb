/*
 * Shows an order web page in a WebView and prints a shelf label on a Bluetooth printer whenever
 * the page raises a JavaScript alert carrying product fields split by "<>". The printer kind comes
 * from PrinterSetting/yazicitip in Ayar.ini. "TSC" opens and closes a link through tsplPrinter for
 * each label. "CPCL" builds a label from the PrintLabel.Json design with TsplBuilder, while
 * onResume connects through BluetoothConnector. "ESCPOS" writes to an RFCOMM socket that onResume
 * opens on a worker thread and onPause closes. The lifecycle callbacks and the alert handler share
 * printerType, the connection objects and the streams through fields.
 */
package com.e.evimmobil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.ini4j.Wini;

import vendor.escpos.printer.core.EscPosPrinter;

import vendor.label.bluetooth.connection.BluetoothConnector;

import app.printer.TsplBuilder;

import vendor.label.receive.task.ReceiveTask;

import app.trade.SessionState;

import app.bluetooth.BluetoothPrintActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class stoketiket extends AppCompatActivity {

    /**
     * Hosts the order page; the chrome client installed in onCreate turns its alerts into print
     * jobs.
     */
    public WebView webView;
    /**
     * Host name or address taken from Ayar.ini in onCreate. It stays empty when connecttype is
     * neither "1" nor "2", and then no page is loaded.
     */
    public String webAddress ="";
    /**
     * Singleton taken in onCreate. Its base directory locates Ayar.ini for every read here except
     * the two in printCpcl.
     */
    public SessionState session ;
    /**
     * Holds PrinterSetting/yazicitip, re-read in onCreate and onResume. The alert handler and both
     * lifecycle callbacks compare it with "TSC", "CPCL" and "ESCPOS"; any other value prints
     * nothing and opens no connection.
     */
    public String printerType = "";
    /**
     * Set by discoverPrinters for the CPCL path; onPause disconnects it.
     */
    public BluetoothConnector connector;
    /**
     * Registered in onResume and unregistered in onPause, only when the type is CPCL.
     */
    public BroadcastReceiver receiver;
    /**
     * Runs the ReceiveTask that a successful ConnectTask starts; onPause interrupts it and clears
     * the field.
     */
    public Thread thread;
    /**
     * Together with inputStream, taken from the socket by openSocket after connect succeeds; the
     * ESCPOS print path wraps both and closeSocket closes them.
     */
    public OutputStream outputStream;
    public InputStream inputStream;
    /**
     * Used only by printTsc, which connects it to the configured MAC address and disconnects it
     * for every label.
     */
    public BluetoothPrintActivity tsplPrinter=new BluetoothPrintActivity();
    /**
     * Replaced on every ESCPOS print request with a printer over the current socket streams.
     */
    public EscPosPrinter escPrinter;


    /**
     * Rebuilt at the start of each printCpcl call; items are added to it one design item at a
     * time, and printLabel sends the result.
     */
    public TsplBuilder labelPrinter;

    /**
     * Paired device whose name matches the configured printer name, chosen by findPrinter and read
     * by openSocket.
     */
    public BluetoothDevice device;
    public BluetoothSocket socket;
    /**
     * Last paired device visited by the discoverPrinters loop, whether or not it matched.
     */
    public BluetoothDevice foundDevice;


    /**
     * Releases the connection that onResume opened, so each pause/resume pair makes a fresh link
     * for the current printer type.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Disconnect and unregister share one try, so an exception from disconnect skips
        // unregistering the receiver.
        if (printerType.equals("CPCL")) {

            try {
                connector.disconnect();
                this.unregisterReceiver(receiver);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                Thread current;
                // The field is read once into current so that the null check and isAlive test the
                // same thread object.
                if ((current = thread) != null && current.isAlive()) {
                    thread.interrupt();
                    // Clearing the field lets the next successful ConnectTask store a new receive
                    // thread.
                    thread = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (printerType.equals("ESCPOS"))
        {
            closeSocket();
        }

    }


    /**
     * Runs after onCreate and after every return to the activity. It re-reads the printer type so
     * that a change made in the settings takes effect, then opens the matching connection.
     */
    @Override
    public void onResume() {
        super.onResume();
        Wini ini;
        try {
            // A failed read only logs, and printerType keeps its previous value.
            ini = new Wini(new File(session.getBaseDir()+"/EvimMobil/Ayar.ini"));
            printerType = ini.get("PrinterSetting", "yazicitip") ;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // For CPCL, discoverPrinters starts a ConnectTask for each matching paired printer. The
        // receiver then watches ACL events and offers a reconnect when a link drops.
        if (printerType.equals("CPCL")) {
            discoverPrinters();
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // A new ACL connection needs no action; only a disconnection is handled.
                    if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {

                    } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {

                        // On any ACL disconnection the user gets an error dialog. "Bağlan" runs
                        // discoverPrinters again, and "Tamam" only closes the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(stoketiket.this);
                        builder.setTitle("Error").setMessage("Bluetooth Bağlantısı Yok!").setNegativeButton("Bağlan", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                discoverPrinters();
                            }
                        }).setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).show();
                    }
                }
            };
            // The same receiver is registered with two single-action filters, so it gets both
            // events, and the single unregisterReceiver in onPause removes both registrations.
            registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED));
            registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        }
        if (printerType.equals("ESCPOS"))
        {
            findPrinter();
            // connect() inside openSocket blocks until the link is up or fails, so it runs on a
            // worker thread. It uses the device that findPrinter set.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    openSocket();
                }
            }).start();
        }

    }

    /**
     * Builds the screen, reads the server address and printer type from Ayar.ini, loads the order
     * page behind a progress dialog and installs the alert handler that prints labels.
     */
    @Override
    @SuppressLint("WrongViewCast")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stoketiket);
        // Leaves orientation to the system and keeps the screen on while the page is open.
        // ADJUST_PAN moves the page up instead of resizing it when the keyboard opens.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The action bar calls need a theme that provides a support action bar;
        // getSupportActionBar returns null otherwise.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Sipariş Sistemi");
        session = SessionState.getInstance();
        // The subtitle shows the version stored in the session, for example "v" followed by its
        // text.
        getSupportActionBar().setSubtitle("v"+String.valueOf(session.getAppVersion()));
        getSupportActionBar().show();

        webView = (WebView) findViewById(R.id.web1);
        // Returning false from PageClient keeps link navigation inside the WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new PageClient());
        // JavaScript must be on, because the page requests printing through alert(); DOM storage
        // and form-data saving support the page's own state.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setDomStorageEnabled(true);

        Wini ini;
        try {
            ini = new Wini(new File(session.getBaseDir()+"/EvimMobil/Ayar.ini"));
            // connecttype "1" selects FtpSetting/localiptex and "2" selects FtpSetting/webiptex;
            // any other value leaves webAddress empty.
            String connecttype = ini.get("connecttype", "connecttype") ;
            if (connecttype.equals("1")){
                webAddress = ini.get("FtpSetting", "localiptex") ;
            }
            if (connecttype.equals("2")){
                webAddress = ini.get("FtpSetting", "webiptex") ;
            }
            // Only warns when the printer name is configured but empty; a missing key (null) gives
            // no warning here.
            String GetPrinter = ini.get("PrinterSetting", "name") ;
            if (GetPrinter != null) {
                if (GetPrinter.equals(""))
                { Toast.makeText(getApplicationContext(), "Ayarlardan Bluetooth Yazıcı Seçiniz",Toast.LENGTH_SHORT).show(); }}

        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            ini = new Wini(new File(session.getBaseDir()+"/EvimMobil/Ayar.ini"));
            printerType = ini.get("PrinterSetting", "yazicitip") ;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // ProgressDialog.show already displays the dialog, and the callbacks below dismiss it when
        // loading ends or fails.
        final ProgressDialog progress = ProgressDialog.show(this, "Evim Mobil", "Evim Sipariş Yükleniyor....",true);
        progress.show();

        String sipariswebadres = webAddress;
        // Both the empty string and the literal text "null" count as an address that has not been
        // set.
        if( sipariswebadres.equals("null")  || sipariswebadres.equals("")) {
            Toast.makeText(getApplicationContext(), "Ayarlardan Bağlantı İplerini Ayarlayınız",Toast.LENGTH_SHORT).show();
            // With no address no page loads, so neither callback below would dismiss it.
            progress.dismiss();
        }
        else {
            webView.loadUrl("http://"+sipariswebadres+":37055/Default.aspx");
        }

        // This client replaces the PageClient set earlier, so this one handles page events from
        // now on.
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                progress.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,String description, String failingUrl)
            {
                // Any load error shows a generic toast and still dismisses the progress dialog so
                // the screen is not left blocked.
                Toast.makeText(getApplicationContext(), "Bir hata oluştu",Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                // Cancelling on any certificate error makes that load fail instead of continuing.
                handler.cancel();
            }

        });

        // Local class so that onJsAlert can reach the activity's printing methods and printerType.
        final class PrintChromeClient extends WebChromeClient {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                // A JavaScript alert from the page with at least 4 parts is a print request. The
                // message is split on "<>": [1] barcode, [2] stock code, [3] description, [5]
                // price, [6] origin code, [7] price-change date, [8] unit; [0] and [4] are not
                // read. The toast needs at least 4 parts, ESCPOS 7, TSC 8 and CPCL 9. Any other
                // alert is left to the WebView, which shows it as a plain alert.
                String[] Param = message.split("<>");
                if (Param.length < 4) {
                    return super.onJsAlert(view, url, message, result);
                }

                // Shown at the top of the screen before any print path runs, so it appears even
                // when printing later fails.
                Toast toast = Toast.makeText(getApplicationContext(), (Param[1] + "\n" + Param[3] + "\nÜrünü Yazdırılıyor..."), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP|Gravity.CENTER, 0, 0);
                toast.show();

                // Only one branch matches, because printerType holds a single value.
                if (printerType.equals("TSC"))
                { printTsc(Param[1],Param[2], Param[3], Param[5],Param[7]); }

                // Page parts map to printCpcl as barcode [1], stock code [2], description [3],
                // unit [8], price [5], origin [6] and price-change date [7].
                if (printerType.equals("CPCL"))
                { printCpcl(Param[1],Param[2],Param[3],Param[8],Param[5],Param[6],Param[7]); }

                if (printerType.equals("ESCPOS"))
                {

                    // Wraps whatever streams openSocket last stored, so an ESCPOS print only
                    // reaches the printer when the socket opened in onResume is connected.
                    escPrinter = new EscPosPrinter(inputStream, outputStream);
                    StringBuffer textData = new StringBuffer();
                    try {
                        // An IOException from this first reset is only logged; the print attempt
                        // continues.
                        escPrinter.reset();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (Param[6].equals("052")) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yerlilogobmp);
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        int[] pixels = new int[width * height];
                        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                        bitmap.recycle();
                    }



                    // Description and price are built as one tagged string. toAscii then swaps
                    // Turkish letters for ASCII ones, since ISO-8859-1 has no ı, ş or ğ.
                    textData.append("{reset}{center}{b}{h}"+Param[3]+"{br}");
                    textData.append("{reset}{center}{b}{w}{w}{h}{h}{h}"+Param[5]+"TL{reset}{center}Adet{br}");

                    try {
                        escPrinter.reset();
                        escPrinter.printText(toAscii(textData.toString()), "ISO-8859-1");
                        // Only 13- and 8-character barcodes are printed, minus their last
                        // character. For example, "1234567890128" sends "123456789012" with type
                        // 67, and "12345670" sends "1234567" with type 68. Any other length prints
                        // text only.
                        if (Param[1].length()==13) {
                            escPrinter.setBarcodeStyle(1, false, 3, 2, 50);
                            escPrinter.printBarcode(67, Param[1].substring(0, 12));
                        }
                        else if (Param[1].length()==8) {
                            escPrinter.setBarcodeStyle(1, false, 3, 2, 50);
                            escPrinter.printBarcode(68,Param[1].substring(0, 7));
                        }
                        // Feeds paper after the label; the same call runs whether or not a barcode
                        // was printed.
                        escPrinter.feedLines(100);
                    } catch (IOException e) {
                        // Any write failure ends this label with a toast showing the exception
                        // message.
                        Toast.makeText(getApplicationContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                }

                // Confirming ends the alert on the JavaScript side. Returning true tells the
                // WebView that the alert was handled, so it shows no dialog of its own.
                result.confirm();
                return true;
            };
        }
        webView.setWebChromeClient(new PrintChromeClient());


    }

    /**
     * Keeps every URL inside the WebView by declining to override loading.
     */
    public class PageClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        { return false; }

    }

    /**
     * Replaces the Turkish letters ı, İ, ş, Ş, ç, Ç, ö, Ö, ğ, Ğ, ü and Ü with the plain ASCII
     * letter of the same shape, for example "Şişe Çöp" becomes "Sise Cop". All other characters
     * pass through unchanged.
     */
    public String toAscii (String WriteStr){
        WriteStr =  WriteStr.replace("ı","i");
        WriteStr =  WriteStr.replace("İ","I");
        WriteStr =  WriteStr.replace("ş","s");
        WriteStr =  WriteStr.replace("Ş","S");
        WriteStr =  WriteStr.replace("ç","c");
        WriteStr =  WriteStr.replace("Ç","C");
        WriteStr =  WriteStr.replace("ö","o");
        WriteStr =  WriteStr.replace("Ö","O");
        WriteStr =  WriteStr.replace("ğ","g");
        WriteStr =  WriteStr.replace("Ğ","G");
        WriteStr =  WriteStr.replace("ü","u");
        WriteStr =  WriteStr.replace("Ü","U");
        WriteStr =  WriteStr.replace("ı","i");
        WriteStr =  WriteStr.replace("İ","I");
        return WriteStr;
    }


    /**
     * Finds the paired device whose name equals PrinterSetting/name and stores it in device.
     * Returns true only when such a device is found; every failure shows a toast and returns
     * false.
     */
    public final boolean findPrinter () {

        String GetPrinter = "";

        Wini ini = null;
        try {
            ini = new Wini(new File(session.getBaseDir()+"/EvimMobil/Ayar.ini"));
            // If Ayar.ini cannot be read, GetPrinter stays empty and the search continues with
            // that empty name.
            GetPrinter = ini.get("PrinterSetting", "name") ;
            if ("".equals(GetPrinter))
            { Toast.makeText(getApplicationContext(), "Ayarlardan Bluetooth Yazıcı Seçiniz",Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (IOException e) {e.printStackTrace();  }

        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                Toast.makeText(getApplicationContext(), "Bluetooth adapter Kapalı Yada Meşgul",Toast.LENGTH_SHORT).show();
                return false;
            }
            // The enable request opens a system prompt and returns at once, so the search below
            // runs on the adapter as it is at that moment.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            Integer BluetoothDeviceFlag = 0 ;

            if (pairedDevices.size() > 0) {
                for (BluetoothDevice pairedDevice : pairedDevices) {
                    // Devices without a name are skipped; the first exact name match wins and ends
                    // the loop.
                    if (pairedDevice.getName() != null && pairedDevice.getName().equals(GetPrinter)) {
                        device = pairedDevice;
                        BluetoothDeviceFlag = 1 ;
                        break;
                    }
                }
            }

            // The flag stays 0 when there are no paired devices or none of them has the configured
            // name.
            if (BluetoothDeviceFlag==0){
                Toast.makeText(getApplicationContext(), "Bluetooth Yazıcı Bulunamadı.",Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), String.valueOf(ex.getMessage()),Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    /**
     * Called on a worker thread from onResume. It opens an RFCOMM socket to device and keeps its
     * streams for the ESCPOS print path, returning true on success and false after showing a
     * toast.
     */
    public final boolean openSocket() {
        try
        {
            // Service record UUID passed to createRfcommSocketToServiceRecord for the printer's
            // serial channel.
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
            socket = device.createRfcommSocketToServiceRecord(uuid);
            // connect blocks until the link is up or fails. Only after it succeeds are the streams
            // stored, so a failed attempt leaves the previous stream fields untouched.
            socket.connect();
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
            return true;
        }
        catch(final Exception ex)
        {
            // The toast is posted to the UI thread because this method runs off it. A null device
            // also ends up here, as an exception.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), ("Bluetooth Yazıcı İle Bağlantı Kurulamadı." + ex.getMessage()),Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
    }

    /**
     * Closes the output stream, then the input stream, then the socket. Streams that a failed
     * connect never stored are skipped; an exception at any step, including a null socket, skips
     * the rest and shows a toast.
     */
    public void closeSocket()
    {
        try
        {
            if (outputStream != null) {
                outputStream.close();
                inputStream.close();
            }
            socket.close();
        }
        catch(Exception ex)
        {
            Toast.makeText(getApplicationContext(), "Bluetooth Yazıcı İle Bağlantı Kurulamadı.",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Prints one label in TSPL text commands on the printer at PrinterSetting/yazicimac. The label
     * carries the stock code, the description on two lines, a Code 128 barcode, the price-change
     * date and the formatted price. Any failure after connecting shows the exception message as a
     * toast.
     */
    public void printTsc(String barkod, String stokkodu,String stokaciklama, String fiyat,String fiyatdegisimtarihi) {
        String GetPrintermac = "" ;

        // Shows the description first as feedback, before the MAC address is even checked.
        Toast.makeText(getApplicationContext(), String.valueOf(stokaciklama),Toast.LENGTH_SHORT).show();
        try {
            Wini ini = new Wini(new File(session.getBaseDir()+"/EvimMobil/Ayar.ini"));
            GetPrintermac = ini.get("PrinterSetting", "yazicimac");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // An empty MAC stops here. If the ini read failed, the empty default also lands in this
        // branch.
        if (GetPrintermac.equals("")) {
            Toast.makeText(getApplicationContext(), String.valueOf("Yazıcı Mac Adresi Bulunamadı"),Toast.LENGTH_SHORT).show();
            return;
        }



        try {
            // When the printer cannot be reached, writes would go nowhere; say so and stop.
            if (tsplPrinter.connect(GetPrintermac).equals("-1")) {
                Toast.makeText(getApplicationContext(), "Bluetooth Yazıcı İle Bağlantı Kurulamadı.",Toast.LENGTH_SHORT).show();
                return;
            }

            // The label size is fixed at 72 x 34 mm whatever the design file says; clearScreen
            // follows so the image starts blank.
            tsplPrinter.writeMessage("SIZE 72 mm, 34 mm\r\n");

            tsplPrinter.clearScreen();

            // Text fields go through toAscii, so Turkish letters print as ASCII. The barcode and
            // date values are sent as given.
            tsplPrinter.writeMessage("TEXT 5,20,\"ROMAN.TTF\",0,5,10,\""+ toAscii(stokkodu)+"\"\r\n");
            String SatirIlk = "";
            String SatirSon = "";
            // Splits the description into characters 0–30 (31 characters) for the first line and
            // 31–99 for the second. A substring past the end throws, and the empty catch skips it.
            // A 40-character description gives 31 + 9 characters, and anything after character 100
            // is dropped.
            for(int i = 0; i < 100; i++) {
                try {
                    if (i<= 30) {SatirIlk = SatirIlk  + stokaciklama.substring(i, i + 1) ;}
                    else        {SatirSon = SatirSon  + stokaciklama.substring(i, i + 1) ;}
                }
                catch (Exception e){}
            }
            tsplPrinter.writeMessage("TEXT 5,50,\"ROMAN.TTF\",0,5,13,\""+ toAscii(SatirIlk)+"\"\r\n");
            tsplPrinter.writeMessage("TEXT 5,90,\"ROMAN.TTF\",0,5,13,\""+ toAscii(SatirSon)+"\"\r\n");

            // The barcode string goes to the printer unchanged, with the layout numbers given
            // here.
            tsplPrinter.printBarcode(5,120,"128",30,1,0,2,1,barkod);

            tsplPrinter.writeMessage("TEXT 5,250,\"ROMAN.TTF\",0,5,6,\""+ toAscii("FDT:")+fiyatdegisimtarihi+"\"\r\n");

            // Commas are stripped before parsing, so "1,299.90" becomes 1299.9. The "#,##0.00"
            // pattern then prints it as "1,299.90" with the default locale's symbols. A price that
            // is not numeric throws and ends in the catch toast.
            Double fiyatd = Double.valueOf(fiyat.replace(",",""));
            DecimalFormat formatter = new DecimalFormat("#,##0.00");
            String Str = formatter.format(fiyatd);

            tsplPrinter.writeMessage("TEXT 150,190,\"ROMAN.TTF\",0,5,28,\""+Str+" TL\"\r\n");
            // Prints one set of one copy, then disconnect closes the link for this label.
            tsplPrinter.printCopies(1, 1);
            tsplPrinter.disconnect(2000);
        }
        catch(Exception ex) {
            Toast.makeText(getApplicationContext(), String.valueOf(ex.getMessage()),Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Renders one label from the PrintLabel.Json design. Each JSON object is one design item whose
     * TIP picks what it prints: free text, a blank line, stock code, description, unit, price,
     * price-change date, origin logo or text, or a barcode. All items are added to a new
     * TsplBuilder, and printLabel sends the result only if every item succeeds.
     */
    public void printCpcl (String barkod, String stokkodu,String stokaciklama,String birim, String fiyat,String mensei,String fiyatdegisimtarihi){


        // Nineteen parallel lists, one per design key, share one index per design item; index i in
        // each list belongs to JSON object i.
        List ETK_SIRANO = new ArrayList<String>();
        List ETK_TIP = new ArrayList<String>();
        List ETK_KONUM = new ArrayList<String>();
        List ETK_VALUE = new ArrayList<String>();
        List ETK_HIZA = new ArrayList<String>();
        List ETK_FONT = new ArrayList<String>();
        List ETK_FONT_BOLD = new ArrayList<String>();
        List ETK_FONT_UNDER = new ArrayList<String>();
        List ETK_FONT_TERS = new ArrayList<String>();
        List ETK_FONT_B = new ArrayList<String>();
        List ETK_BARKODTYPE = new ArrayList<String>();
        List ETK_BARH = new ArrayList<String>();
        List ETK_BARW = new ArrayList<String>();
        List ETK_BARMODUL = new ArrayList<String>();
        List ETK_BARVALTIP = new ArrayList<String>();
        List ETK_TOP = new ArrayList<String>();
        List ETK_WIDTH = new ArrayList<String>();
        List ETK_LEFT = new ArrayList<String>();
        List ETK_HEIGHT = new ArrayList<String>();

        String PrintLineMainJsonRead="";
        try {
            // This read and the Ayar.ini read below use the app's external files directory, not
            // the session.getBaseDir() base used elsewhere in this class.
            String baseDir =  getExternalFilesDir(null).getAbsolutePath();
            // File treats the leading slash in the child as relative to baseDir, so the design is
            // read from <external files>/EvimMobil/PrintLabel.Json.
            File ayarfile = new File (baseDir, "/EvimMobil/PrintLabel.Json");
            FileInputStream fileInputStream = null;
            fileInputStream = new FileInputStream(ayarfile);
            InputStreamReader myInputStreamReader = new InputStreamReader(fileInputStream);
            BufferedReader myReader = new BufferedReader(myInputStreamReader);
            String aDataRow = "";
            aDataRow = "";
            StringBuilder aBuffer = new StringBuilder();
            // Lines are joined with no separator, which the JSON parser accepts because line
            // breaks are only whitespace.
            while ((aDataRow = myReader.readLine()) != null) {
                PrintLineMainJsonRead += aDataRow;
            }
            myReader.close();
            fileInputStream.close();

        } catch (Exception e) {
            // A missing or unreadable design file shows a "FilreRead" dialog with the exception
            // text, and nothing is printed.
            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
            alertDialog.setTitle("Dikkat");
            alertDialog.setMessage("FilreRead \n" + e.getMessage());
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton("Tamam", null);
            AlertDialog helpDialog = alertDialog.show();
            helpDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);

            return;
        }


        // An empty file counts as no design at all.
        if (PrintLineMainJsonRead.equals("")) {
            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
            alertDialog.setTitle("Dikkat");
            alertDialog.setMessage("Yazdırma Tasarımı Bulunamadı.");
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton("Tamam", null);
            AlertDialog helpDialog = alertDialog.show();
            helpDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            return;
        }


        try {
            // The first pass only creates one empty slot per item in every list, so that the
            // second pass can set index i directly.
            JSONArray PrintLineMainJsonArray = new JSONArray(PrintLineMainJsonRead);
            for (int i = 0; i < PrintLineMainJsonArray.length(); i++) {
                ETK_SIRANO.add("");
                ETK_TIP.add("");
                ETK_KONUM.add("");
                ETK_VALUE.add("");
                ETK_HIZA.add("");
                ETK_FONT.add("");
                ETK_FONT_BOLD.add("");
                ETK_FONT_UNDER.add("");
                ETK_FONT_TERS.add("");
                ETK_FONT_B.add("");
                ETK_BARKODTYPE.add("");
                ETK_BARH.add("");
                ETK_BARW.add("");
                ETK_BARMODUL.add("");
                ETK_BARVALTIP.add("");
                ETK_TOP.add("");
                ETK_WIDTH.add("");
                ETK_LEFT.add("");
                ETK_HEIGHT.add("");
            }
            JSONArray PrintLinejAry = new JSONArray(PrintLineMainJsonRead);
            for (int i = 0; i < PrintLinejAry.length(); i++) {
                JSONObject PrintLinejObj = PrintLinejAry.getJSONObject(i);

                Integer ETK_position = i;
                // getString throws JSONException when a key is missing, which ends the whole print
                // in the DataRead dialog. A JSON null comes back as the text "null" and becomes
                // "0" for SIRANO and "" for the other keys. The replace also removes "null" found
                // inside longer text.
                ETK_SIRANO.set(ETK_position, PrintLinejObj.getString("SIRANO").replace("null","0"));
                ETK_TIP.set(ETK_position, PrintLinejObj.getString("TIP").replace("null", ""));
                ETK_KONUM.set(ETK_position, PrintLinejObj.getString("KONUM").replace("null", ""));
                ETK_VALUE.set(ETK_position, PrintLinejObj.getString("VALUE").replace("null", ""));
                ETK_HIZA.set(ETK_position, PrintLinejObj.getString("HIZA").replace("null", ""));
                ETK_FONT.set(ETK_position, PrintLinejObj.getString("FONT").replace("null", ""));
                ETK_FONT_BOLD.set(ETK_position, PrintLinejObj.getString("FONT_BOLD").replace("null", ""));
                ETK_FONT_UNDER.set(ETK_position, PrintLinejObj.getString("FONT_UNDER").replace("null", ""));
                ETK_FONT_TERS.set(ETK_position, PrintLinejObj.getString("FONT_TERS").replace("null", ""));
                ETK_FONT_B.set(ETK_position, PrintLinejObj.getString("FONT_B").replace("null", ""));
                ETK_BARKODTYPE.set(ETK_position, PrintLinejObj.getString("BARKODTYPE").replace("null", ""));
                ETK_BARH.set(ETK_position, PrintLinejObj.getString("BARH").replace("null", ""));
                ETK_BARW.set(ETK_position, PrintLinejObj.getString("BARW").replace("null", ""));
                ETK_BARMODUL.set(ETK_position, PrintLinejObj.getString("BARMODUL").replace("null", ""));
                ETK_BARVALTIP.set(ETK_position, PrintLinejObj.getString("BARVALTIP").replace("null", ""));
                ETK_TOP.set(ETK_position, PrintLinejObj.getString("TOP").replace("null", ""));
                ETK_WIDTH.set(ETK_position, PrintLinejObj.getString("WIDTH").replace("null", ""));
                ETK_LEFT.set(ETK_position, PrintLinejObj.getString("LEFT").replace("null", ""));
                ETK_HEIGHT.set(ETK_position, PrintLinejObj.getString("HEIGHT").replace("null", ""));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
            alertDialog.setTitle("Dikkat");
            alertDialog.setMessage("DataRead \n" + e.getMessage());
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton("Tamam", null);
            AlertDialog helpDialog = alertDialog.show();
            helpDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            return;
        }


        // Today's date formatted as dd.MM.yyyy; for example day 5 of month 3 gives "05.03."
        // followed by the year. It fills an empty price-change date.
        final Calendar mcurrentTime = Calendar.getInstance();

        final String year =String.valueOf(mcurrentTime.get(Calendar.YEAR));
        final Integer month=mcurrentTime.get(Calendar.MONTH) + 1;
        final Integer day=mcurrentTime.get(Calendar.DAY_OF_MONTH);
        String tarih =String.format("%1$02d", day )+"."+String.format("%1$02d",month)+"."+year;


        Integer i = 0;

        // These font values are set only when an item's FONT matches a known name, so an item with
        // an unknown font reuses the previous item's values. The first item then keeps the zero
        // defaults.
        Integer Param_PRINTY=0;
        String Param_HIZA="";
        Integer Param_FONTTYPE=0;
        Integer Param_B2MEGA=0;
        Integer Param_FONTKARAKTER=0;
        Integer Param_KAGITBOY=0;
        String Param_Printerpaper = "";
        Integer Param_ANDROIDFONT=0;
        Integer Param_ETKTEXTFONTBAY=0;
        Integer Param_CPCLHEIGHT=0;
        Integer Param_CPCLFONT=0;


        // The builder is created for windows-1254 text; if that fails the label is abandoned with
        // a toast.
        try {labelPrinter = new TsplBuilder("windows-1254");}
        catch(Exception ex) {Toast.makeText(getApplicationContext(), String.valueOf(ex.getMessage()),Toast.LENGTH_SHORT).show();return;}


        // The defaults apply only when Ayar.ini cannot be read. A missing Printerheight key reads
        // as "null", is mapped to "0", and gives a label height of 0.
        Integer PrintwidthValue = 0;
        Integer PrintheightValue = 38;

        Wini ini;
        try {
            String baseDir =  getExternalFilesDir(null).getAbsolutePath();
            File ayarfilex = new File (baseDir, "/EvimMobil/Ayar.ini");
            ini = new Wini(ayarfilex);
            PrintwidthValue =  Integer.valueOf(String.valueOf(ini.get("Printerwidth", "name")).replace("null","0"));
            PrintheightValue =  Integer.valueOf(String.valueOf(ini.get("Printerheight", "name")).replace("null","0"));
            // A missing Printerpaper key also ends up as "0", which matches none of the paper
            // modes checked below.
            Param_Printerpaper = String.valueOf(ini.get("Printerpaper", "value")).replace("null","0");
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Each design item runs inside its own try; the first failing item shows a dialog and
            // returns before printLabel, so a partial label is never sent.
            for (i = 0; i < ETK_SIRANO.size(); i++) {
                try {

                    // Each design field is stored as '#'-separated parts
                    String[] ETK_TOPStr = ETK_TOP.get(i).toString().split("#");
                    // Every field is read as "part0#part1". TIP, HIZA, FONT, BARKODTYPE and BARH
                    // use part 1; the others use part 0. An empty field splits into one empty
                    // part, and only a value made of '#' characters alone splits into zero parts,
                    // which the position fields read as 0. A part that is missing or not numeric
                    // throws, and the catch below shows a dialog and abandons the whole label.
                    if (ETK_TOPStr.length == 0){
                        ETK_TOPStr = new String[2];ETK_TOPStr[0] = "0";ETK_TOPStr[1] = "0";}

                    String[] ETK_LEFTStr = ETK_LEFT.get(i).toString().split("#");
                    if (ETK_LEFTStr.length == 0){
                        ETK_LEFTStr = new String[2];ETK_LEFTStr[0] = "0";ETK_LEFTStr[1] = "0";}

                    String[] ETK_WIDTHStr = ETK_WIDTH.get(i).toString().split("#");
                    if (ETK_WIDTHStr.length == 0){
                        ETK_WIDTHStr = new String[2];ETK_WIDTHStr[0] = "0";ETK_WIDTHStr[1] = "0";}




                    String[] ETK_HEIGHTStr = ETK_HEIGHT.get(i).toString().split("#");
                    if (ETK_HEIGHTStr.length == 0) {
                        ETK_HEIGHTStr = new String[2];
                        ETK_HEIGHTStr[0] = "0";
                        ETK_HEIGHTStr[1] = "0";
                    }
                    String[] TIPStr = ETK_TIP.get(i).toString().split("#");
                    if (TIPStr.length == 0){TIPStr = new String[1];TIPStr[0] = "0";TIPStr[0] = "0";}
                    String[] KONUMStr = ETK_KONUM.get(i).toString().split("#");
                    if (KONUMStr.length ==0){KONUMStr = new String[1];KONUMStr[0] = "0";}
                    String[] VALUEStr = ETK_VALUE.get(i).toString().split("#");
                    if (VALUEStr.length ==0){VALUEStr = new String[1];VALUEStr[0] = "0";}
                    String[] HIZAStr = ETK_HIZA.get(i).toString().split("#");
                    if (HIZAStr.length == 0){HIZAStr = new String[1];HIZAStr[0] = "0";}
                    String[] FONTStr = ETK_FONT.get(i).toString().split("#");
                    if (FONTStr.length == 0){FONTStr = new String[1];FONTStr[0] = "0";}
                    String[] ETK_FONT_BOLDStr = ETK_FONT_BOLD.get(i).toString().split("#");
                    if (ETK_FONT_BOLDStr.length == 0){ETK_FONT_BOLDStr = new String[1];ETK_FONT_BOLDStr[0] = "0";}
                    String[] ETK_FONT_UNDERStr = ETK_FONT_UNDER.get(i).toString().split("#");
                    if (ETK_FONT_UNDERStr.length == 0){ETK_FONT_UNDERStr = new String[1];ETK_FONT_UNDERStr[0] = "0";}
                    String[] ETK_FONT_TERSStr = ETK_FONT_TERS.get(i).toString().split("#");
                    if (ETK_FONT_TERSStr.length == 0){ETK_FONT_TERSStr = new String[1];ETK_FONT_TERSStr[0] = "0";}
                    String[] ETK_FONT_BStr = ETK_FONT_B.get(i).toString().split("#");
                    if (ETK_FONT_BStr.length == 0){ETK_FONT_BStr = new String[1];ETK_FONT_BStr[0] = "0";}
                    String[] BARKODTYPEStr = ETK_BARKODTYPE.get(i).toString().split("#");
                    if (BARKODTYPEStr.length == 0){BARKODTYPEStr = new String[1];BARKODTYPEStr[0] = "0";}
                    String[] BARHStr = ETK_BARH.get(i).toString().split("#");
                    if (BARHStr.length == 0){BARHStr = new String[2];BARHStr[0] = "0";BARHStr[1] = "0";}
                    String[] BARWStr = ETK_BARW.get(i).toString().split("#");
                    if (BARWStr.length == 0){BARWStr = new String[1];BARWStr[0] = "0";}
                    String[] BARMODULStr = ETK_BARMODUL.get(i).toString().split("#");
                    if (BARMODULStr.length == 0){BARMODULStr = new String[2];BARMODULStr[0] = "0";BARMODULStr[1] = "0";}
                    String[] BARVALTIPStr = ETK_BARVALTIP.get(i).toString().split("#");
                    if (BARVALTIPStr.length == 0){BARVALTIPStr = new String[1];BARVALTIPStr[0] = "0";}


                    // "Sol", "Orta" and "Sağ" map to justification 0, 1 and 2. Any other value
                    // keeps the previous item's choice, and on the first item that is the empty
                    // string, which Integer.valueOf rejects.
                    if (HIZAStr[1].equals("Sol")) {Param_HIZA = "0";}
                    else if (HIZAStr[1].equals("Orta")) {Param_HIZA = "1";}
                    else if (HIZAStr[1].equals("Sağ")) {Param_HIZA = "2";}


                    // Design values are multiplied by 8 before reaching the builder; for example
                    // LEFT 5 becomes 40, and the ini height 38 becomes 304. The label is set up
                    // again for every item with that item's LEFT and WIDTH.
                    labelPrinter.setupLabel( Integer.valueOf(ETK_LEFTStr[0]) * 8,0,0,Integer.valueOf(PrintheightValue) * 8 ,Integer.valueOf(ETK_WIDTHStr[0]) * 8,1);
                    labelPrinter.setJustify(Integer.valueOf(Param_HIZA));


                    // "Aralıklı Etiket" selects mode 1; "Düz Kagıt" or an empty value selects mode
                    // 2; any other value leaves the builder's mode untouched.
                    if (Param_Printerpaper.equals("Aralıklı Etiket")) {labelPrinter.setMode(1);}
                    else if (Param_Printerpaper.equals("Düz Kagıt")) {labelPrinter.setMode(2);}
                    else if (Param_Printerpaper.equals("")) {labelPrinter.setMode(2);}

                    labelPrinter.setCharset("WINDOWS-1254");

                    // Reset for every item; only the FontB sizes set it to 50. Most text items
                    // subtract it from their y position, so TOP 20 gives 160 − 50 = 110 for a
                    // FontB item.
                    Integer Param_FONTBOFSET=0;

                    // Each font name sets a magnification pair and a row of sizing values.
                    // Param_FONTTYPE is passed to addText as the font; Param_FONTKARAKTER is the
                    // characters per line given to splitLines; Param_ANDROIDFONT is the bitmap
                    // text size and also the step between the two description lines.
                    if (FONTStr[1].equals("Font(1)")) {
                        labelPrinter.setMagnification(1, 1);
                        Param_FONTTYPE = 7;
                        Param_B2MEGA = 24;
                        Param_FONTKARAKTER = 45;
                        Param_ANDROIDFONT = 20;
                        Param_CPCLHEIGHT = 50;
                        Param_CPCLFONT = 43;
                        Param_ETKTEXTFONTBAY = 18;
                    }
                    else if (FONTStr[1].equals("Font(2)")) {
                        labelPrinter.setMagnification(2, 1);
                        Param_FONTTYPE = 7;
                        Param_B2MEGA = 30;
                        Param_FONTKARAKTER = 30;
                        Param_ANDROIDFONT = 30;
                        Param_CPCLHEIGHT = 50;
                        Param_CPCLFONT = 45;
                        Param_ETKTEXTFONTBAY = 16;
                    }
                    else if (FONTStr[1].equals("Font(3)")) {
                        labelPrinter.setMagnification(2, 2);
                        Param_FONTTYPE = 7;
                        Param_B2MEGA = 55;
                        Param_FONTKARAKTER = 24;
                        Param_ANDROIDFONT = 40;
                        Param_CPCLHEIGHT = 53;
                        Param_CPCLFONT = 46;
                        Param_ETKTEXTFONTBAY = 12;
                    }
                    else if (FONTStr[1].equals("Font(4)")) {
                        labelPrinter.setMagnification(3, 2);
                        Param_FONTTYPE = 7;
                        Param_B2MEGA = 55;
                        Param_FONTKARAKTER = 16;
                        Param_ANDROIDFONT = 50;
                        Param_CPCLHEIGHT = 56;
                        Param_CPCLFONT = 47;
                        Param_ETKTEXTFONTBAY = 9;
                    }
                    else if (FONTStr[1].equals("Font(5)")) {
                        labelPrinter.setMagnification(3, 3);
                        Param_FONTTYPE = 7;
                        Param_B2MEGA = 80;
                        Param_FONTKARAKTER = 16;
                        Param_ANDROIDFONT = 60;
                        Param_CPCLHEIGHT = 59;
                        Param_CPCLFONT = 48;
                        Param_ETKTEXTFONTBAY = 7;
                    }
                    else if (FONTStr[1].equals("Font(6)")) {
                        labelPrinter.setMagnification(4, 3);
                        Param_FONTTYPE = 7;
                        Param_B2MEGA = 80;
                        Param_FONTKARAKTER = 12;
                        Param_ANDROIDFONT = 80;
                        Param_CPCLHEIGHT = 62;
                        Param_CPCLFONT = 50;
                        Param_ETKTEXTFONTBAY = 4;
                    }
                    else if (FONTStr[1].equals("Font(7)")) {
                        labelPrinter.setMagnification(4, 4);
                        Param_FONTTYPE = 7;
                        Param_B2MEGA = 100;
                        Param_FONTKARAKTER = 12;
                        Param_ANDROIDFONT = 90;
                        Param_CPCLHEIGHT = 65;
                        Param_CPCLFONT = 50;
                        Param_ETKTEXTFONTBAY = 1;
                    }
                    else if (FONTStr[1].equals("FontB(1)")) {
                        labelPrinter.setMagnification(1, 1);
                        Param_FONTTYPE = 4;
                        Param_B2MEGA = 50;
                        Param_FONTKARAKTER = 18;
                        Param_FONTBOFSET = 50;
                        Param_ANDROIDFONT = 100;
                        Param_CPCLHEIGHT = 68;
                        Param_CPCLFONT = 51;
                        Param_ETKTEXTFONTBAY = -2; }
                    else if (FONTStr[1].equals("FontB(2)")) {
                        labelPrinter.setMagnification(2, 1);
                        Param_FONTTYPE = 4;
                        Param_B2MEGA = 50;
                        Param_FONTKARAKTER = 9;
                        Param_FONTBOFSET = 50;
                        Param_ANDROIDFONT = 120;
                        Param_CPCLHEIGHT = 70;
                        Param_CPCLFONT = 53;
                        Param_ETKTEXTFONTBAY = -5; }
                    else if (FONTStr[1].equals("FontB(3)")) {
                        labelPrinter.setMagnification(2, 2);
                        Param_FONTTYPE = 4;
                        Param_B2MEGA = 80;
                        Param_FONTKARAKTER = 9;
                        Param_FONTBOFSET = 50;
                        Param_ANDROIDFONT = 130;
                        Param_CPCLHEIGHT = 72;
                        Param_CPCLFONT = 54;
                        Param_ETKTEXTFONTBAY = -8; }
                    else if (FONTStr[1].equals("FontB(4)")) {
                        labelPrinter.setMagnification(3, 3);
                        Param_FONTTYPE = 4;
                        Param_B2MEGA = 120;
                        Param_FONTKARAKTER = 6;
                        Param_FONTBOFSET = 50;
                        Param_ANDROIDFONT = 140;
                        Param_CPCLHEIGHT = 74;
                        Param_CPCLFONT = 56;
                        Param_ETKTEXTFONTBAY = -11; }


                    // The first item starts the running values at zero, after any font settings
                    // above have been applied.
                    if (i == 0) {
                        Param_B2MEGA = 0;
                        Param_KAGITBOY = 0;
                        Param_PRINTY = 0;
                    }

                    // Only the first chunk from splitLines is printed, so a 100-character value
                    // under Font(1) prints its first 45 characters.
                    if (TIPStr[1].equals("Tex")) {

                        String Printtext = String.valueOf(VALUEStr[0]);
                        List<String> satirtexayarla = splitLines(Printtext, Param_FONTKARAKTER);

                        labelPrinter.addText(
                                0,
                                Param_FONTTYPE,
                                0,
                                0,
                                (Integer.valueOf(ETK_TOPStr[0]) * 8)  - Param_FONTBOFSET,
                                satirtexayarla.get(0),
                                0
                        );
                    }

                    else  if (TIPStr[1].equals("Boş Satır")) {

                        // An empty text still goes through addText at the item's position.
                        String Printtext = "";
                        labelPrinter.addText(
                                0,
                                Param_FONTTYPE,
                                0,
                                0,
                                (Integer.valueOf(ETK_TOPStr[0]) * 8)  - Param_FONTBOFSET,
                                Printtext,
                                0
                        );
                    }

                    else  if (TIPStr[1].equals("Stok Kodu")) {

                        // Stock code and unit are printed exactly as the page sent them, with no
                        // wrapping.
                        String Printtext = stokkodu;
                        labelPrinter.addText(
                                0,
                                Param_FONTTYPE,
                                0,
                                0,
                                (Integer.valueOf(ETK_TOPStr[0]) * 8)  - Param_FONTBOFSET,
                                Printtext,
                                0
                        );
                    }

                    else  if (TIPStr[1].equals("Stok Açıklaması")) {

                        // The description is drawn as two bitmap lines: chunk 0 at TOP*8 and chunk
                        // 1 one text size lower. For example, Font(3) with TOP 10 draws at 80 and
                        // 120. HIZA part 0 is the numeric alignment, and Boolean.valueOf makes
                        // bold true only for "true" in any letter case.
                        String Printtext = stokaciklama;
                        List<String> satirtexayarla = splitLines(Printtext, Param_FONTKARAKTER);

                        labelPrinter.addTextBitmap(Typeface.SERIF, Boolean.valueOf(ETK_FONT_BOLDStr[0]) , satirtexayarla.get(0),Integer.valueOf(ETK_WIDTHStr[0]) * 8,Param_ANDROIDFONT, Integer.valueOf(ETK_TOPStr[0]) * 8 , Integer.valueOf(HIZAStr[0]) );
                        labelPrinter.addTextBitmap(Typeface.SERIF, Boolean.valueOf(ETK_FONT_BOLDStr[0]) , satirtexayarla.get(1),Integer.valueOf(ETK_WIDTHStr[0]) * 8,Param_ANDROIDFONT, Integer.valueOf(ETK_TOPStr[0]) * 8 + Param_ANDROIDFONT , Integer.valueOf(HIZAStr[0]) );

                    }

                    else  if (TIPStr[1].equals("Birim")) {

                        String Printtext = birim;

                        labelPrinter.addText(
                                0,
                                Param_FONTTYPE,
                                0,
                                0,
                                (Integer.valueOf(ETK_TOPStr[0]) * 8)  - Param_FONTBOFSET,
                                Printtext,
                                0
                        );

                    }

                    else  if (TIPStr[1].equals("Fiyat")) {

                        // The price text is used as sent, followed by " TL"; unlike printTsc it is
                        // not reformatted.
                        String Printtext = fiyat + " TL";

                        labelPrinter.addText(
                                0,
                                Param_FONTTYPE,
                                0,
                                0,
                                (Integer.valueOf(ETK_TOPStr[0]) * 8)  - Param_FONTBOFSET,
                                Printtext,
                                0
                        );

                    }

                    else  if (TIPStr[1].equals("Fiyat B")) {

                        String Printtext = fiyat + " TL";
                        // The bitmap price is always drawn with alignment 2, whatever HIZA the
                        // item has.
                        labelPrinter.addTextBitmap(Typeface.SERIF, Boolean.valueOf(ETK_FONT_BOLDStr[0]) , Printtext,Integer.valueOf(ETK_WIDTHStr[0]) * 8,Param_ANDROIDFONT, Integer.valueOf(ETK_TOPStr[0]) * 8 , 2 );
                    }

                    else  if (TIPStr[1].equals("F.D.Tarihi")) {

                        // An empty price-change date is replaced with today's date. This item,
                        // unlike the other text items, does not subtract Param_FONTBOFSET from its
                        // y position.
                        if (fiyatdegisimtarihi.equals("")) fiyatdegisimtarihi=String.format("%1$02d", day )+"."+String.format("%1$02d",month)+"."+year;
                        String Printtext = fiyatdegisimtarihi;
                        labelPrinter.addText(
                                0,
                                Param_FONTTYPE,
                                0,
                                0,
                                (Integer.valueOf(ETK_TOPStr[0]) * 8) ,
                                Printtext,
                                0
                        );
                    }

                    else  if (TIPStr[1].equals("Yerli Üretim Logo")) {

                        String Printtext = mensei;
                        // The logo bitmap is added at x 0 only when the origin code is "052";
                        // otherwise the item adds nothing.
                        if (Printtext.equals("052")) {
                            Bitmap Menseilogo = BitmapFactory.decodeResource(getResources(), R.drawable.yerlilogobmp50x20);
                            labelPrinter.addImage(Menseilogo, 0,  Integer.valueOf(ETK_TOPStr[0]) * 8 );
                        }
                    }

                    else  if (TIPStr[1].equals("Mensei")) {

                        String Printtext = mensei;
                        // Origin text is printed only for code "052", as "TÜRKİYE"; any other code
                        // prints nothing for this item.
                        if (Printtext.equals("052")) {
                            Printtext = "TÜRKİYE";
                            labelPrinter.addText(
                                    0,
                                    Param_FONTTYPE,
                                    0,
                                    0,
                                    (Integer.valueOf(ETK_TOPStr[0]) * 8)  - Param_FONTBOFSET,
                                    Printtext,
                                    0
                            );
                        }
                    }

                    else if (TIPStr[1].equals("Barkod")) {

                        // When BARVALTIP part 0 is "true" the page's barcode replaces the design's
                        // VALUE. Values of 12 or 13 characters send their first 12 as EAN13,
                        // values of 7 or 8 send their first 7 as EAN8, and other lengths add no
                        // barcode. BARH part 1 is the bar height.
                        if (BARKODTYPEStr[1].equals("EAN-AUTO")) {
                            String BARKOD_Str = String.valueOf(VALUEStr[0]);
                            if (BARVALTIPStr[0].equals("true")) {BARKOD_Str = barkod;}
                            if (BARKOD_Str.length() == 13 || BARKOD_Str.length() == 12) {
                                BARKOD_Str = BARKOD_Str.substring(0, 12);
                                labelPrinter.setBarcodeText(0x7, 0, 0);
                                labelPrinter.addBarcode(0, "EAN13", 2, 0, Integer.valueOf( BARHStr[1]), 0, Integer.valueOf(ETK_TOPStr[0]) * 8, BARKOD_Str, 0);
                            }
                            if (BARKOD_Str.length() == 8 || BARKOD_Str.length() == 7) {
                                String BARKOD_Str1 = BARKOD_Str.substring(0, 7);
                                labelPrinter.setBarcodeText(0x7, 0, 1);
                                labelPrinter.addBarcode(0, "EAN8", 2, 0, Integer.valueOf( BARHStr[1]), 0, Integer.valueOf(ETK_TOPStr[0]) * 8, BARKOD_Str1, 0);
                                Param_PRINTY = Param_PRINTY + 40;
                            }

                        }

                        else if (BARKODTYPEStr[1].equals("EAN8")) {
                            String  BARKOD_Str = String.valueOf(VALUEStr[0]);
                            if (BARVALTIPStr[0].equals("true")) {BARKOD_Str = barkod;}
                            // substring(0, 7) throws for values shorter than 7 characters, which
                            // ends the label in the PrintLineLoad dialog; the EAN13 branch needs
                            // 12 characters in the same way.
                            String  BARKOD_Str1 = BARKOD_Str.substring(0, 7);
                            labelPrinter.setBarcodeText(0x7 ,0 ,1 );
                            labelPrinter.addBarcode(0,"EAN8",2,0,Integer.valueOf(BARHStr[1]),0,Integer.valueOf(ETK_TOPStr[0])*8 ,BARKOD_Str1,0 );
                        }
                        else if (BARKODTYPEStr[1].equals("EAN13")) {
                            String  BARKOD_Str = String.valueOf(VALUEStr[0]);
                            if (BARVALTIPStr[0].equals("true")) {BARKOD_Str = barkod;}
                            String  BARKOD_Str1 = BARKOD_Str.substring(0, 12);
                            labelPrinter.setBarcodeText(0x7 ,0 ,1 );
                            labelPrinter.addBarcode(0,"EAN13",2,0,Integer.valueOf(BARHStr[1]),0,Integer.valueOf(ETK_TOPStr[0])*8 ,BARKOD_Str1,0 );
                        }
                        else if (BARKODTYPEStr[1].equals("Codabar")) {
                            // Codabar, Code39, Code93 and Code128 send the whole value unchanged
                            // and differ only in the type name given to addBarcode.
                            String  BARKOD_Str = String.valueOf(VALUEStr[0]);
                            if (BARVALTIPStr[0].equals("true")) {BARKOD_Str = barkod;}
                            labelPrinter.setBarcodeText(0x7 ,0 ,1 );
                            labelPrinter.addBarcode(0,"CODABAR",2,0,Integer.valueOf(BARHStr[1]),0,Integer.valueOf(ETK_TOPStr[0])*8 ,BARKOD_Str,0 );
                        }

                        else if (BARKODTYPEStr[1].equals("Code39")) {
                            String  BARKOD_Str = String.valueOf(VALUEStr[0]);
                            if (BARVALTIPStr[0].equals("true")) {BARKOD_Str = barkod;}
                            labelPrinter.setBarcodeText(0x7 ,0 ,1 );
                            labelPrinter.addBarcode(0,"39",2,0,Integer.valueOf(BARHStr[1]),0,Integer.valueOf(ETK_TOPStr[0])*8 ,BARKOD_Str,0 );
                        }

                        else if (BARKODTYPEStr[1].equals("Code93")) {
                            String  BARKOD_Str = String.valueOf(VALUEStr[0]);
                            if (BARVALTIPStr[0].equals("true")) {BARKOD_Str = barkod;}
                            labelPrinter.setBarcodeText(0x7 ,0 ,1 );
                            labelPrinter.addBarcode(0,"93",2,0,Integer.valueOf(BARHStr[1]),0,Integer.valueOf(ETK_TOPStr[0])*8 ,BARKOD_Str,0 );
                        }

                        else if (BARKODTYPEStr[1].equals("Code128")) {
                            String  BARKOD_Str = String.valueOf(VALUEStr[0]);
                            if (BARVALTIPStr[0].equals("true")) {BARKOD_Str = barkod;}
                            labelPrinter.setBarcodeText(0x7 ,0 ,1 );
                            labelPrinter.addBarcode(0,"128",2,0,Integer.valueOf(BARHStr[1]),0,Integer.valueOf(ETK_TOPStr[0])*8 ,BARKOD_Str,0 );
                        }
                        else if (BARKODTYPEStr[1].equals("QRCode")) {
                            String  BARKOD_Str = String.valueOf(VALUEStr[0]);
                            if (BARVALTIPStr[0].equals("true")) {BARKOD_Str = barkod;}
                            // The QR module size comes from BARMODUL part 0; the other arguments
                            // are fixed.
                            labelPrinter.addBarcode2D(0 ,"QRCODE", 0, Integer.valueOf(ETK_TOPStr[0]) * 8,Integer.valueOf(BARMODULStr[0]),0 , 1 , 0 , BARKOD_Str);
                        }

                        // resetMagnification is called only for barcode items.
                        labelPrinter.resetMagnification();


                    }


                }
                catch (Exception ex) {
                    // The dialog shows the message and the stack trace array's text. The return
                    // leaves printCpcl without printing anything from this design.
                    try
                    { ex.printStackTrace();
                        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
                        alertDialog.setTitle("Dikkat");
                        alertDialog.setMessage("PrintLineLoad \n" + ex.getMessage()+ "\n"+ex.getStackTrace());
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("Tamam", null);
                        AlertDialog helpDialog = alertDialog.show();
                        helpDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);


                        return;
                    }
                    catch (Exception pp){ throw pp; }
                }
            }

            try{
                // Sends the finished label. An encoding failure here is only logged, so the user
                // sees no message.
                labelPrinter.printLabel();

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return;
        }
        catch (Exception ex){

            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("PrintText")
                    .setMessage(ex.getMessage())
                    .show();
        }

    }

    /**
     * Always returns four strings. Item 0 holds the first Param_FONTKARAKTER characters, item 1
     * holds everything after them up to character 500, and items 2 and 3 stay empty. With 24 and a
     * 60-character text the result is characters 0–23 and 24–59. When the count is 0 or over 500
     * the split never happens and item 0 gets the first 500 characters.
     */
    public List splitLines(String Tex,Integer Param_FONTKARAKTER ){
        List ETK_OSFETRIGHT = new ArrayList<String>();
        ETK_OSFETRIGHT.add("");
        ETK_OSFETRIGHT.add("");
        ETK_OSFETRIGHT.add("");
        ETK_OSFETRIGHT.add("");

        String  StrValue = "" ;
        Integer satirsay = 0;


        for(int i = 0; i < 500; i++) {
            try {
                // Reading past the end of the text throws; the catch leaves StrValue unchanged, so
                // shorter texts simply stop growing.
                StrValue = StrValue + Tex.substring(i, i + 1) ;
            }
            catch (Exception e){StrValue = ""+StrValue;}
            // Equality matches only once, at the end of the first chunk, so the text is split at
            // most once.
            if(( i+1) == Param_FONTKARAKTER)
            {
                ETK_OSFETRIGHT.set(satirsay,StrValue);
                StrValue = ""  ;
                satirsay = satirsay + 1;
            }

        }
        // Stores the remainder at the slot after the split, or at slot 0 when no split happened.
        ETK_OSFETRIGHT.set(satirsay,StrValue);
        if (ETK_OSFETRIGHT.size()==0) {
            ETK_OSFETRIGHT.add("");
            ETK_OSFETRIGHT.add("");
        }
        return ETK_OSFETRIGHT;
    }



    /**
     * Starts a ConnectTask for every paired device that the connector accepts as a printer address
     * and whose name equals PrinterSetting/name. Failures show a toast and start nothing.
     */
    public void discoverPrinters() {
        connector = BluetoothConnector.getInstance();
        // The connector is taken from its singleton and set disabled before any connection attempt
        // is made.
        connector.setEnabled(false);
        String GetPrinter = "";
        Wini ini = null;
        try {
            ini = new Wini(new File(session.getBaseDir()+"/EvimMobil/Ayar.ini"));
            GetPrinter = ini.get("PrinterSetting", "name") ;
            // An empty configured name stops discovery. If the ini read fails, the empty default
            // name is compared instead.
            if ("".equals(GetPrinter))
            { Toast.makeText(getApplicationContext(), "Ayarlardan Bluetooth Yazıcı Seçiniz",Toast.LENGTH_SHORT).show();
                return ;
            }
        } catch (IOException e) {e.printStackTrace();  }

        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                Toast.makeText(getApplicationContext(), "Bluetooth adapter Kapalı Yada Meşgul",Toast.LENGTH_SHORT).show();
                return ;
            }
            // As in findPrinter, the enable prompt does not wait, and the bonded set is read right
            // away.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

            // Every match gets its own ConnectTask, so two paired printers with the same name
            // would each be connected in turn.
            for (Iterator<BluetoothDevice> iter = pairedDevices.iterator(); iter.hasNext(); ) {
                foundDevice= iter.next();
                if(connector.isPrinterAddress(foundDevice.getAddress())) {
                    if (foundDevice.getName() != null && foundDevice.getName().equals(GetPrinter)) {
                        connectDevice(foundDevice);
                    }
                }
            }
            return ;
        }
        catch (Exception ex) {
            Toast.makeText(getApplicationContext(), String.valueOf(ex.getMessage()),Toast.LENGTH_SHORT).show();
            return ;
        }
    }

    /**
     * Runs the connection in the background and continues on the UI thread when it completes.
     */
    public final void connectDevice(BluetoothDevice btDev) {
        new ConnectTask().execute(btDev);
    }

    /**
     * Shows a blocking spinner, connects the connector to the given device off the UI thread, and
     * on success starts a ReceiveTask thread stored in the activity's thread field. A failed
     * connect shows an error dialog instead.
     */
    public class ConnectTask extends AsyncTask<BluetoothDevice, Void, Integer> {
        /**
         * Built with the activity as its context when the task is created, so the spinner belongs
         * to this screen.
         */
        public final ProgressDialog progressDialog = new ProgressDialog(stoketiket.this);

        public ConnectTask() {
            super();
        }

        @Override
        public void onPreExecute() {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Bluetooth Bağlantı Yapılıyor...");
            // Not cancelable, so the user cannot dismiss the spinner while the connect is still
            // running.
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        public Integer doInBackground(BluetoothDevice... params) {
            try {
                connector.connect(params[0]);
                return 0;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return -1;
        }

        @Override
        public void onPostExecute(Integer result) {

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Keeping the new thread in the field lets onPause interrupt it.
            if (result == 0) {
                ReceiveTask rh = new ReceiveTask();
                thread = new Thread(rh);
                thread.start();
            }
            else
            { progressDialog.dismiss();
                // The failure dialog has only a "Tamam" button; reconnecting waits for the next
                // ACL disconnect dialog or the next onResume.
                AlertDialog.Builder builder = new AlertDialog.Builder(stoketiket.this);
                builder.setTitle("Hata").setMessage("Bluetooth Bağlantısı Yapılamadı!").setNegativeButton("Tamam", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
            }
            super.onPostExecute(result);
        }
    }
}
