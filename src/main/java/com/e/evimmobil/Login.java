/*
 * Reads the typed code and password, looks them up in URUN.dbs opened read-only, and on a match
 * fills the session and replaces itself with the anaekran screen. Any failure while opening or
 * querying the database is shown in a dialog, and the user stays on this screen.
 */
package com.e.evimmobil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import app.trade.SessionState;

import androidx.appcompat.app.AppCompatActivity;

/**
 * User login against URUN.dbs table kullanici. A match stores the user's rights marks, code and
 * the device name in the session and opens the main menu.
 */
public class Login extends AppCompatActivity {

    public SessionState session;
    public EditText userCodeText;
    public EditText passwordText;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        session = SessionState.getInstance();
        getSupportActionBar().setTitle("Evim Mobil");
        // The version is the one MainActivity stored in the session before opening this screen.
        getSupportActionBar().setSubtitle("v" + session.getAppVersion());

        userCodeText = (EditText) findViewById(R.id.kullanicikodtex);
        passwordText = (EditText) findViewById(R.id.sifretex);
        Button loginButton = (Button) findViewById(R.id.girisbutton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    public void login() {
        // Only the code is trimmed; the password is compared exactly as typed, spaces included.
        String code = userCodeText.getText().toString().trim();
        String password = passwordText.getText().toString();
        // An empty field stops here, before the database is touched.
        if (code.equals("") || password.equals("")) {
            showWarning("Kullanıcı Kodu ve Şifre Giriniz.");
            return;
        }
        String rights = null;
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(session.getBaseDir() + "/EvimMobil/URUN.dbs", null, SQLiteDatabase.OPEN_READONLY);
            // Code and password are bound as arguments, so the query text never changes; only the
            // first matching row is read.
            Cursor rs = db.rawQuery("Select yetki from kullanici where kod = ? and sifre = ?", new String[]{code, password});
            if (rs.moveToNext()) {
                // String.valueOf turns a null yetki into the text "null", so a matching user with
                // no rights still passes the check below with that string.
                rights = String.valueOf(rs.getString(0));
            }
            rs.close();
            db.close();
        } catch (Exception e) {
            showWarning(e.getMessage());
            return;
        }
        if (rights == null) {
            showWarning("Kullanıcı Kodu veya Şifre Hatalı.");
            return;
        }
        session.setUserRights(rights);
        session.setUserCode(code);
        // The export code takes the device name that MainActivity read from Ayar.ini, or the model
        // name when none is set there.
        session.setExportCode(session.getDeviceName());
        startActivity(new Intent(this, anaekran.class));
        // finish takes the login off the back stack, so Back from the main menu does not return
        // here.
        finish();
    }

    public void showWarning(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Dikkat");
        builder.setMessage(text);
        builder.setCancelable(false);
        // The null listener makes Tamam only close the dialog; because the dialog cannot be
        // cancelled, the user must press it.
        builder.setPositiveButton("Tamam", null);
        builder.show().getButton(DialogInterface.BUTTON_POSITIVE).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
    }
}
