/*
 * Lists stock items from table kasa of URUN.dbs, filtered by a search term the user types or
 * scans, and lets the user pick one for the calling screen. loadStocks fills nine parallel lists,
 * one entry per row at the same index, and passes them to StokListAdapter. It chooses each row's
 * price column from the session's invoice type. The barcode button starts barcodereader with
 * request code 0; its result puts SessionState.scannedBarcode into the search box and reloads.
 * urunlistesecbutton stores the pressed button's tag in SessionState as the selected stock code
 * and ends the screen with RESULT_OK.
 */
package com.e.evimmobil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.trade.SessionState;
import app.trade.StokListAdapter;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class stokkartform  extends AppCompatActivity {

    /**
     * Session singleton. It supplies the base dir, the invoice type and the price column choices
     * read in loadStocks.
     */
    public SessionState settings;
    public ListView stockListView;
    public StokListAdapter stockAdapter;
    public EditText searchText;

    /**
     * Set by a row click or by urunlistesecbutton; only urunlistesecbutton copies it into
     * SessionState.
     */
    public String selectedStockCode="";

    /**
     * Parallel lists: index i of each holds one column of the i-th loaded row. The row click reads
     * stockCodeList by position.
     */
    public List<String> stockCodeList = new ArrayList<String>();
    public List<String> descriptionList = new ArrayList<String>();
    public List<String> barcodeList = new ArrayList<String>();
    public List<String> priceList = new ArrayList<String>();
    public List<String> unitList = new ArrayList<String>();
    public List<String> secondUnitList = new ArrayList<String>();
    public List<String> secondUnitFactorList = new ArrayList<String>();
    public List<String> secondUnitDivisorList = new ArrayList<String>();
    public List<String> taxRateList = new ArrayList<String>();

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home behaves as Back and is consumed.
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 0 is handled. Other codes, and results other than RESULT_OK, are ignored.
        switch(requestCode)
        {
            case (0) :
                if (resultCode==RESULT_OK)
                {
                    // Request code 0 is the barcode reader started below. On "readerok", the
                    // scanned value is read from SessionState.scannedBarcode and used as the search term.
                    String value=data.getStringExtra("keyName");
                    if (value.equals("readerok")){
                        searchText = (EditText)findViewById(R.id.stokaramatex);
                        searchText.setText(SessionState.scannedBarcode);
                        loadStocks();
                    }
                }
        }
    }
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stokkartform);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Ürünler");
        settings=SessionState.getInstance();
        getSupportActionBar().setSubtitle("v" + settings.getAppVersion());

        stockListView = (ListView)findViewById(R.id.stoklist);
        searchText = (EditText) findViewById(R.id.stokaramatex);

        // Clears any stock code left in the session, so an earlier selection is not returned
        // again. searchText must already be found here, because loadStocks reads it.
        settings = SessionState.getInstance();
        settings.setSelectedStockCode("");
        this.loadStocks();

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the Done action runs a search and is consumed. Other actions return false
                // and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    loadStocks();
                    return true;
                }
                return false;
            }
        });
        stockListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView6, View view, int position, long id) {
                view.getId();
                // Only records the code at the clicked position. Nothing is sent back and the
                // screen stays open.
                selectedStockCode = stockCodeList.get(position);
            }
        });

        final Button stokbarokubutton_bttn = (Button)findViewById(R.id.stokbarokubutton);
        stokbarokubutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 0 routes the reader's result to the matching case in
                // onActivityResult.
                final Intent barcodereaderEkran = new Intent(stokkartform.this, barcodereader.class);
                startActivityForResult(barcodereaderEkran, 0);
            }
        });
    }
    public void loadStocks() {
        // A non-blank box is trimmed and upper-cased, then matched as a substring of cinsi or as
        // the whole barkod. For example, " kalem" gives the args "%KALEM%" and "KALEM". A blank
        // box leaves the where clause empty and the args null.
        String aramasql="";
        String[] aramaargs=null;
        if(!searchText.getText().toString().trim().equals("")) {
            String aramatext = searchText.getText().toString().trim().toUpperCase();
            aramasql= "where cinsi like ? OR barkod = ?";
            aramaargs = new String[]{"%" + aramatext + "%", aramatext};
        }

        // All lists are cleared together, so they stay the same length and aligned by index.
        stockCodeList.clear();
        descriptionList.clear();
        barcodeList.clear();
        barcodeList.clear();
        priceList.clear();
        unitList.clear();
        taxRateList.clear();
        secondUnitList.clear();
        secondUnitFactorList.clear();
        secondUnitDivisorList.clear();

        // Opened read-write and closed after the rows are copied. The limit 1000 caps the list at
        // 1000 rows, whether or not a search term is given.
        SQLiteDatabase database = SQLiteDatabase.openDatabase(settings.getBaseDir()+"/EvimMobil/URUN.dbs",null,SQLiteDatabase.OPEN_READWRITE);
        Cursor rskasa = database.rawQuery("Select * from kasa " + aramasql +" limit 1000",aramaargs);

        // A NULL text column is listed as "".
        while (rskasa.moveToNext()){
            stockCodeList.add(Objects.toString(rskasa.getString(rskasa.getColumnIndex("stkod")), "").toUpperCase());
            descriptionList.add(Objects.toString(rskasa.getString(rskasa.getColumnIndex("cinsi")), "").toUpperCase());
            barcodeList.add(Objects.toString(rskasa.getString(rskasa.getColumnIndex("barkod")), "").toUpperCase());
            // Picks the price column. With invoice type "1" it uses "fiyat" + getSalePriceColumn(),
            // or brfiyat when that is null. With "2" it uses "fiyat" + getPurchasePriceColumn(), or
            // brfiyatal when that is null. Anything else uses brfiyat. For example, column "3" reads
            // column fiyat3.
            if (!"".equals(settings.getInvoiceType())) {
                if ("1".equals(settings.getInvoiceType())) {
                    if (settings.getSalePriceColumn()!=null){
                        priceList.add(rskasa.getString(rskasa.getColumnIndex("fiyat" + settings.getSalePriceColumn())));
                    }
                    else {
                        priceList.add(rskasa.getString(rskasa.getColumnIndex("brfiyat")));
                    }
                }
                else if ("2".equals(settings.getInvoiceType())) {
                    if (settings.getPurchasePriceColumn()!=null) {
                        priceList.add(rskasa.getString(rskasa.getColumnIndex("fiyat" + settings.getPurchasePriceColumn())));
                    }
                    else {
                        priceList.add(rskasa.getString(rskasa.getColumnIndex("brfiyatal")));
                    }
                }
                else {
                    priceList.add(rskasa.getString(rskasa.getColumnIndex("brfiyat")));
                }
            }
            else {
                priceList.add(rskasa.getString(rskasa.getColumnIndex("brfiyat")));
            }
            unitList.add(Objects.toString(rskasa.getString(rskasa.getColumnIndex("birim")), "").toUpperCase());
            secondUnitList.add(Objects.toString(rskasa.getString(rskasa.getColumnIndex("birim2")), "").toUpperCase());
            secondUnitFactorList.add(Objects.toString(rskasa.getString(rskasa.getColumnIndex("birim2car")), "").toUpperCase());
            secondUnitDivisorList.add(Objects.toString(rskasa.getString(rskasa.getColumnIndex("birim2bol")), "").toUpperCase());
            try {
                // The kdv text goes through settings.normalizeDecimal and is shown rounded to a
                // whole number. For example, if normalizeDecimal returns "7.5", "%.0f" gives "8",
                // and "18.0" gives "18". Anything that throws, such as text that is not a number,
                // is listed as "0".
                taxRateList.add(String.format("%.0f", Double.valueOf(settings.normalizeDecimal(rskasa.getString(rskasa.getColumnIndex("kdv"))))));
            }
            catch(Exception e){
                taxRateList.add("0");
            }
        }
        rskasa.close();
        database.close();
        // A new adapter is built over the refilled lists on every load.
        stockAdapter = new StokListAdapter((this), stockCodeList, descriptionList, barcodeList, priceList, unitList, taxRateList, secondUnitList, secondUnitFactorList, secondUnitDivisorList);
        stockListView.setAdapter(stockAdapter);
        // Clears the box and scannedBarcode after each load, so a consumed scan value is not reused by
        // the next search.
        searchText.setText("");
        searchText.clearFocus();

        SessionState.scannedBarcode="";

        // toggleSoftInput flips the keyboard, so it shows or hides depending on its current state.
        InputMethodManager imm = ((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    public void urunlistesecbutton(View v){
        Button bt = (Button)v;
        // The stock code is read from the pressed button's tag, not from a list position.
        selectedStockCode = bt.getTag().toString();

        SessionState EvimGenelClass= SessionState.getInstance();
        // The chosen code goes back through the session singleton. The result intent carries only
        // keyName "stok".
        EvimGenelClass.setSelectedStockCode(selectedStockCode);

        Intent ıntent = new Intent();
        ıntent.putExtra("keyName","stok");
        setResult(RESULT_OK,ıntent);
        finish();
    }
}
