/*
 * Shows up to 1000 rows of kasa as a list. loadStocks fills twelve parallel lists and hands them
 * to StokTakipListAdapter. It runs when the screen opens, when Done is pressed in the search field
 * and when the barcode reader returns. Each run clears the lists, queries with the current search
 * text, then empties the search field and the shared scanned barcode.
 */
package com.e.evimmobil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.trade.SessionState;
import app.trade.StokTakipListAdapter;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stock tracking list read from table kasa in URUN.dbs, with the shelf quantity and price of each
 * item. Searching works as in stokkartform: name contains or barcode equals, typed or scanned.
 */
public class Stoktakip extends AppCompatActivity {

    public SessionState settings;
    public ListView stockListView;
    public StokTakipListAdapter stockAdapter;
    public EditText searchText;

    /**
     * Parallel lists: index i in every list is the same kasa row.
     */
    public List<String> refList = new ArrayList<>();
    public List<String> barcodeList = new ArrayList<>();
    public List<String> stockCodeList = new ArrayList<>();
    public List<String> nameList = new ArrayList<>();
    public List<String> vatList = new ArrayList<>();
    public List<String> unitList = new ArrayList<>();
    public List<String> shelfQtyList = new ArrayList<>();
    public List<String> shelfPriceList = new ArrayList<>();
    public List<String> group1List = new ArrayList<>();
    public List<String> group2List = new ArrayList<>();
    public List<String> group3List = new ArrayList<>();
    public List<String> group4List = new ArrayList<>();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves like the Back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the barcode reader; its code is searched.
        if (requestCode == 0 && resultCode == RESULT_OK && "readerok".equals(data.getStringExtra("keyName"))) {
            // The code comes from the static SessionState.scannedBarcode, while the result intent
            // only carries the readerok mark. It is put into the field because loadStocks reads
            // its term from there.
            searchText.setText(SessionState.scannedBarcode);
            loadStocks();
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stoktakip);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Stok Takip");
        settings = SessionState.getInstance();
        getSupportActionBar().setSubtitle("v" + settings.getAppVersion());

        stockListView = (ListView) findViewById(R.id.stoktakiplist);
        searchText = (EditText) findViewById(R.id.stoktakiparamatex);
        // The first load runs with an empty field, so it lists all rows up to the limit.
        loadStocks();

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning false for other actions leaves them to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loadStocks();
                    return true;
                }
                return false;
            }
        });

        Button barcodeButton = (Button) findViewById(R.id.stoktakipbarokubutton);
        barcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 0 is the one onActivityResult checks for the reader.
                startActivityForResult(new Intent(Stoktakip.this, barcodereader.class), 0);
            }
        });
    }

    /**
     * Empty search text lists every row, otherwise cinsi containing the term or barkod equal to
     * it. At most 1000 rows are read.
     */
    public void loadStocks() {
        String where = "";
        String[] args = null;
        // Upper-casing makes the exact barkod match work against codes stored in capitals;
        // SQLite's like already ignores ASCII case.
        String term = searchText.getText().toString().trim().toUpperCase();
        if (!term.equals("")) {
            where = "where cinsi like ? OR barkod = ?";
            // The term is bound twice, wrapped in % for the contains match and bare for the exact
            // barcode: "CAY" finds any name holding CAY or a barcode equal to CAY. A typed % or _
            // acts as a wildcard.
            args = new String[]{"%" + term + "%", term};
        }
        // columns and targets are paired by index; a new column needs a list at the same place in
        // both arrays and in the adapter call.
        String[] columns = {"ref", "barkod", "stkod", "cinsi", "kdv", "birim", "rafmiktar", "raffiyat", "grup1", "grup2", "grup3", "grup4"};
        List[] targets = {refList, barcodeList, stockCodeList, nameList, vatList, unitList, shelfQtyList, shelfPriceList, group1List, group2List, group3List, group4List};
        for (List target : targets) {
            // The same list objects are emptied and refilled; the adapter is rebuilt over them
            // below.
            target.clear();
        }

        SQLiteDatabase database = SQLiteDatabase.openDatabase(settings.getBaseDir() + "/EvimMobil/URUN.dbs", null, SQLiteDatabase.OPEN_READWRITE);
        // where is either empty or the fixed text above, and the term goes only through args; with
        // no search, args is null and there are no placeholders.
        Cursor rs = database.rawQuery("Select * from kasa " + where + " limit 1000", args);
        while (rs.moveToNext()) {
            for (int c = 0; c < columns.length; c++) {
                // A null cell becomes "null" through String.valueOf and then "NULL" after
                // upper-casing, so empty cells show as NULL.
                targets[c].add(String.valueOf(rs.getString(rs.getColumnIndex(columns[c]))).toUpperCase());
            }
        }
        rs.close();
        database.close();
        // A new adapter is made on every load, over the same list objects.
        stockAdapter = new StokTakipListAdapter(this, refList, barcodeList, stockCodeList, nameList, vatList, unitList,
                shelfQtyList, shelfPriceList, group1List, group2List, group3List, group4List);
        stockListView.setAdapter(stockAdapter);
        // Clearing the field after the load means the next Done with nothing typed lists
        // everything again.
        searchText.setText("");
        // Cleared so an old scan is not searched again.
        SessionState.scannedBarcode = "";
    }
}
