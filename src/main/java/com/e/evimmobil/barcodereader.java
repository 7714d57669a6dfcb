package com.e.evimmobil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import app.trade.SessionState;

import b.b.b.c_2;

import c.f.b.n;

import e.a.a.b.a_2;

/**
 * Full-screen barcode scanner. The scanner view replaces any layout, and scan results arrive
 * through F.
 */
public class barcodereader extends c_2 implements a_2.b_2{

    public a_2 scanner;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")  //YÖN SABİTLENDİ
    public void onCreate(Bundle savedInstanceState) {  //Başlangıç
        super.onCreate(savedInstanceState);  // ilk oluştuğu satır

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // YÖNÜ ZORLADIK
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   //EKRANIN KAPANMASINI ENGELLEDİK
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); //KLAVYE AÇILINCA EKRAN KAYDIRILIR

        //////////////////////////////// TOOLBAR AYARLARI
        w();
        w().t("Evim");
        w().s("Barkod Okuyucu");
        w().n(true); //geri tuşunu gösterir
        w().o(true);

        scanner = new a_2(this);
        setContentView(scanner);
        // Clears the previous result so a caller never sees a stale code from an earlier scan.
        SessionState.baseUrl="";
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is attached before scanning resumes, so the first result has a receiver.
        scanner.setResultHandler(this);
        scanner.f();
        scanner.setFlash(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        scanner.setFlash(false);
        scanner.h();
        // After any pause this flag is false, so scans take the return-to-caller path unless
        // something sets it again.
        SessionState.loggedIn = false;
    }

    public void F(n rawResult) {
        if (SessionState.loggedIn){
            scanner.n(this);
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("Barkod= " + rawResult.f() + "\nFormat = " + rawResult.b().toString())
                    .show();
        } else {
            // A non-empty code is handed back through SessionState.baseUrl with RESULT_OK and
            // keyName "readerok". An empty code keeps the screen open.
            if (!rawResult.f().equals("")){
                SessionState.baseUrl = rawResult.f();
                Intent intent = new Intent();
                intent.putExtra("keyName","readerok");
                setResult(Activity.RESULT_OK,intent);
                finish();
            } else{
                scanner.n(this);}
        }
    }
}
