/*
 * Edits a print label design: an ordered list of rows, each describing one printed item. A row
 * holds its type, placement, value, alignment, font flags, barcode settings and top, left, width
 * and height, kept as 19 parallel string lists where one index is one row. loadList fills these
 * lists from PrintLabel.Json under the app's external files directory. Every change (saveItem,
 * confirmDelete, moveItem) goes through saveToFile, which writes all rows back as a JSON array and
 * then calls loadList again. A list panel and an edit panel share the screen, with mode and the
 * menu items following the visible one. Printer name, width, height and paper type live in
 * Ayar.ini and are written as soon as they change.
 */
package com.e.evimmobil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.trade.PrintListAdapter;

import org.ini4j.Wini;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class printtasarim extends AppCompatActivity {
/**
 * Picks the panel showPanel displays: LIST goes with mode 1 and the list panel, KAYIT with mode 2
 * and the edit panel.
 */
public enum PanelMode {
    LIST,
    KAYIT
}

      /**
       * The edit panel holds the row fields that saveItem reads and editItem fills; it is hidden
       * whenever listPanel is shown.
       */
      public ConstraintLayout editPanel;
     /**
      * Printer size fields; each edit is written to Ayar.ini at once by the text watchers set up
      * in onCreate.
      */
     public EditText printerWidthEdit,printerHeightEdit;
     /**
      * Each row spinner's selected position is saved as the number before '#' in its row string,
      * and editItem restores the selection from that number. The entry order of these spinners
      * must therefore stay fixed once designs are saved, or saved rows would select different
      * entries.
      */
     public Spinner tipSpinner, konumSpinner, fontSpinner, hizaSpinner, barTypeSpinner, barhSpinner, barwSpinner, barmodulSpinner,kagitSpinner;
    /**
     * The value and placement fields are stored as their text twice, joined by '#', and editItem
     * puts the first part back.
     */
    public EditText valueEdit, topEdit, heightEdit, widthEdit,leftEdit;
    public BluetoothDevice selectedDevice;
    /**
     * The shared BluetoothConnector instance; its isPrinterAddress decides which bonded devices
     * onCreate offers in the printer spinner.
     */
    public vendor.label.bluetooth.connection.BluetoothConnector deviceFilter;
    /**
     * Flag checkboxes; each is saved as "true#label" or "false# " and restored with
     * Boolean.valueOf on the part before '#'.
     */
    public CheckBox boldCheck, underlineCheck, reverseCheck, fontBCheck, barValTipCheck;
    /**
     * Rebuilt on every loadList over the row lists below and set on printList there.
     */
    public PrintListAdapter adapter;
    /**
     * Name read from the Printername key of Ayar.ini. It is empty when none is saved, because the
     * text "null" that a missing key yields is stripped.
     */
    public String printerName="";
    public ConstraintLayout listPanel;
    /**
     * 1 while the list panel shows and 2 while the edit panel shows; onKeyDown,
     * onOptionsItemSelected and showPanel all depend on it.
     */
    public Integer mode = 1;
    /**
     * Each of the following lists holds one string per design row, and all must keep the same
     * length and order. loadList fills them, saveItem appends or overwrites, confirmDelete removes
     * and moveItem swaps the same index in every one. Most entries have the form "position#label",
     * e.g. "4#EAN13"; siraNoList holds the row number.
     */
    public List<String> siraNoList = new ArrayList<>();
    public List<String> tipList = new ArrayList<>();
    public List<String> konumList = new ArrayList<>();
    public List<String> valueList = new ArrayList<>();
    public List<String> hizaList = new ArrayList<>();
    public List<String> fontList = new ArrayList<>();
    public List<String> fontBoldList = new ArrayList<>();
    public List<String> fontUnderList = new ArrayList<>();
    public List<String> fontTersList = new ArrayList<>();
    public List<String> fontBList = new ArrayList<>();
    public List<String> barTypeList = new ArrayList<>();
    public List<String> barhList = new ArrayList<>();
    public List<String> barwList = new ArrayList<>();
    public List<String> barmodulList = new ArrayList<>();
    public List<String> barValTipList = new ArrayList<>();
    public List<String> topList = new ArrayList<>();
    public List<String> widthList = new ArrayList<>();
    public List<String> leftList = new ArrayList<>();
    public List<String> heightList = new ArrayList<>();
    /**
     * Shows the design rows through adapter; its item clicks drive editing, deleting and moving
     * rows.
     */
    public ListView printList;
    /**
     * Kept from onCreateOptionsMenu so showPanel can show and hide the new and save items;
     * showPanel needs it set first.
     */
    public Menu menu;


    @Override
    // Öğe menüsünü şişirir; bu, varsa eylem çubuğuna öğeler ekler.
    @SuppressLint("RestrictedApi")
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menü kaynağını Etkinlik'e şişirin.
        getMenuInflater().inflate(R.menu.printtasarim, menu);
        // Stored before anything can call showPanel, which reads menu items from it.
        this.menu = menu;
        // The activity opens on the list panel, so the save item starts hidden until
        // showPanel(KAYIT) shows it.
        MenuItem item = menu.findItem(R.id.printkaydetmenu);
        if (item != null) {
            item.setVisible(false);
        }
        // On the AppCompat menu class, setOptionalIconsVisible lets overflow items show their
        // icons. It is a restricted API, which the RestrictedApi suppression on this method
        // covers.
        if (menu instanceof MenuBuilder) {
            MenuBuilder m = (MenuBuilder) menu;
            m.setOptionalIconsVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in both modes. On the list panel it closes the activity; on the edit
        // panel it returns to the list without saving, so the row lists are left unchanged.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mode == 1) {
                finish();
                super.onBackPressed();
            }
            if (mode == 2)
                showPanel(PanelMode.LIST);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    // Eylem çubuğu öğesi widget'ına tıklandıkça bu yöntem çalışır
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow leaves the activity only from the list panel. From the edit panel it
        // switches back to the list and then falls through to the super call at the end.
        if (id == android.R.id.home) {
            if (mode == 1)
            {
                super.onBackPressed();
                return true;
            }
            if (mode == 2)
                showPanel(PanelMode.LIST);
        }
        // New clears the edit fields and resets the tag so the next save appends a row. Save
        // writes the fields into the lists and then the file.
        if (id == R.id.printyenimenu)
            newItem();
       if (id == R.id.printkaydetmenu){
            saveItem();
            }

        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @SuppressLint({"SourceLockedOrientationActivity", "WrongViewCast", "ResourceType"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printtasarim);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The screen stays on while this activity is shown. Adjust-pan moves the window so the
        // focused field stays visible above the keyboard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The title matches the list panel, which is the one visible at start.
        getSupportActionBar().setTitle("Tasarım Listesi");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Only the list panel is visible at start, matching mode 1 and the hidden save menu item.
        editPanel = findViewById(R.id.editPanel);
        editPanel.setVisibility(View.INVISIBLE);
        // Initiate the Layout
        listPanel = findViewById(R.id.listpanel);
        listPanel.setVisibility(View.VISIBLE);

        topEdit = findViewById(R.id.etk_top);
        heightEdit = findViewById(R.id.etk_height);
        widthEdit = findViewById(R.id.etk_width);
        leftEdit = findViewById(R.id.etk_left);
        printList = findViewById(R.id.printlist);
        // Clicks are dispatched on the id of the view passed in. Edit opens the row in the edit
        // panel, delete asks for confirmation, and the arrow buttons call moveItem with 1 for up
        // and 2 for down. An id matching none of the four does nothing.
        printList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos,
                                            long id) {
                        long viewId = view.getId();
                        if (viewId == R.id.printdegistirbutton) {
                            editItem(pos);
                        } else if (viewId == R.id.printsilbutton) {
                            confirmDelete(pos);
                        } else if (viewId == R.id.yukaributton) {
                            moveItem(1, pos);
                        } else if (viewId == R.id.asagibutton) {
                            moveItem(2, pos);
                        }
                    }

                });








        // TipSpinner Değişkene ata ve dolduruyoruz.
        tipSpinner = findViewById(R.id.TIP_);
        // An empty tag means the edit panel holds a new row; saveItem appends in that case, and
        // editItem replaces the tag with the row index.
        tipSpinner.setTag("");
        // The index of each entry is what a saved row stores for TIP. A row saved as "10#Barkod"
        // restores selection 10 in editItem, so inserting or reordering entries would shift what
        // existing rows mean.
        ArrayList<String> TIP_spin_strings = new ArrayList<>();
        TIP_spin_strings.add(0, "Tex");
        TIP_spin_strings.add(1, "Boş Satır");
        TIP_spin_strings.add(2, "Stok Kodu");
        TIP_spin_strings.add(3, "Stok Açıklaması");
        TIP_spin_strings.add(4, "Birim");
        TIP_spin_strings.add(5, "Fiyat");
        TIP_spin_strings.add(6, "Fiyat B");
        TIP_spin_strings.add(7, "F.D.Tarihi");
        TIP_spin_strings.add(8, "Mensei");
        TIP_spin_strings.add(9, "Yerli Üretim Logo");
        TIP_spin_strings.add(10, "Barkod");
        ArrayAdapter TIP_spin_spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, TIP_spin_strings);
        tipSpinner.setAdapter(TIP_spin_spinnerAdapter);
        tipSpinner.setSelection(0);

        // kagit Spinner Değişkene ata ve dolduruyoruz.
        kagitSpinner = findViewById(R.id.kagitturspin);
        // Unlike the row spinners, this one is saved by its display text, under Printerpaper in
        // Ayar.ini, and matched back by text further down.
        ArrayList<String> kagitturspin_spin_strings = new ArrayList<String>();
        kagitturspin_spin_strings.add(0, "Düz Kagıt");
        kagitturspin_spin_strings.add(1, "Aralıklı Etiket");
        ArrayAdapter kagitturspin__spin_spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, kagitturspin_spin_strings);
        kagitSpinner.setAdapter(kagitturspin__spin_spinnerAdapter);
        kagitSpinner.setSelection(0);


        // KonumSpinner Değişkene ata ve dolduruyoruz.
        konumSpinner = findViewById(R.id.KONUM_);
        ArrayList<String> KONUM_spin_strings = new ArrayList<String>();
        KONUM_spin_strings.add(0, "Yeni Satır");
        KONUM_spin_strings.add(1, "Öncekinin Yanına");
        ArrayAdapter KONUM_spin_spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, KONUM_spin_strings);
        konumSpinner.setAdapter(KONUM_spin_spinnerAdapter);
        konumSpinner.setSelection(0);

        valueEdit = findViewById(R.id.VALUE_);

        // Barcode types; the selected index is saved in BARKODTYPE, e.g. position 11 as
        // "11#Code128".
        barTypeSpinner = findViewById(R.id.bartip_);
        ArrayList<String> bartip_strings = new ArrayList<String>();
        bartip_strings.add(0, "UPC-A");
        bartip_strings.add(1, "UPC-E");
        bartip_strings.add(2, "EAN-AUTO");
        bartip_strings.add(3, "EAN8");
        bartip_strings.add(4, "EAN13");
        bartip_strings.add(5, "JAN8");
        bartip_strings.add(6, "JAN13");
        bartip_strings.add(7, "ITF");
        bartip_strings.add(8, "Codabar");
        bartip_strings.add(9, "Code39");
        bartip_strings.add(10, "Code93");
        bartip_strings.add(11, "Code128");
        bartip_strings.add(12, "QRCode");
        ArrayAdapter bartip_stringsspinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, bartip_strings);
        barTypeSpinner.setAdapter(bartip_stringsspinnerAdapter);
        barTypeSpinner.setSelection(0);


        // Font choices; position 0 is the default set here and by newItem, saved as "0#Font(1)".
        fontSpinner = findViewById(R.id.fontspin);
        ArrayList<String> fontspin__strings = new ArrayList<String>();
        fontspin__strings.add(0, "Font(1)");
        fontspin__strings.add(1, "Font(2)");
        fontspin__strings.add(2, "Font(3)");
        fontspin__strings.add(3, "Font(4)");
        fontspin__strings.add(4, "Font(5)");
        fontspin__strings.add(5, "Font(6)");
        fontspin__strings.add(6, "Font(7)");
        fontspin__strings.add(7, "FontB(1)");
        fontspin__strings.add(8, "FontB(2)");
        fontspin__strings.add(9, "FontB(3)");
        fontspin__strings.add(10, "FontB(4)");
        ArrayAdapter fontspin__stringsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, fontspin__strings);
        fontSpinner.setAdapter(fontspin__stringsAdapter);
        fontSpinner.setSelection(0);


        boldCheck = findViewById(R.id.boldcek);
        underlineCheck = findViewById(R.id.undercek);
        reverseCheck = findViewById(R.id.terscek);
        fontBCheck = findViewById(R.id.fontbcek);
        barValTipCheck = findViewById(R.id.barvaltip_);

        // Alignment choices, saved in HIZA as position and text, e.g. "1#Orta".
        hizaSpinner = findViewById(R.id.hizaspin);
        ArrayList<String> hizaspin_strings = new ArrayList<>();
        hizaspin_strings.add(0, "Sol");
        hizaspin_strings.add(1, "Orta");
        hizaspin_strings.add(2, "Sağ");
        ArrayAdapter hizaspin_stringsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, hizaspin_strings);
        hizaSpinner.setAdapter(hizaspin_stringsAdapter);
        hizaSpinner.setSelection(0);


        // Bar height choices; the row stores index and text, so selection 2 is saved as "2#50".
        barhSpinner = findViewById(R.id.barh);
        ArrayList<String> barhspin__strings = new ArrayList<String>();
        barhspin__strings.add(0, "30");
        barhspin__strings.add(1, "40");
        barhspin__strings.add(2, "50");
        barhspin__strings.add(3, "60");
        barhspin__strings.add(4, "70");
        ArrayAdapter barhspin_stringsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, barhspin__strings);
        barhSpinner.setAdapter(barhspin_stringsAdapter);
        barhSpinner.setSelection(0);

        // Bar width choices; the default selection 0 is saved as "0#1".
        barwSpinner = findViewById(R.id.barw);
        ArrayList<String> barwspin__strings = new ArrayList<String>();
        barwspin__strings.add(0, "1");
        barwspin__strings.add(1, "2");
        barwspin__strings.add(2, "3");
        barwspin__strings.add(3, "4");
        barwspin__strings.add(4, "5");
        barwspin__strings.add(5, "6");
        ArrayAdapter barwspin_stringsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, barwspin__strings);
        barwSpinner.setAdapter(barwspin_stringsAdapter);
        barwSpinner.setSelection(0);

        // Module size choices; the default selection 0 is saved as "0#3".
        barmodulSpinner = findViewById(R.id.barmodul);
        ArrayList<String> hbarmodulspin__strings = new ArrayList<String>();
        hbarmodulspin__strings.add(0, "3");
        hbarmodulspin__strings.add(1, "4");
        hbarmodulspin__strings.add(2, "5");
        hbarmodulspin__strings.add(3, "6");
        hbarmodulspin__strings.add(4, "7");
        hbarmodulspin__strings.add(5, "8");
        hbarmodulspin__strings.add(6, "9");
        hbarmodulspin__strings.add(7, "10");
        ArrayAdapter hbarmodulspin__stringsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, hbarmodulspin__strings);
        barmodulSpinner.setAdapter(hbarmodulspin__stringsAdapter);
        barmodulSpinner.setSelection(0);

        printerWidthEdit = findViewById(R.id.genisliktex);
        // Every keystroke reopens Ayar.ini, sets Printerwidth/name to the whole current text and
        // stores the file. An IOException only shows its message in a toast. The setText from the
        // ini read below also fires this watcher, writing the same value back.
        printerWidthEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    Wini ini = new Wini(new File(getExternalFilesDir(null).getAbsolutePath(), "/EvimMobil/Ayar.ini"));
                    ini.put("Printerwidth", "name", printerWidthEdit.getText().toString());
                    ini.store();
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        printerHeightEdit = findViewById(R.id.yuksekliktex);
        // Same as the width watcher, for Printerheight/name.
        printerHeightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    Wini ini = new Wini(new File(getExternalFilesDir(null).getAbsolutePath(), "/EvimMobil/Ayar.ini"));
                    ini.put("Printerheight", "name", printerHeightEdit.getText().toString());
                    ini.store();
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        final Spinner Bluetoothspin_spin = findViewById(R.id.yazicispin);
        // Writes the selected device name to Printername/name on each selection, including the one
        // made by setSelection further down. That selection must therefore land on the saved name,
        // or the saved name would be replaced.
        Bluetoothspin_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Wini ini = new Wini(new File(getExternalFilesDir(null).getAbsolutePath(), "/EvimMobil/Ayar.ini"));
                    ini.put("Printername", "name", Bluetoothspin_spin.getSelectedItem().toString());
                    ini.store();
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        final Spinner kagitturspin__spin = findViewById(R.id.kagitturspin);
        // Stores the paper type by its display text under Printerpaper/value.
        kagitturspin__spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Wini ini = new Wini(new File(getExternalFilesDir(null).getAbsolutePath(), "/EvimMobil/Ayar.ini"));
                    ini.put("Printerpaper", "value", kagitturspin__spin.getSelectedItem().toString());
                    ini.store();
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Settings are read after the listeners are attached, so restoring the width and height
        // fields also rewrites them into the file. A missing key comes back as null, which
        // String.valueOf turns into the text "null"; the replace maps it to "" for names and to
        // "0" for sizes.
        try {
            //Dosyay yolunu belirtiyoruz
            Wini ini = new Wini(new File(getExternalFilesDir(null).getAbsolutePath(), "/EvimMobil/Ayar.ini"));
            printerName = String.valueOf(ini.get("Printername", "name")).replace("null", "");
            printerWidthEdit.setText(String.valueOf(ini.get("Printerwidth", "name")).replace("null", "0"));
            printerHeightEdit.setText(String.valueOf(ini.get("Printerheight", "name")).replace("null", "0"));
            String kagitturspin__spinstr = String.valueOf(ini.get("Printerpaper", "value")).replace("null", "");
            // Matches by display text. If the saved text is empty or not in the list, the spinner
            // keeps position 0 from the setup above.
            for (int i = 0; i < kagitturspin__spin.getCount(); i++) {
                if (kagitturspin__spin.getItemAtPosition(i).equals(kagitturspin__spinstr)) {
                    kagitturspin__spin.setSelection(i);
                    break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }


        // The connector supplies isPrinterAddress, used below to decide which bonded devices are
        // listed.
        deviceFilter = vendor.label.bluetooth.connection.BluetoothConnector.getInstance();
        deviceFilter.setEnabled(false);
        // Intent'i açıyoruz.
        Intent enableBluetooth;

        // Bluetooth aygıtını elde ediyoruz.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Eğer Bluetooth adaptörü boş ise, Bluetooth desteklenmiyor.
        if (mBluetoothAdapter != null) {
            // Eğer Bluetooth etkin değilse açılmasını istiyoruz.
            if (!mBluetoothAdapter.isEnabled()) {
                // startActivityForResult returns at once, so the device list below is built from
                // whatever getBondedDevices reports now.
                enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }
            // Bağlı aygıtları spinnere atıyoruz.
            List<String> Bluetoothspinlist = new ArrayList<>();
            // The blank first entry allows "no printer". A saved name that is not among the listed
            // devices (Bluetooth off, or the list unreadable) is added after them, so the selection
            // below keeps it instead of writing the blank entry over it.
            Bluetoothspinlist.add("");
            try {
                // Any exception here, such as a missing Bluetooth permission, only shows a toast
                // and leaves the list with the entries added so far.
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                for (BluetoothDevice bt : pairedDevices) {
                    // selectedDevice ends up holding the last bonded device iterated, whether or
                    // not it passed the filter. A device whose name is not known yet is not listed,
                    // since the printer is saved by its name.
                    selectedDevice = bt;
                    if (deviceFilter.isPrinterAddress(selectedDevice.getAddress()) && selectedDevice.getName() != null) {
                        Bluetoothspinlist.add(selectedDevice.getName());
                    }
                }
            } catch (Exception ie) {
                Toast.makeText(getApplicationContext(), String.valueOf(ie.getMessage()), Toast.LENGTH_SHORT).show();
            }
            if (!Bluetoothspinlist.contains(printerName)) {
                Bluetoothspinlist.add(printerName);
            }
            // Gösterilecek veriler adaptere aktarılır
            ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, Bluetoothspinlist);

            // Açılır liste stili seçildiğinde (görünümü aşağı açılır)
            dataAdapter1
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // Adaptörü spinnere bağlıyoruz
            Bluetoothspin_spin.setAdapter(dataAdapter1);
            // The saved name is always in the list after the contains check, so the loop finds it;
            // an empty saved name selects the blank first entry at index 0.
            Bluetoothspin_spin.setSelection(AdapterView.INVALID_POSITION);
            for (int i = 0; i < Bluetoothspin_spin.getCount(); i++) {
                if (Bluetoothspin_spin.getItemAtPosition(i).equals(printerName)) {
                    Bluetoothspin_spin.setSelection(i);
                    break;
                }
            }

        } else {
            // Without a Bluetooth adapter the printer spinner gets no items, so its listener never
            // writes a name.
            Toast.makeText(getApplicationContext(), "Bluetooth Kapalı Yada Meşgul", Toast.LENGTH_SHORT).show();
        }
        // The design rows load last, after every view they use has been found.
        loadList();

    }

    /**
     * Switches between the two panels and keeps mode, title and menu items in step. It reads items
     * from menu, so it must run after onCreateOptionsMenu.
     */
    public void showPanel(PanelMode tip) {
        switch (tip) {
            case KAYIT:
                mode = 2;
                getSupportActionBar().setTitle("Tasarım Kayıt");
                editPanel.setVisibility(View.VISIBLE);
                menu.findItem(R.id.printkaydetmenu).setVisible(true);
                listPanel.setVisibility(View.INVISIBLE);
                menu.findItem(R.id.printyenimenu).setVisible(false);
                break;
            case LIST:
                mode = 1;
                getSupportActionBar().setTitle("Tasarım Listesi");
                editPanel.setVisibility(View.INVISIBLE);
                menu.findItem(R.id.printkaydetmenu).setVisible(false);
                listPanel.setVisibility(View.VISIBLE);
                menu.findItem(R.id.printyenimenu).setVisible(true);
                break;
        }
    }

    /**
     * The adapter is built over the list fields, which are then emptied and refilled in place
     * rather than reassigned. The adapter therefore keeps the same list objects as the rest of the
     * class.
     */
    public void loadList() {
        adapter = new PrintListAdapter(this, siraNoList, tipList, konumList, valueList, hizaList, fontList, fontBoldList, fontUnderList, fontTersList,
                fontBList, barTypeList, barhList, barwList, barmodulList, barValTipList, topList, widthList, leftList, heightList);
        siraNoList.clear();
        tipList.clear();
        konumList.clear();
        valueList.clear();
        hizaList.clear();
        fontList.clear();
        fontBoldList.clear();
        fontUnderList.clear();
        fontTersList.clear();
        fontBList.clear();
        barTypeList.clear();
        barhList.clear();
        barwList.clear();
        barmodulList.clear();
        barValTipList.clear();
        topList.clear();
        widthList.clear();
        leftList.clear();
        heightList.clear();

        // Lines are joined without separators, which JSON allows because line breaks are only
        // whitespace between tokens. Any read failure, including a missing file, is swallowed and
        // leaves the string empty.
        String jArrayStr = "";
        try {
            File ayarfile = new File(getExternalFilesDir(null).getAbsolutePath(), "/EvimMobil/PrintLabel.Json");
            FileInputStream fin = new FileInputStream(ayarfile);
            BufferedReader myReader = new BufferedReader(
                    new InputStreamReader(fin));
            String aDataRow = "";
            new StringBuilder();
            while ((aDataRow = myReader
                    .readLine()) != null) {
                jArrayStr += aDataRow;
            }
            myReader.close();
            fin.close();
        } catch (Exception ex) {

        }
        try {
            // An empty or malformed string makes the JSONArray constructor throw. Control then
            // reaches the dialog below with all lists left empty.
            JSONArray jsonArrayload = new JSONArray(jArrayStr);
            // The first pass grows every list to the row count with empty placeholders, so the
            // second pass can fill them by index with set.
            for (int i = 0; i < jsonArrayload.length(); i++) {
                siraNoList.add("");
                tipList.add("");
                konumList.add("");
                valueList.add("");
                hizaList.add("");
                fontList.add("");
                fontBoldList.add("");
                fontUnderList.add("");
                fontTersList.add("");
                fontBList.add("");
                barTypeList.add("");
                barhList.add("");
                barwList.add("");
                barmodulList.add("");
                barValTipList.add("");
                topList.add("");
                widthList.add("");
                leftList.add("");
                heightList.add("");
                printList.setAdapter(adapter);
            }

            // The stored SIRANO is not read; the row number is rebuilt as i + 1, so a file of
            // three rows always yields 1, 2, 3 in file order.
            JSONArray jsonArray = new JSONArray(jArrayStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject Objectget = jsonArray.getJSONObject(i);
                Integer position = i;
                siraNoList.set(position, String.valueOf(i + 1));
                // getString throws if a key is missing, which ends the load in the dialog with
                // later rows left as placeholders. The replace strips the text "null" that a JSON
                // null becomes.
                tipList.set(position, Objectget.getString("TIP").replace("null", ""));
                konumList.set(position, Objectget.getString("KONUM").replace("null", ""));
                valueList.set(position, Objectget.getString("VALUE").replace("null", ""));
                hizaList.set(position, Objectget.getString("HIZA").replace("null", ""));
                fontList.set(position, Objectget.getString("FONT").replace("null", ""));
                fontBoldList.set(position, Objectget.getString("FONT_BOLD").replace("null", ""));
                fontUnderList.set(position, Objectget.getString("FONT_UNDER").replace("null", ""));
                fontTersList.set(position, Objectget.getString("FONT_TERS").replace("null", ""));
                fontBList.set(position, Objectget.getString("FONT_B").replace("null", ""));
                barTypeList.set(position, Objectget.getString("BARKODTYPE").replace("null", ""));
                barhList.set(position, Objectget.getString("BARH").replace("null", ""));
                barwList.set(position, Objectget.getString("BARW").replace("null", ""));
                barmodulList.set(position, Objectget.getString("BARMODUL").replace("null", ""));
                barValTipList.set(position, Objectget.getString("BARVALTIP").replace("null", ""));
                topList.set(position, Objectget.getString("TOP").replace("null", ""));
                widthList.set(position, Objectget.getString("WIDTH").replace("null", ""));
                leftList.set(position, Objectget.getString("LEFT").replace("null", ""));
                heightList.set(position, Objectget.getString("HEIGHT").replace("null", ""));
                printList.setAdapter(adapter);
            }
        } catch (Exception ex) {
            // The dialog shows the exception message, the line number of its first stack frame and
            // its cause. It cannot be cancelled, only closed with its button.
            android.app.AlertDialog.Builder Dialogbuilder = new android.app.AlertDialog.Builder(this);
            Dialogbuilder
                    .setTitle("Dikkat")
                    .setMessage(
                            "Tasarım Yukleme " + ex.getMessage() + "\n" + ex.getStackTrace()[0].getLineNumber()
                                    + "\n" + ex.getCause())
                    .setCancelable(false)
                    .setPositiveButton("Tamam", null);
            // The button exists only after show(), so its icon is set afterwards.
            AlertDialog genelDialogbuildershow = Dialogbuilder.show();
            Button PositiveButton = genelDialogbuildershow
                    .getButton(DialogInterface.BUTTON_POSITIVE);
            PositiveButton
                    .setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ok1_16, 0, 0, 0);
        }
    }

    /**
     * Resets the tag first so saveItem appends a new row. The field resets sit in a try whose
     * failures are ignored, and the edit panel opens either way.
     */
    public void newItem() {
        tipSpinner.setTag("");
        try {
            tipSpinner.setSelection(0);
            konumSpinner.setSelection(0);
            valueEdit.setText("");
            hizaSpinner.setSelection(0);
            fontSpinner.setSelection(0);
            boldCheck.setChecked(false);
            underlineCheck.setChecked(false);
            reverseCheck.setChecked(false);
            fontBCheck.setChecked(false);
            barTypeSpinner.setSelection(0);
            barhSpinner.setSelection(0);
            barwSpinner.setSelection(0);
            barmodulSpinner.setSelection(0);
            barValTipCheck.setChecked(false);
            topEdit.setText("0");
            leftEdit.setText("0");
            heightEdit.setText("0");
            widthEdit.setText("0");
        } catch (Exception ignored) {
        }
        showPanel(PanelMode.KAYIT);
    }

    /**
     * Stores pos in the tag so saveItem overwrites that row. Each field is then restored from the
     * part of its row string before the first '#'.
     */
    public void editItem(int pos) {
        try {
            tipSpinner.setTag(pos);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), String.valueOf("TIP SetTag\n" + ex.getMessage()), Toast.LENGTH_SHORT).show();
        }
        try {
            // For a stored "10#Barkod" this selects position 10. An empty string splits to one
            // empty element, so Integer.valueOf("") throws and the catch shows a toast naming the
            // field while the spinner keeps its selection. A zero-length split only comes from a
            // string of '#' alone, and the replacement array then holds null. Each field has its
            // own try, so one failure does not stop the rest.
            String[] separated = tipList.get(pos).split("#");
            if (separated.length == 0) {
                separated = new String[1];
            }
            tipSpinner.setSelection(Integer.valueOf(separated[0]));
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), String.valueOf("TIP\n" + ex.getMessage()), Toast.LENGTH_SHORT).show();
        }
        try {
            String[] separated = konumList.get(pos).split("#");
            if (separated.length == 0) {
                separated = new String[1];
            }
            konumSpinner.setSelection(Integer.valueOf(separated[0]));
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), String.valueOf("KONUM\n" + ex.getMessage()), Toast.LENGTH_SHORT).show();
        }
        try {
            String[] separated = valueList.get(pos).split("#");
            if (separated.length == 0) {
                separated = new String[1];
            }
            // Value, top, left, width and height are saved as text#text, so the part before the
            // first '#' gives the text back.
            valueEdit.setText(separated[0]);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), String.valueOf("VALUE\n" + ex.getMessage()), Toast.LENGTH_SHORT).show();
        }

        try {
            String[] separated = hizaList.get(pos).split("#");
            if (separated.length == 0) {
                separated = new String[1];
            }
            hizaSpinner.setSelection(Integer.valueOf(separated[0]));
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), String.valueOf("HIZA\n" + ex.getMessage()), Toast.LENGTH_SHORT).show();
        }
        try {
            String[] separated = fontList.get(pos).split("#");
            if (separated.length == 0) {
                separated = new String[1];
            }
            fontSpinner.setSelection(Integer.valueOf(separated[0]));
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), String.valueOf("FONT\n" + ex.getMessage()), Toast.LENGTH_SHORT).show();
        }
        try {
            String[] separated = fontBoldList.get(pos).split("#");
            if (separated.length == 0) {
                separated = new String[1];
            }
            // Boolean.valueOf gives true only for "true", ignoring case. "false# ", any other text
            // and null all give false, so these flag fields do not throw.
            boldCheck.setChecked(Boolean.valueOf(separated[0]));
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), String.valueOf("FONT_BOLD\n" + ex.getMessage()), Toast.LENGTH_SHORT).show();
        }
        try {
            String[] separated = fontUnderList.get(pos).split("#");
            if (separated.length == 0) {
                separated = new String[1];
            }
            underlineCheck.setChecked(Boolean.valueOf(separated[0]));
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), String.valueOf("FONT_UNDER\n" + ex.getMessage()), Toast.LENGTH_SHORT).show();
        }
        try {
            String[] separated = fontTersList.get(pos).split("#");
            if (separated.length == 0) {
                separated = new String[1];
            }
            reverseCheck.setChecked(Boolean.valueOf(separated[0]));
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), String.valueOf("FONT_TERS\n" + ex.getMessage()), Toast.LENGTH_SHORT).show();
        }
        try {
            String[] separated = fontBList.get(pos).split("#");
            if (separated.length == 0) {
                separated = new String[1];
            }
            fontBCheck.setChecked(Boolean.valueOf(separated[0]));
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), String.valueOf("FONT_B\n" + ex.getMessage()), Toast.LENGTH_SHORT).show();
        }
        try {
            String[] separated = barTypeList.get(pos).split("#");
            if (separated.length == 0) {
                separated = new String[1];
            }
            barTypeSpinner.setSelection(Integer.valueOf(separated[0]));
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), String.valueOf("BARKODTYPE\n" + ex.getMessage()), Toast.LENGTH_SHORT).show();
        }

        try {
            String[] separated = barhList.get(pos).split("#");
            if (separated.length == 0) {
                separated = new String[1];
            }
            barhSpinner.setSelection(Integer.valueOf(separated[0]));
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), String.valueOf("BARH\n" + ex.getMessage()), Toast.LENGTH_SHORT).show();
        }
        try {
            String[] separated = barwList.get(pos).split("#");
            if (separated.length == 0) {
                separated = new String[1];
            }
            barwSpinner.setSelection(Integer.valueOf(separated[0]));
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), String.valueOf("BARW\n" + ex.getMessage()), Toast.LENGTH_SHORT).show();
        }
        try {
            String[] separated = barmodulList.get(pos).split("#");
            if (separated.length == 0) {
                separated = new String[1];
            }
            barmodulSpinner.setSelection(Integer.valueOf(separated[0]));
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), String.valueOf("BARMODUL\n" + ex.getMessage()), Toast.LENGTH_SHORT).show();
        }
        try {
            String[] separated = barValTipList.get(pos).split("#");
            if (separated.length == 0) {
                separated = new String[1];
            }
            barValTipCheck.setChecked(Boolean.valueOf(separated[0]));
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), String.valueOf("FONT_B\n" + ex.getMessage()), Toast.LENGTH_SHORT).show();
        }
        try {
            String[] separated = topList.get(pos).split("#");
            if (separated.length == 0) {
                separated = new String[1];
            }
            topEdit.setText(separated[0]);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), String.valueOf("VALUE\n" + ex.getMessage()), Toast.LENGTH_SHORT).show();
        }
        try {
            String[] separated = leftList.get(pos).split("#");
            if (separated.length == 0) {
                separated = new String[1];
            }
            leftEdit.setText(separated[0]);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), String.valueOf("VALUE\n" + ex.getMessage()), Toast.LENGTH_SHORT).show();
        }
        try {
            String[] separated = widthList.get(pos).split("#");
            if (separated.length == 0) {
                separated = new String[1];
            }
            widthEdit.setText(separated[0]);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), String.valueOf("VALUE\n" + ex.getMessage()), Toast.LENGTH_SHORT).show();
        }
        try {
            String[] separated = heightList.get(pos).split("#");
            if (separated.length == 0) {
                separated = new String[1];
            }
            heightEdit.setText(separated[0]);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), String.valueOf("VALUE\n" + ex.getMessage()), Toast.LENGTH_SHORT).show();
        }

        // The panel opens even when some fields failed to restore; those fields show whatever they
        // held before.
        showPanel(PanelMode.KAYIT);
    }

    /**
     * Asks for confirmation and removes the row only on the positive answer.
     */
    public void confirmDelete(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Onay");
        builder.setMessage("Satırı Silmek İstediğinize Eminmisiniz. ?");

        builder.setPositiveButton(
                "Evet",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The same index is removed from all 19 lists so they stay aligned; a list
                        // skipped here would shift every later row against the others.
                        siraNoList.remove(position);
                        tipList.remove(position);
                        konumList.remove(position);
                        valueList.remove(position);
                        hizaList.remove(position);
                        fontList.remove(position);
                        fontBoldList.remove(position);
                        fontUnderList.remove(position);
                        fontTersList.remove(position);
                        fontBList.remove(position);
                        barTypeList.remove(position);
                        barhList.remove(position);
                        barwList.remove(position);
                        barmodulList.remove(position);
                        barValTipList.remove(position);
                        topList.remove(position);
                        leftList.remove(position);
                        widthList.remove(position);
                        heightList.remove(position);

                        // saveToFile then writes the shortened list and reloads it, which
                        // renumbers the remaining rows from 1.
                        adapter.notifyDataSetChanged();
                        printList.setAdapter(adapter);
                        saveToFile();
                    }
                });

        builder.setNegativeButton(
                "Hayır",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        // getButton returns the buttons only after show(), so both icons are set after it.
        AlertDialog stoksecDialogbuildershow = builder.show();
        Button NegativeButton = stoksecDialogbuildershow
                .getButton(DialogInterface.BUTTON_NEGATIVE);
        Button PositiveButton = stoksecDialogbuildershow
                .getButton(DialogInterface.BUTTON_POSITIVE);
        PositiveButton
                .setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ok1_16, 0, 0, 0);
        NegativeButton
                .setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.delete3_16, 0, 0, 0);
    }

    /**
     * yon 1 moves the row up and 2 moves it down, by swapping it with its neighbour in every list.
     */
    public void moveItem(int yon, int pos) {

        // For a yon other than 1 or 2 both stay 0, so row 0 is swapped with itself and the file is
        // still saved.
        Integer Orjpos = 0;
        Integer NewPos = 0;
        // Moving the first row up or the last row down returns without any change or save.
        if (yon == 1 && pos == 0)
            return;
        if (yon == 2 && pos == siraNoList.size() - 1)
            return;
        if (yon == 1) {
            Orjpos = pos;
            NewPos = pos - 1;
        }
        if (yon == 2) {
            Orjpos = pos;
            NewPos = pos + 1;
        }
        // For pos 3 and yon 1, the entries at 3 and 2 swap in each list. siraNoList swaps too, but
        // saveToFile reloads from the file, which renumbers by position.
        try {
            String Orjposvalue = siraNoList.get(Orjpos);
            String NewPosvalue = siraNoList.get(NewPos);
            siraNoList.set(Orjpos, NewPosvalue);
            siraNoList.set(NewPos, Orjposvalue);
            Orjposvalue = tipList.get(Orjpos);
            NewPosvalue = tipList.get(NewPos);
            tipList.set(Orjpos, NewPosvalue);
            tipList.set(NewPos, Orjposvalue);
            Orjposvalue = konumList.get(Orjpos);
            NewPosvalue = konumList.get(NewPos);
            konumList.set(Orjpos, NewPosvalue);
            konumList.set(NewPos, Orjposvalue);
            Orjposvalue = valueList.get(Orjpos);
            NewPosvalue = valueList.get(NewPos);
            valueList.set(Orjpos, NewPosvalue);
            valueList.set(NewPos, Orjposvalue);
            Orjposvalue = hizaList.get(Orjpos);
            NewPosvalue = hizaList.get(NewPos);
            hizaList.set(Orjpos, NewPosvalue);
            hizaList.set(NewPos, Orjposvalue);
            Orjposvalue = fontList.get(Orjpos);
            NewPosvalue = fontList.get(NewPos);
            fontList.set(Orjpos, NewPosvalue);
            fontList.set(NewPos, Orjposvalue);
            Orjposvalue = fontBoldList.get(Orjpos);
            NewPosvalue = fontBoldList.get(NewPos);
            fontBoldList.set(Orjpos, NewPosvalue);
            fontBoldList.set(NewPos, Orjposvalue);
            Orjposvalue = fontUnderList.get(Orjpos);
            NewPosvalue = fontUnderList.get(NewPos);
            fontUnderList.set(Orjpos, NewPosvalue);
            fontUnderList.set(NewPos, Orjposvalue);
            Orjposvalue = fontTersList.get(Orjpos);
            NewPosvalue = fontTersList.get(NewPos);
            fontTersList.set(Orjpos, NewPosvalue);
            fontTersList.set(NewPos, Orjposvalue);
            Orjposvalue = fontBList.get(Orjpos);
            NewPosvalue = fontBList.get(NewPos);
            fontBList.set(Orjpos, NewPosvalue);
            fontBList.set(NewPos, Orjposvalue);
            Orjposvalue = barTypeList.get(Orjpos);
            NewPosvalue = barTypeList.get(NewPos);
            barTypeList.set(Orjpos, NewPosvalue);
            barTypeList.set(NewPos, Orjposvalue);
            Orjposvalue = barhList.get(Orjpos);
            NewPosvalue = barhList.get(NewPos);
            barhList.set(Orjpos, NewPosvalue);
            barhList.set(NewPos, Orjposvalue);
            Orjposvalue = barwList.get(Orjpos);
            NewPosvalue = barwList.get(NewPos);
            barwList.set(Orjpos, NewPosvalue);
            barwList.set(NewPos, Orjposvalue);
            Orjposvalue = barmodulList.get(Orjpos);
            NewPosvalue = barmodulList.get(NewPos);
            barmodulList.set(Orjpos, NewPosvalue);
            barmodulList.set(NewPos, Orjposvalue);
            Orjposvalue = barValTipList.get(Orjpos);
            NewPosvalue = barValTipList.get(NewPos);
            barValTipList.set(Orjpos, NewPosvalue);
            barValTipList.set(NewPos, Orjposvalue);
            Orjposvalue = topList.get(Orjpos);
            NewPosvalue = topList.get(NewPos);
            topList.set(Orjpos, NewPosvalue);
            topList.set(NewPos, Orjposvalue);
            Orjposvalue = widthList.get(Orjpos);
            NewPosvalue = widthList.get(NewPos);
            widthList.set(Orjpos, NewPosvalue);
            widthList.set(NewPos, Orjposvalue);
            Orjposvalue = leftList.get(Orjpos);
            NewPosvalue = leftList.get(NewPos);
            leftList.set(Orjpos, NewPosvalue);
            leftList.set(NewPos, Orjposvalue);
            Orjposvalue = heightList.get(Orjpos);
            NewPosvalue = heightList.get(NewPos);
            heightList.set(Orjpos, NewPosvalue);
            heightList.set(NewPos, Orjposvalue);
            saveToFile();
        } catch (Exception ex) {
            android.app.AlertDialog.Builder Dialogbuilder = new android.app.AlertDialog.Builder(this);
            Dialogbuilder
                    .setTitle("Dikkat")
                    .setMessage(
                            "kayitpositiondegistir " + ex.getMessage() + "\n" + ex.getStackTrace()[0].getLineNumber()
                                    + "\n" + ex.getCause())
                    .setCancelable(false)
                    .setPositiveButton("Tamam", null);
            AlertDialog genelDialogbuildershow = Dialogbuilder.show();
            Button PositiveButton = genelDialogbuildershow
                    .getButton(DialogInterface.BUTTON_POSITIVE);
            PositiveButton
                    .setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ok1_16, 0, 0, 0);
        }
    }

    public void saveItem() {
        // The tipSpinner tag decides how the row is saved. "" appends a new row. An Integer, set
        // by editItem or by the save of a new row, overwrites that row index. The tag is reset to
        // "" in newItem, otherwise the next new entry would overwrite the last saved row.
        if (tipSpinner.getTag().equals("")) {

            // The new row's number is the list size before adding, so it is 0-based here, e.g. 2
            // for the third row; loadList later replaces it with i + 1.
            siraNoList.add(String.valueOf(siraNoList.size()));
            // For an ArrayAdapter-backed spinner, getSelectedItemId equals the selected position.
            // The stored "id#text" therefore carries the index that editItem restores, e.g. "1#Boş
            // Satır".
            tipList.add(String.valueOf(tipSpinner.getSelectedItemId() + "#" + tipSpinner.getSelectedItem().toString()));
            konumList.add(String.valueOf(konumSpinner.getSelectedItemId() + "#" + konumSpinner.getSelectedItem().toString()));
            // The text is written on both sides of '#' so the row keeps the same two-part form as
            // the spinner fields.
            valueList.add(String.valueOf(valueEdit.getText().toString() + "#" + valueEdit.getText().toString()));
            fontList.add(String.valueOf(fontSpinner.getSelectedItemId()) + "#" + fontSpinner.getSelectedItem().toString());
            // Flags are stored as "true#label" or "false# "; editItem reads back only the part
            // before '#'.
            if (boldCheck.isChecked())
                fontBoldList.add(String.valueOf(boldCheck.isChecked()) + "#Kalın");
            else
                fontBoldList.add(String.valueOf(boldCheck.isChecked()) + "# ");
            if (underlineCheck.isChecked())
                fontUnderList.add(String.valueOf(underlineCheck.isChecked()) + "#Altı Çizgili");
            else
                fontUnderList.add(String.valueOf(underlineCheck.isChecked()) + "# ");
            if (reverseCheck.isChecked())
                fontTersList.add(String.valueOf(reverseCheck.isChecked()) + "#Ters Renk");
            else
                fontTersList.add(String.valueOf(reverseCheck.isChecked()) + "# ");
            if (fontBCheck.isChecked())
                fontBList.add(String.valueOf(fontBCheck.isChecked()) + "#Font 2");
            else
                fontBList.add(String.valueOf(fontBCheck.isChecked()) + "# ");
            hizaList.add(String.valueOf(hizaSpinner.getSelectedItemId()) + "#" + hizaSpinner.getSelectedItem().toString());
            barTypeList.add(String.valueOf(barTypeSpinner.getSelectedItemId()) + "#" + barTypeSpinner.getSelectedItem().toString());
            barhList.add(String.valueOf(barhSpinner.getSelectedItemId()) + "#" + barhSpinner.getSelectedItem().toString());
            barwList.add(String.valueOf(barwSpinner.getSelectedItemId()) + "#" + barwSpinner.getSelectedItem().toString());
            barmodulList.add(String.valueOf(barmodulSpinner.getSelectedItemId()) + "#" + barmodulSpinner.getSelectedItem().toString());
            // The barcode value flag uses the same true/false form as the font flags.
            if (barValTipCheck.isChecked())
                barValTipList.add(String.valueOf(barValTipCheck.isChecked()) + "#StoktanOku");
            else
                barValTipList.add(String.valueOf(barValTipCheck.isChecked()) + "# ");
            topList.add(String.valueOf(topEdit.getText().toString() + "#" + topEdit.getText().toString()));
            leftList.add(String.valueOf(leftEdit.getText().toString() + "#" + leftEdit.getText().toString()));
            widthList.add(String.valueOf(widthEdit.getText().toString() + "#" + widthEdit.getText().toString()));
            heightList.add(String.valueOf(heightEdit.getText().toString() + "#" + heightEdit.getText().toString()));

        } else {
            // The tag holds the Integer row index set by editItem or by an earlier save of this
            // row; siraNoList is left as it is.
            Integer position = Integer.valueOf(tipSpinner.getTag().toString());
            tipList.set(position, String.valueOf(tipSpinner.getSelectedItemId() + "#" + tipSpinner.getSelectedItem().toString()));
            konumList.set(position, String.valueOf(konumSpinner.getSelectedItemId() + "#" + konumSpinner.getSelectedItem().toString()));
            // The overwrite branch builds each entry in the same form as the append branch, so
            // editItem reads both alike.
            valueList.set(position, String.valueOf(valueEdit.getText() + "#" + valueEdit.getText().toString()));
            fontList.set(position, String.valueOf(fontSpinner.getSelectedItemId() + "#" + fontSpinner.getSelectedItem().toString()));
            if (boldCheck.isChecked())
                fontBoldList.set(position, String.valueOf(boldCheck.isChecked()) + "#Kalın");
            else
                fontBoldList.set(position, String.valueOf(boldCheck.isChecked()) + "# ");
            if (underlineCheck.isChecked())
                fontUnderList.set(position, String.valueOf(underlineCheck.isChecked()) + "#Altı Çizgili");
            else
                fontUnderList.set(position, String.valueOf(underlineCheck.isChecked()) + "# ");
            if (reverseCheck.isChecked())
                fontTersList.set(position, String.valueOf(reverseCheck.isChecked()) + "#Ters Renk");
            else
                fontTersList.set(position, String.valueOf(reverseCheck.isChecked()) + "# ");
            if (fontBCheck.isChecked())
                fontBList.set(position, String.valueOf(fontBCheck.isChecked()) + "#Font 2");
            else
                fontBList.set(position, String.valueOf(fontBCheck.isChecked()) + "# ");
            hizaList.set(position, String.valueOf(hizaSpinner.getSelectedItemId()) + "#" + hizaSpinner.getSelectedItem().toString());
            barTypeList.set(position, String.valueOf(barTypeSpinner.getSelectedItemId()) + "#" + barTypeSpinner.getSelectedItem().toString());
            barhList.set(position, String.valueOf(barhSpinner.getSelectedItemId()) + "#" + barhSpinner.getSelectedItem().toString());
            barwList.set(position, String.valueOf(barwSpinner.getSelectedItemId()) + "#" + barwSpinner.getSelectedItem().toString());
            barmodulList.set(position, String.valueOf(barmodulSpinner.getSelectedItemId()) + "#" + barmodulSpinner.getSelectedItem().toString());
            if (barValTipCheck.isChecked())
                barValTipList.set(position, String.valueOf(barValTipCheck.isChecked()) + "#StoktanOku");
            else
                barValTipList.set(position, String.valueOf(barValTipCheck.isChecked()) + "# ");

            topList.set(position, String.valueOf(topEdit.getText().toString() + "#" + topEdit.getText().toString()));
            leftList.set(position, String.valueOf(leftEdit.getText().toString() + "#" + leftEdit.getText().toString()));
            widthList.set(position, String.valueOf(widthEdit.getText().toString() + "#" + widthEdit.getText().toString()));
            heightList.set(position, String.valueOf(heightEdit.getText().toString() + "#" + heightEdit.getText().toString()));
        }
        // A new row's index goes into the tag before saveToFile, so saving again after a failed
        // write updates that row instead of appending it twice. newItem clears the tag for the next
        // new row.
        if (tipSpinner.getTag().equals("")) {
            tipSpinner.setTag(siraNoList.size() - 1);
        }
        // The file write and the reload into the list panel both happen in saveToFile.
        saveToFile();
    }

    /**
     * Serializes row i of every list into one JSON object per row, in list order, and overwrites
     * PrintLabel.Json with the whole array.
     */
    public void saveToFile() {
        JSONObject jGroup;
        JSONArray jArray = new JSONArray();
        // The loop bound is siraNoList's size, so every other list must hold at least as many
        // entries.
        for (int i = 0; i < siraNoList.size(); i++) {
            try {
                jGroup = new JSONObject();
                jGroup.put("SIRANO", siraNoList.get(i));
                jGroup.put("TIP", tipList.get(i));
                jGroup.put("KONUM", konumList.get(i));
                jGroup.put("VALUE", valueList.get(i));
                jGroup.put("FONT", fontList.get(i));
                jGroup.put("FONT_BOLD", fontBoldList.get(i));
                jGroup.put("FONT_UNDER", fontUnderList.get(i));
                jGroup.put("FONT_TERS", fontTersList.get(i));
                jGroup.put("FONT_B", fontBList.get(i));
                jGroup.put("HIZA", hizaList.get(i));
                jGroup.put("BARKODTYPE", barTypeList.get(i));
                jGroup.put("BARH", barhList.get(i));
                jGroup.put("BARW", barwList.get(i));
                jGroup.put("BARMODUL", barmodulList.get(i));
                jGroup.put("BARVALTIP", barValTipList.get(i));
                jGroup.put("TOP", topList.get(i));
                jGroup.put("LEFT", leftList.get(i));
                jGroup.put("WIDTH", widthList.get(i));
                jGroup.put("HEIGHT", heightList.get(i));
                jArray.put(jGroup);
            } catch (JSONException ex) {
                android.app.AlertDialog.Builder Dialogbuilder = new android.app.AlertDialog.Builder(this);
                Dialogbuilder
                        .setTitle("Dikkat")
                        .setMessage(
                                "StokKartYukleme " + ex.getMessage() + "\n" + ex.getStackTrace()[0].getLineNumber()
                                        + "\n" + ex.getCause())
                        .setCancelable(false)
                        .setPositiveButton("Tamam", null);
                AlertDialog genelDialogbuildershow = Dialogbuilder.show();
                Button PositiveButton = genelDialogbuildershow
                        .getButton(DialogInterface.BUTTON_POSITIVE);
                PositiveButton
                        .setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.ok1_16, 0, 0, 0);
                return;
            }
        }
        try {
            File ayarfile = new File(getExternalFilesDir(null).getAbsolutePath(), "/EvimMobil/PrintLabel.Json");
            // FileWriter truncates the file when it opens it, so the array written becomes the
            // whole design.
            FileWriter writer = new FileWriter(ayarfile);
            writer.append(jArray.toString());
            writer.flush();
            writer.close();
        } catch (IOException ex) {
            android.app.AlertDialog.Builder Dialogbuilder = new android.app.AlertDialog.Builder(this);
            Dialogbuilder
                    .setTitle("Dikkat")
                    .setMessage(
                            "StokKartYukleme " + ex.getMessage() + "\n" + ex.getStackTrace()[0].getLineNumber()
                                    + "\n" + ex.getCause())
                    .setCancelable(false)
                    .setPositiveButton("Tamam", null);
            AlertDialog genelDialogbuildershow = Dialogbuilder.show();
            Button PositiveButton = genelDialogbuildershow
                    .getButton(DialogInterface.BUTTON_POSITIVE);
            PositiveButton
                    .setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ok1_16, 0, 0, 0);
            // On a write failure the method returns before showPanel, so the edit panel stays open
            // with its fields.
            return;
        }
        // Only after a successful write does the screen return to the list and reload, which
        // renumbers rows and rebuilds them from the file just written.
        showPanel(PanelMode.LIST);
        loadList();
    }

}
