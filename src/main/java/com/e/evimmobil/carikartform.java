/*
 * Account list screen. It reads up to 1000 rows of the cari table from cari.dbs into five parallel
 * lists and shows them through AccountListAdapter. Pressing Done in the search field reloads the
 * list filtered on unvan. Swiping a row reveals an Extre item that shows that account's balance
 * and its invoices from Fatura_Data.dbs. carilistesecbutton, given a button whose tag holds an
 * account code, stores the code in SessionState, returns RESULT_OK with keyName "cari" and closes
 * the screen.
 */
package com.e.evimmobil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.trade.AccountListAdapter;
import app.trade.SessionState;

import androidx.appcompat.app.AppCompatActivity;


import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class carikartform extends AppCompatActivity {

    public AccountListAdapter adapter;
    /**
     * The five lists are parallel: index i in each belongs to the same row, in query order. The
     * adapter reads them together, so they must always be cleared and filled together.
     */
    public List<String> kodList = new ArrayList<>();
    public List<String> unvanList = new ArrayList<>();
    public List<String> bakiyeList = new ArrayList<>();
    public List<String> ilList = new ArrayList<>();
    public List<String> telList = new ArrayList<>();

    public SwipeMenuListView cariList;
    public EditText searchField;

    public SessionState globals;
    /**
     * Code of the account last swiped or chosen. showExtre looks it up in kodList, which relies on
     * its being a value taken from that list.
     */
    public String selectedKod = "";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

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
        setContentView(R.layout.activity_carikartform);    // activity_carikartform.xml dosyasıyla layout ekranını tanıttık.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // YÖNÜ ZORLADIK
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   //EKRANIN KAPANMASINI ENGELLEDİK
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); //KLAVYE AÇILINCA EKRAN KAYDIRILIR

        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //geri tuşunu gösterir
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Cari Kartları");
        globals = SessionState.getInstance();
        getSupportActionBar().setSubtitle("v"+globals.getAppVersion()); //ALT BAŞLIK OLARAK APP VERISYONU

        ////////////////////////////////////////////////////////// LİST VIEW
        cariList = (SwipeMenuListView) findViewById(R.id.carilist);

        // The menu has a single item, so the click listener's index for it is 0; width 200 is in
        // pixels.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // "Extre" öğesini oluşturup menüye ekler
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                openItem.setBackground(R.drawable.fat_swipe_button);
                openItem.setWidth(200);
                openItem.setTitle("Extre");
                openItem.setTitleSize(14);
                openItem.setTitleColor(R.color.colorAccent);
                openItem.setIcon(R.drawable.cari1_32);
                menu.addMenuItem(openItem);
            }
        };

        cariList.setMenuCreator(creator);

        cariList.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeEnd(int position) {

            }
        });

        cariList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position indexes the parallel lists directly. The code goes into SessionState
                // before the switch, so it is stored even for an index with no case.
                selectedKod = kodList.get(position);
                final SessionState EvimGenelClass = SessionState.getInstance();
                EvimGenelClass.setSelectedAccountCode(selectedKod);
                switch (index) {
                    case 0:
                        showExtre();
                        break;
                }
            // Returning false lets the swipe menu close after the click.
            return false;
        }
        });

        ///////////////////////////////SEARCH VİEW
        searchField = (EditText) findViewById(R.id.cariaramatex);
        globals = SessionState.getInstance();
        // Any code chosen earlier is cleared before the first load, so a caller sees no stale
        // selection if this screen closes without a choice.
        globals.setSelectedAccountCode("");
        loadCariler();
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    loadCariler();
                    return true;
                }
                return false;
            }
        });
    }
    public void loadCariler(){
        String aramasql="";
        String[] aramaargs = null;
        // A blank search loads without a filter. Otherwise the trimmed, upper-cased text is bound
        // as a parameter: " ab " becomes "%AB%" and matches any unvan containing AB.
        if (!searchField.getText().toString().trim().equals("")) {
            aramasql = "where unvan like ?";
            aramaargs = new String[]{"%" + searchField.getText().toString().trim().toUpperCase() + "%"};
        }

        // Clearing before the query makes a reload replace rows rather than append to them; the
        // database is opened and closed on every load.
        kodList.clear();
        unvanList.clear();
        bakiyeList.clear();
        ilList.clear();
        telList.clear();

        SQLiteDatabase db = SQLiteDatabase.openDatabase(globals.getBaseDir()+"/EvimMobil"+"/cari.dbs",null,SQLiteDatabase.OPEN_READWRITE);
        Cursor rs = db.rawQuery("Select * from cari " + aramasql + " limit 1000", aramaargs);
        // A NULL column is listed as "".
        while(rs.moveToNext()) {
            kodList.add(Objects.toString(rs.getString(rs.getColumnIndex("kod")), "").toUpperCase());
            unvanList.add(Objects.toString(rs.getString(rs.getColumnIndex("unvan")), "").toUpperCase());
            bakiyeList.add(Objects.toString(rs.getString(rs.getColumnIndex("bakiye")), "").toUpperCase());
            ilList.add(Objects.toString(rs.getString(rs.getColumnIndex("il")), "").toUpperCase());
            telList.add(Objects.toString(rs.getString(rs.getColumnIndex("tel")), "").toUpperCase());
        }
        rs.close();
        db.close();

        adapter = new AccountListAdapter(this, kodList, unvanList, bakiyeList, ilList, telList);
        cariList.setAdapter(adapter);
    }

    /**
     * Extre of the swiped account: its balance and the invoices kept on the device for it
     * (Fatura_Data.dbs fatfis by carikod: date, invoice number, total). Without Fatura_Data.dbs
     * only the balance is shown.
     */
    public void showExtre(){
        // The balance is taken at the first index of selectedKod, so with duplicate codes the
        // first row's balance is shown.
        String extre = "Bakiye: " + bakiyeList.get(kodList.indexOf(selectedKod));
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(globals.getBaseDir()+"/EvimMobil"+"/Fatura_Data.dbs",null,SQLiteDatabase.OPEN_READWRITE);
            // selectedKod is the upper-cased value from kodList, so carikod is matched in that
            // form. Lines follow ascending id, each giving date, number and total separated by two
            // spaces.
            Cursor rs = db.rawQuery("Select * from fatfis where carikod = ? order by id", new String[]{selectedKod});
            while(rs.moveToNext()) {
                extre = extre + "\n" + rs.getString(rs.getColumnIndex("tarih")) + "  " + rs.getString(rs.getColumnIndex("fatno"))
                        + "  " + rs.getString(rs.getColumnIndex("FATFISGENTOPLAM"));
            }
            rs.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Extre");
        alert.setMessage(extre);
        alert.setPositiveButton("Tamam", null);
        AlertDialog alert1 = alert.show();
        Button PositiveButton = alert1.getButton(AlertDialog.BUTTON_POSITIVE);
        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
    }
    public void carilistesecbutton(View view) {
        final Button MyButton = (Button) view;
        // The button's tag must hold the account code; a null tag throws a NullPointerException
        // here.
        selectedKod = MyButton.getTag().toString();

        final SessionState EvimGenelClass = SessionState.getInstance();
        EvimGenelClass.setSelectedAccountCode(selectedKod);
        // The caller recognises this result by keyName "cari"; the code itself is passed only
        // through SessionState.
        Intent intent = new Intent();
        intent.putExtra("keyName","cari");
        setResult(Activity.RESULT_OK,intent);
        finish();
    }
}
