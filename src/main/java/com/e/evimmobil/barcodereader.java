/*
 * Camera barcode scanner screen that hands one code back to the screen that started it. The camera
 * runs, with the flash on, only between onResume and onPause. Normally a non-empty code is stored
 * in the static SessionState.scannedBarcode field and the screen finishes. When the
 * SessionState.showScanResult flag is set, each code is instead shown in a dialog and scanning
 * continues.
 */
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

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Full-screen barcode scanner. The scanner view replaces any layout, and scan results arrive
 * through handleResult.
 */
public class barcodereader extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    public ZXingScannerView scanner;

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
        getSupportActionBar().setTitle("Evim");
        getSupportActionBar().setSubtitle("Barkod Okuyucu");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //geri tuşunu gösterir
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        scanner = new ZXingScannerView(this);
        setContentView(scanner);
        // Cleared at start, so a caller that reads it after this screen closes without a scan, for
        // example by back, finds "" rather than an earlier code.
        SessionState.scannedBarcode="";
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is registered before the camera starts, so the first decode has a receiver.
        scanner.setResultHandler(this);
        scanner.startCamera();
        scanner.setFlash(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        scanner.setFlash(false);
        scanner.stopCamera();
        // Resetting the flag here limits display mode to one visible stretch. After a pause, codes
        // are returned to the caller unless something sets the flag again.
        SessionState.showScanResult = false;
    }

    public void handleResult(Result rawResult) {
        if (SessionState.showScanResult){
            // The preview is resumed before the dialog is built, so scanning goes on and later
            // codes open further dialogs.
            scanner.resumeCameraPreview(this);
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("Barkod= " + rawResult.getText() + "\nFormat = " + rawResult.getBarcodeFormat().toString())
                    .show();
        } else {
            // A non-empty code is handed back through SessionState.scannedBarcode with RESULT_OK and
            // keyName "readerok". An empty code keeps the screen open.
            if (!rawResult.getText().equals("")){
                SessionState.scannedBarcode = rawResult.getText();
                Intent intent = new Intent();
                intent.putExtra("keyName","readerok");
                setResult(Activity.RESULT_OK,intent);
                finish();
            } else{
                scanner.resumeCameraPreview(this);}
        }
    }
}
