package app.trade;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * İzin kontrolü için gerekli bilgileri tutan sınıftır.
 **/
public class PermissionChecker
{
    /**
     * İzin istenecek faaliyet nesnesi
     **/
    public Activity activity;

    /**
     * Gerekli parametreler alınıyor.
     * @param pactivity Faaliyet nesnesi.
     **/
    public PermissionChecker (Activity pactivity)
    {
        // The activity is only used as the context for the permission checks.
        this.activity = pactivity;
    }
    
    /**
     * Depolama izninin olup olmadığını test eder.
     * @return Boolean Sonuç.
     **/
    public boolean hasStoragePermission()
    {
        // Reports only the current grant state and never requests the permission. Any result other
        // than PERMISSION_GRANTED gives false.
        int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Bluetooth izninin olup olmadığını test eder.
     * @return Boolean Sonuç.
     **/
    public boolean hasBluetoothPermission()
    {
        // Same check for BLUETOOTH: true only when the permission is granted.
        int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
}
