/*
 * Runs first: it fills the session with the app folder, the version and the device settings, makes
 * sure the EvimMobil folder and Ayar.ini exist, then calls start. start either opens Login at once
 * or first downloads the data files over FTP. The download runs on a background thread and reports
 * back through two Handlers created on the main thread: doneHandler on success, messageHandler on
 * failure. When the server settings are incomplete, AyarlarForm is opened, and waitingForSettings
 * makes onResume call start again on return.
 */
package com.e.evimmobil;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Button;

import androidx.core.app.ActivityCompat;

import app.trade.PermissionChecker;
import app.trade.SessionState;

import androidx.appcompat.app.AppCompatActivity;

import it.sauronsoftware.ftp4j.FTPAbortedException;
import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferException;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;

import org.ini4j.Wini;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Launcher. Sets the session's folder and version, makes EvimMobil and Ayar.ini, loads the kept
 * settings into the session and asks for the missing permissions. When an update is asked for
 * (updateRequested "1") or URUN.dbs is missing it downloads the data files from the server's /MobilData,
 * then opens Login.
 */
public class MainActivity extends AppCompatActivity {

    public SessionState session;
    public ProgressDialog progressDialog;
    public FTPClient ftpClient;
    public String serverHost = null;
    /**
     * updateData overwrites these defaults from Ayar.ini before any connection; a missing key
     * there gives null, which stops the update with the settings dialog.
     */
    public String serverPort = "54001";
    public String serverUser = "";
    public String serverPassword = "";
    /**
     * Set while the server settings are being made in AyarlarForm; the update is tried again
     * when this screen comes back to the front.
     */
    public boolean waitingForSettings = false;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        session = SessionState.getInstance();
        // Every path below, and in the other screens, starts from this app-specific folder.
        session.setBaseDir(getExternalFilesDir(null).getAbsolutePath());
        try {
            session.setAppVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package leaves the version empty, so the subtitle reads just "v".
            session.setAppVersion("");
        }
        getSupportActionBar().setTitle("Evim Mobil");
        getSupportActionBar().setSubtitle("v" + session.getAppVersion());

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Güncelleme");
        progressDialog.setMessage("Lütfen Bekleyiniz...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        File folder = new File(session.getBaseDir() + "/EvimMobil");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File ayar = new File(folder, "Ayar.ini");
        if (!ayar.exists()) {
            try {
                // The file is written only when it is missing, so an existing Ayar.ini with the
                // user's settings is never overwritten.
                FileWriter writer = new FileWriter(ayar);
                // The screens read an unset depot, connection type and printer as an empty value.
                writer.append("[DepoSetting]\ndepo = \n[connecttype]\nconnecttype = \n[PrinterSetting]\nname = \nyazicimac = \n");
                writer.flush();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // The values AyarlarForm keeps both in Ayar.ini and in the session.
            Wini ini = new Wini(ayar);
            String name = ini.get("ChzSetting", "name");
            // A new device is named after its model until the settings give it a name.
            session.setDeviceName(name == null ? Build.MODEL : name);
            // The price column settings stay null when their keys are missing; faturakayitform
            // then falls back to brfiyat or brfiyatal.
            session.setSalePriceColumn(ini.get("ChzSetting", "fiyattex"));
            session.setPurchasePriceColumn(ini.get("ChzSetting", "fiyattexalis"));
            session.setWholesalePriceColumn(ini.get("ChzSetting", "fiyattextoptan"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        PermissionChecker checker = new PermissionChecker(this);
        List<String> missing = new ArrayList<>();
        // Only the missing permissions are asked for, in one request with code 1. The request does
        // not block, so start below runs without waiting for the user's answer.
        if (!checker.hasStoragePermission()) {
            missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!checker.hasBluetoothPermission()) {
            missing.add(Manifest.permission.BLUETOOTH);
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 1);
        }

        start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before start, so a later resume does not begin a second update; if
        // the settings are still incomplete, the dialog in updateData sets it again.
        if (waitingForSettings) {
            waitingForSettings = false;
            start();
        }
    }

    /**
     * Updates the data when it is asked for or missing, otherwise goes on to Login.
     */
    public void start() {
        // The constant is compared first, so a null updateRequested counts as not requested; a
        // missing URUN.dbs forces the download anyway.
        if ("1".equals(session.getUpdateRequested()) || !new File(session.getBaseDir() + "/EvimMobil/URUN.dbs").exists()) {
            updateData();
        } else {
            openLogin();
        }
    }

    public void openLogin() {
        startActivity(new Intent(this, Login.class));
        // finish keeps this launcher screen out of the back stack.
        finish();
    }

    public void updateData() {
        try {
            Wini ini = new Wini(new File(session.getBaseDir() + "/EvimMobil/Ayar.ini"));
            // String.valueOf turns a missing connecttype into "null", which matches neither "1"
            // nor "2" and leaves serverHost as it was, which is null on the first try.
            String connecttype = String.valueOf(ini.get("connecttype", "connecttype"));
            if (connecttype.equals("1")) {
                serverHost = ini.get("FtpSetting", "localiptex");
            }
            if (connecttype.equals("2")) {
                serverHost = ini.get("FtpSetting", "webiptex");
            }
            // Each of these is null when its key is absent.
            serverPort = ini.get("FtpSetting", "ftpport");
            serverUser = ini.get("FtpSetting", "ftpuser");
            serverPassword = ini.get("FtpSetting", "ftppasword");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // String.valueOf of null is "null", so this test catches any missing value; an empty value
        // read from the ini file passes it.
        if (String.valueOf(serverHost).equals("null") || String.valueOf(serverPort).equals("null") || String.valueOf(serverUser).equals("null") || String.valueOf(serverPassword).equals("null")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle("Hata");
            builder.setMessage("Server Bağlantı Ayarlarının Yapılması Gerekiyor...");
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Set before AyarlarForm opens, so onResume retries the update when the user
                    // comes back.
                    waitingForSettings = true;
                    startActivity(new Intent(MainActivity.this, AyarlarForm.class));
                }
            });
            Button PositiveButton = builder.show().getButton(DialogInterface.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            return;
        }

        // The spinner cannot be cancelled; whichever handler receives the thread's message
        // dismisses it.
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ftpClient = new FTPClient();
                // Passive mode makes the client open the data connections to the server.
                ftpClient.setPassive(true);
                try {
                    // A port that is not a number throws NumberFormatException, which is caught
                    // below with the FTP errors.
                    ftpClient.connect(serverHost, Integer.parseInt(serverPort));
                    if (ftpClient.isConnected()) {
                        ftpClient.login(serverUser, serverPassword);
                    }
                    if (ftpClient.isAuthenticated()) {
                        ftpClient.changeDirectory("/MobilData");
                        // The three files are fetched in this order into EvimMobil under the same
                        // names; new_data.dbs is the template that createInvoiceData copies.
                        for (String name : new String[]{"URUN.dbs", "cari.dbs", "new_data.dbs"}) {
                            ftpClient.download(name, new File(session.getBaseDir() + "/EvimMobil/" + name), null);
                        }
                        ftpClient.disconnect(true);
                        // doneHandler is reached only after all three downloads and the
                        // disconnect; an exception partway through goes to messageHandler instead.
                        doneHandler.sendMessage(Message.obtain());
                    }
                } catch (IOException | NumberFormatException | FTPException | FTPIllegalReplyException | FTPDataTransferException | FTPAbortedException e) {
                    Message message = Message.obtain();
                    Bundle bundle = new Bundle();
                    // Every caught type is reported with the same IOException prefix, followed by
                    // its message.
                    bundle.putString("MSG", "IOException! \n" + e.getMessage());
                    message.setData(bundle);
                    messageHandler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Makes Fatura_Data.dbs, the invoices kept on the device, as a copy of the empty new_data.dbs
     * when it is missing.
     */
    public void createInvoiceData() throws IOException {
        File invoices = new File(session.getBaseDir() + "/EvimMobil/Fatura_Data.dbs");
        // An existing invoice store is kept as it is, so a data update never removes invoices
        // entered on the device.
        if (invoices.exists()) {
            return;
        }
        FileInputStream inStream = new FileInputStream(session.getBaseDir() + "/EvimMobil/new_data.dbs");
        FileOutputStream outStream = new FileOutputStream(invoices);
        FileChannel inChannel = inStream.getChannel();
        // Copies the template from offset 0 through its full size into the new file.
        inChannel.transferTo(0, inChannel.size(), outStream.getChannel());
        inStream.close();
        outStream.close();
    }

    /**
     * All files arrived: the invoice store is made, the update request cleared and Login opened.
     */
    @SuppressLint("HandlerLeak")
    public Handler doneHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread, where the dialog can be dismissed and the next activity
            // started.
            progressDialog.dismiss();
            try {
                createInvoiceData();
            } catch (IOException e) {
                // On failure the update request stays set and Login is not opened; the user sees
                // only the message.
                showMessage("IOException! \n" + e.getMessage());
                return;
            }
            // The request is cleared only here, after the invoice store exists, so start keeps
            // seeing it until an update succeeds.
            session.setUpdateRequested("");
            openLogin();
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            // Reads the text the download thread put under the "MSG" key.
            showMessage(msg.getData().getString("MSG"));
        }
    };

    public void showMessage(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("Dikkat");
        builder.setMessage(text);
        // Closing this dialog leads nowhere else; the screen stays as it is.
        builder.setPositiveButton("Tamam", null);
        builder.show().getButton(DialogInterface.BUTTON_POSITIVE).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
    }
}
