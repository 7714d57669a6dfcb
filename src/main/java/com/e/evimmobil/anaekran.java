/*
 * Menu screen that opens the app's other screens, one button each. On creation it reads the user's
 * rights text from the shared SessionState singleton. Each button is enabled only when its "_NN_"
 * token is present; otherwise it is disabled and greyed. Two buttons first store an invoice type
 * in SessionState and then open the same faturaform screen, and the update button stores a request
 * flag before opening MainActivity. Back and the toolbar up arrow both go to Login instead of the
 * previous screen. Last, it reads Ayar.ini under the base directory and warns when no depot is
 * set.
 */
package com.e.evimmobil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import app.trade.SessionState;

import androidx.appcompat.app.AppCompatActivity;

import org.ini4j.Wini;

import java.io.File;
import java.io.IOException;

public class anaekran extends AppCompatActivity {

    /**
     * Shared session singleton, fetched in onCreate. It supplies the app version, the user rights
     * and the base directory, and it carries the values handed to the screens opened from here.
     */
    public SessionState globals;

    /**
     * Only the back key is handled here; other keys get default handling. Back opens Login with
     * CLEAR_TOP, so if Login is already in the task, the screens above it are removed. This screen
     * then finishes, so back never returns to the screen before it. Returning true marks the key
     * as consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent EvimEkran = new Intent(anaekran.this, Login.class);
            EvimEkran.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            EvimEkran.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(EvimEkran);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The toolbar up arrow (android.R.id.home, shown by setDisplayHomeAsUpEnabled in onCreate)
     * takes the same route to Login as the back key, so a change to one exit should be made to
     * both.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            Intent EvimEkran = new Intent(anaekran.this, Login.class);
            EvimEkran.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            EvimEkran.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(EvimEkran);
            finish();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The layout must be set before the findViewById calls below. Rights are checked only here, so
     * a change to the user's rights shows only when this screen is created again.
     */
    @Override
    @SuppressLint({"SourceLockedOrientationActivity", "ResourceAsColor"})  //YÖN VE RENK SABİTLENDİ
    public void onCreate(Bundle savedInstanceState) {  //Başlangıç

        super.onCreate(savedInstanceState);  // ilk oluştuğu satır
        setContentView(R.layout.activity_anaekran); // activity_anaekran.xml dosyasıyla layout sayfasını tanıttık
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // YÖNÜ ZORLADIK
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   //EKRANIN KAPANMASINI ENGELLEDİK
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); //KLAVYE AÇILINCA EKRAN KAYDIRILIR

///////////////////////////////////////////////////// TOOLBAR AYARLARI
        getSupportActionBar().setTitle("Evim Mobil");
        globals = SessionState.getInstance();
        getSupportActionBar().setSubtitle("v" + globals.getAppVersion()); //ALT BAŞLIK OLARAK APP VERISYONU
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        globals = SessionState.getInstance();

        final Button satisbutton_bttn = (Button) findViewById(R.id.satisbutton);
        // The token may stand anywhere in the rights text: "x_61_" and "_61_" both enable it.
        if (globals.getUserRights().indexOf("_61_")>=0) {
            satisbutton_bttn.setEnabled(true);
        }
        else {
            // A disabled button also gets a grey background so it looks unavailable; enabled
            // buttons keep the layout's background. Listeners are attached either way, but a
            // disabled button delivers no clicks.
            satisbutton_bttn.setEnabled(false);
            satisbutton_bttn.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
        }
        satisbutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries no extras, so the invoice type stored in the singleton is the
                // only thing that tells this launch of faturaform apart from the next button's,
                // which stores "2".
                SessionState.getInstance().setInvoiceType(("1"));
                Intent EvimEkran = new Intent(anaekran.this, faturaform.class);
                startActivity(EvimEkran);
            }
        });

        final Button alisbutton_bttn = (Button) findViewById(R.id.alisbutton);
        if (globals.getUserRights().indexOf("_62_")>=0) {
            alisbutton_bttn.setEnabled(true);
        }
        else {
            alisbutton_bttn.setEnabled(false);
            alisbutton_bttn.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
        }
        alisbutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionState.getInstance().setInvoiceType(("2"));
                Intent EvimEkran = new Intent(anaekran.this, faturaform.class);
                startActivity(EvimEkran);
            }
        });

        final Button stokbutton_bttn = (Button) findViewById(R.id.stokbutton);
        if (globals.getUserRights().indexOf("_63_")>=0) {
            stokbutton_bttn.setEnabled(true);
        }
        else {
            stokbutton_bttn.setEnabled(false);
            stokbutton_bttn.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
        }
        stokbutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent EvimEkran = new Intent(anaekran.this, stokkartform.class);
                startActivity(EvimEkran);
            }
        });

        final Button caributton_bttn = (Button) findViewById(R.id.caributton);
        if (globals.getUserRights().indexOf("_64_")>=0) {
            caributton_bttn.setEnabled(true);
        }
        else {
            caributton_bttn.setEnabled(false);
            caributton_bttn.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
        }
        caributton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent EvimEkran = new Intent(anaekran.this, carikartform.class);
                startActivity(EvimEkran);
            }
        });

        final Button ayarbutton_bttn = (Button) findViewById(R.id.ayarbutton);
        if (globals.getUserRights().indexOf("_65_")>=0) {
            ayarbutton_bttn.setEnabled(true);
        }
        else {
            ayarbutton_bttn.setEnabled(false);
            ayarbutton_bttn.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
        }
        ayarbutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent EvimEkran = new Intent(anaekran.this, AyarlarForm.class);
                startActivity(EvimEkran);
            }
        });

        // This button is never disabled. It stores "1" as updateRequested and finishes this screen, so
        // going back from MainActivity does not return here.
        Button gncbutton_bttn = (Button) findViewById(R.id.gncbutton);
        gncbutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag travels only through SessionState, since the intent to MainActivity
                // carries no extras.
                SessionState.getInstance().setUpdateRequested("1");
                Intent EvimEkran = new Intent(anaekran.this, MainActivity.class);
                startActivity(EvimEkran);
                finish();
            }
        });

        final Button stoketiketbutton_bttn = (Button) findViewById(R.id.stoketiketbutton);
        // The closing underscore keeps tokens apart. Rights "_61_" alone do not enable this
        // button, and "_611_" alone does not contain "_61_", so it does not enable the first
        // button.
        if (globals.getUserRights().indexOf("_611_")>=0) {
            stoketiketbutton_bttn.setEnabled(true);
        }
        else {
            stoketiketbutton_bttn.setEnabled(false);
            stoketiketbutton_bttn.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
        }
        stoketiketbutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent EvimEkran = new Intent(anaekran.this, stoketiket.class);
                startActivity(EvimEkran);
            }
        });

        final Button yoneticifiyatbutton_bttn = (Button) findViewById(R.id.yoneticifiyatbutton);
        if (globals.getUserRights().indexOf("_612_")>=0) {
            yoneticifiyatbutton_bttn.setEnabled(true);
        }
        else {
            yoneticifiyatbutton_bttn.setEnabled(false);
            yoneticifiyatbutton_bttn.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
        }
        yoneticifiyatbutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent EvimEkran = new Intent(anaekran.this, fiyatguncelleme.class);
                startActivity(EvimEkran);
            }
        });

        final Button stoktakipbutton_bttn = (Button) findViewById(R.id.stoktakipbutton);
        if (globals.getUserRights().indexOf("_613_")>=0) {
            stoktakipbutton_bttn.setEnabled(true);
        }
        else {
            stoktakipbutton_bttn.setEnabled(false);
            stoktakipbutton_bttn.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
        }
        stoktakipbutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent EvimEkran = new Intent(anaekran.this, Stoktakip.class);
                startActivity(EvimEkran);
            }
        });

        // Wini stays null when the file cannot be read; the exception is only printed, and the
        // null check below turns that case into the warning dialog.
        Wini ini = null;
        try {
            ini = new Wini(new File(globals.getBaseDir()+"/EvimMobil"+"/Ayar.ini"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The dialog appears only when the settings file cannot be read or the depo key in the
        // DepoSetting section reads as an empty string.
        if (ini == null || String.valueOf(ini.get("DepoSetting", "depo")).equals("")) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Dikkat");
            alert.setMessage("Ayarlardan Depo Seçmelisiniz.");
            // Back and touches outside cannot dismiss the dialog. Only its button closes it,
            // through a null listener that just dismisses, so the user stays on this screen.
            alert.setCancelable(false);
            alert.setPositiveButton("Tamam", null);
            AlertDialog alert1 = alert.show();
            // getButton is called after show because the dialog's buttons exist only once it is
            // shown; the icon goes to the left of the button text.
            Button PositiveButton = alert1.getButton(AlertDialog.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }

    }
}
