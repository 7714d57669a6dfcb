/*
 * Keeps one invoice's header row in fatfis and its lines in fatdetay of Fatura_Data.dbs, and keeps
 * the screen's lists in step with them. Every change follows the same path: it is written first
 * (addItem inserts a line, saveLine updates one, confirmDeleteLine deletes one). Then recompute
 * recalculates each stored line and the header totals and saves the header fields. Last, loadLines
 * reads the lines back into eighteen parallel lists and rebuilds the adapter. The header row is
 * inserted only with the first line, so until then invoiceId is empty and recompute does nothing.
 */
package com.e.evimmobil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.trade.FocusRestoreListener;
import app.trade.InvoiceLineAdapter;
import app.trade.SessionState;

import androidx.appcompat.app.AppCompatActivity;

import org.ini4j.Wini;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Entry screen of one sales ("1") or purchase ("2") invoice in Fatura_Data.dbs. A new invoice
 * starts when SessionState selectedInvoiceId is "", otherwise it holds the id of the invoice to
 * edit. Lines come from the barcode field, the stock-code field, the camera or the stock list;
 * every change of a line is saved at once and the header totals are computed again.
 */
public class faturakayitform extends AppCompatActivity {

    public SessionState session;
    /**
     * Any value other than "1" or "2" shows the sales title and takes brfiyat for new lines.
     */
    public String type = "";
    /**
     * Empty until the header row exists; saveHeader then sets it to the id returned by the insert.
     */
    public String invoiceId = "";
    public String customerCode = "";
    public String customerTitle = "";
    /**
     * date and time come from the clock for a new invoice, or from the stored header when editing,
     * and every header save writes them back unchanged.
     */
    public String date = "";
    public String time = "";

    public TextView customerText;
    public EditText invoiceNoText;
    public EditText documentNoText;
    public EditText noteText;
    public EditText discountRateText;
    public CheckBox vatIncludedBox;
    public TextView totalsText;
    /**
     * The barcode field and the stock-code field. focusStockCodeField is 1 when the stock-code
     * field was used last, so FocusRestoreListener hands the focus back to it.
     */
    public EditText barcodeField;
    public EditText stockCodeField;
    public int focusStockCodeField = 0;

    public ListView lineList;
    public InvoiceLineAdapter<Object> lineAdapter;

    /**
     * The lines in id order: index i in every list is the same fatdetay row, and refIds holds the
     * row id that saveLine and confirmDeleteLine update or delete by.
     */
    public List<String> serialNos = new ArrayList<>();
    public List<String> refIds = new ArrayList<>();
    public List<String> barcodes = new ArrayList<>();
    public List<String> stockCodes = new ArrayList<>();
    public List<String> names = new ArrayList<>();
    public List<String> units = new ArrayList<>();
    public List<String> units2 = new ArrayList<>();
    public List<String> taxRates = new ArrayList<>();
    public List<String> quantities = new ArrayList<>();
    public List<String> quantities2 = new ArrayList<>();
    public List<String> prices = new ArrayList<>();
    public List<String> discounts = new ArrayList<>();
    public List<String> discountRates = new ArrayList<>();
    public List<String> amounts = new ArrayList<>();
    public List<String> taxAmounts = new ArrayList<>();
    public List<String> netAmounts = new ArrayList<>();
    public List<String> warehouses = new ArrayList<>();
    public List<String> notes = new ArrayList<>();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // What was saved stays, with its totals; faturaform reloads its list on the result.
        recompute();
        // The intent carries no extras; RESULT_OK alone is what the caller gets.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without an intent are ignored.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // String.valueOf turns a missing extra into "null", which matches none of the marks below.
        String value = String.valueOf(data.getStringExtra("keyName"));
        // Request codes are 1 for the account list, 2 for the camera reader and 3 for the stock
        // list; each branch also checks the mark its screen returns.
        if (requestCode == 1 && value.equals("cari")) {
            setCustomer(session.getSelectedAccountCode());
        }
        if (requestCode == 2 && value.equals("readerok")) {
            // The camera's code is read from the static SessionState.scannedBarcode, not from the
            // intent.
            addItem("barkod", SessionState.scannedBarcode);
        }
        if (requestCode == 3 && value.equals("stok")) {
            addItem("stkod", session.getSelectedStockCode());
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faturakayitform);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        session = SessionState.getInstance();
        // A missing type becomes "null", which matches neither "1" nor "2".
        type = String.valueOf(session.getInvoiceType());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(type.equals("2") ? "Fatura Kayıt(Satınalma)" : "Fatura Kayıt(Satış)");
        getSupportActionBar().setSubtitle("v" + session.getAppVersion());

        customerText = (TextView) findViewById(R.id.cariunvantex);
        invoiceNoText = (EditText) findViewById(R.id.fatnotex);
        documentNoText = (EditText) findViewById(R.id.belnotex);
        noteText = (EditText) findViewById(R.id.acktex);
        discountRateText = (EditText) findViewById(R.id.gindorntex);
        vatIncludedBox = (CheckBox) findViewById(R.id.kdvdhcek);
        totalsText = (TextView) findViewById(R.id.toplamlartex);
        barcodeField = (EditText) findViewById(R.id.barkodtex);
        stockCodeField = (EditText) findViewById(R.id.stokkodtex);
        lineList = (ListView) findViewById(R.id.fatsatirlist);

        try {
            Wini ini = new Wini(new File(session.getBaseDir() + "/EvimMobil/Ayar.ini"));
            // Boolean.parseBoolean reads anything but "true" in any case as false, a missing key
            // included, so the soft keyboard stays off unless the setting says true.
            barcodeField.setShowSoftInputOnFocus(Boolean.parseBoolean(ini.get("ChzSetting", "barkodkeybordcek")));
            stockCodeField.setShowSoftInputOnFocus(Boolean.parseBoolean(ini.get("ChzSetting", "stokkodkeybordcek")));
        } catch (IOException e) {
            e.printStackTrace();
        }

        Date now = new Date();
        // The formats are dd.MM.yyyy and HH:mm; Locale.US keeps the digits the same whatever the
        // device language.
        date = new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(now);
        time = new SimpleDateFormat("HH:mm", Locale.US).format(now);
        // A new invoice starts with a general discount of 0; loadHeader replaces it when editing.
        discountRateText.setText("0");
        // A null id becomes "null" and then "", so both null and "" start a new invoice.
        invoiceId = String.valueOf(session.getSelectedInvoiceId()).replace("null", "");
        if (!invoiceId.equals("")) {
            loadHeader();
        }
        // For a new invoice this only empties the lists and shows zero totals.
        loadLines();

        TextView.OnEditorActionListener headerDone = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done in any header field runs recompute. Without a header row that does
                    // nothing, so header edits made before the first line stay on screen and are
                    // saved when saveHeader inserts the row.
                    recompute();
                    return true;
                }
                return false;
            }
        };
        invoiceNoText.setOnEditorActionListener(headerDone);
        documentNoText.setOnEditorActionListener(headerDone);
        noteText.setOnEditorActionListener(headerDone);
        discountRateText.setOnEditorActionListener(headerDone);
        vatIncludedBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recompute();
            }
        });

        barcodeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    focusStockCodeField = 0;
                    // addItem empties both fields first, so the typed code never stays behind.
                    addItem("barkod", barcodeField.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        stockCodeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    focusStockCodeField = 1;
                    addItem("stkod", stockCodeField.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        ((Button) findViewById(R.id.carisecbutton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(faturakayitform.this, carikartform.class), 1);
            }
        });
        ((Button) findViewById(R.id.kamerabutton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusStockCodeField = 0;
                startActivityForResult(new Intent(faturakayitform.this, barcodereader.class), 2);
            }
        });
        ((Button) findViewById(R.id.stoklistebutton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusStockCodeField = 1;
                startActivityForResult(new Intent(faturakayitform.this, stokkartform.class), 3);
            }
        });

        // Row events of InvoiceLineAdapter: Done in a field hands the row, silbutton hands itself.
        lineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // silbutton asks to delete; the three other row buttons are ignored here, and any
                // other view is the row handed over after Done in one of its fields.
                if (view.getId() == R.id.silbutton) {
                    confirmDeleteLine(position);
                } else if (view.getId() != R.id.sthrktbutton && view.getId() != R.id.barkodbutton && view.getId() != R.id.miktarbutton) {
                    saveLine(view, position);
                }
            }
        });
    }

    public SQLiteDatabase openInvoices() {
        return SQLiteDatabase.openDatabase(session.getBaseDir() + "/EvimMobil/Fatura_Data.dbs", null, SQLiteDatabase.OPEN_READWRITE);
    }

    public void loadHeader() {
        SQLiteDatabase db = openInvoices();
        Cursor rs = db.rawQuery("Select * from fatfis where id = ?", new String[]{invoiceId});
        // When no row has that id, the fields keep their defaults.
        if (rs.moveToNext()) {
            customerCode = text(rs, "carikod");
            customerTitle = text(rs, "unvan");
            date = text(rs, "tarih");
            time = text(rs, "saat");
            invoiceNoText.setText(text(rs, "fatno"));
            documentNoText.setText(text(rs, "belno"));
            noteText.setText(text(rs, "ack"));
            discountRateText.setText(text(rs, "gindorn"));
            // Only the stored value "1" checks the box.
            vatIncludedBox.setChecked(text(rs, "kdvdh").equals("1"));
            customerText.setText(customerTitle);
        }
        rs.close();
        db.close();
    }

    public void loadLines() {
        // The order must match columns below, because column c fills all[c]: column 1, id, goes to
        // refIds.
        List[] all = {serialNos, refIds, barcodes, stockCodes, names, units, units2, taxRates, quantities, quantities2,
                prices, discounts, discountRates, amounts, taxAmounts, netAmounts, warehouses, notes};
        for (List list : all) {
            list.clear();
        }
        if (!invoiceId.equals("")) {
            String[] columns = {"sira", "id", "barkod", "stkod", "cinsi", "birim", "birim2", "FATHARKDVYUZ", "FATHARMIKTAR", "FATHARMIKTAR2",
                    "FATHARFIYAT", "FATHARISKYTUT1", "FATHARISKYUZ1", "FATHARTUTAR", "FATHARKDVTUTAR", "FATHARTOPLAMTUT", "ambar", "ack"};
            SQLiteDatabase db = openInvoices();
            // Lines are listed by id, not by sira, so editing sira does not reorder them.
            Cursor rs = db.rawQuery("Select * from fatdetay where fatref = ? order by id", new String[]{invoiceId});
            while (rs.moveToNext()) {
                for (int c = 0; c < columns.length; c++) {
                    all[c].add(text(rs, columns[c]));
                }
            }
            rs.close();
            db.close();
        }
        // A new adapter is built on each load, over the same list objects.
        lineAdapter = new InvoiceLineAdapter<>(this, serialNos, refIds, barcodes, stockCodes, names, units, units2, taxRates,
                quantities, quantities2, prices, discounts, discountRates, amounts, taxAmounts, netAmounts, warehouses, notes);
        lineList.setAdapter(lineAdapter);
        // The totals line is summed from the list values just loaded, not read from the header.
        showTotals();
    }

    public void setCustomer(String code) {
        // A null code becomes "null" and finds no account.
        customerCode = String.valueOf(code);
        customerTitle = "";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(session.getBaseDir() + "/EvimMobil/cari.dbs", null, SQLiteDatabase.OPEN_READONLY);
        Cursor rs = db.rawQuery("Select unvan from cari where kod = ?", new String[]{customerCode});
        if (rs.moveToNext()) {
            // With no match the title stays empty, and the empty title is shown and saved.
            customerTitle = String.valueOf(rs.getString(0)).toUpperCase();
        }
        rs.close();
        db.close();
        customerText.setText(customerTitle);
        // Saves the new customer into the header, but only once the invoice row exists.
        recompute();
    }

    /**
     * Looks the code up in URUN.dbs kasa by barkod or stkod and adds it as a line of quantity 1
     * at the price column that stokkartform takes for this invoice type. An unknown code shows a
     * warning whose Tamam hands the focus back to the field.
     */
    public void addItem(String column, String code) {
        // Both fields are emptied before the look-up, so a code that fails is not left in a field.
        barcodeField.setText("");
        stockCodeField.setText("");
        if (code == null || code.equals("")) {
            return;
        }
        SQLiteDatabase stock = SQLiteDatabase.openDatabase(session.getBaseDir() + "/EvimMobil/URUN.dbs", null, SQLiteDatabase.OPEN_READONLY);
        // column is always "barkod" or "stkod" from this class, and the code is upper-cased and
        // bound; when several rows match, only the first is used.
        Cursor rs = stock.rawQuery("Select * from kasa where " + column + " = ?", new String[]{code.toUpperCase()});
        if (!rs.moveToNext()) {
            rs.close();
            stock.close();
            // The fields take no input behind the warning; FocusRestoreListener makes them focusable again.
            barcodeField.setFocusable(false);
            stockCodeField.setFocusable(false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Dikkat");
            builder.setMessage(code + " Kodlu Ürün Bulunamadı.");
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", new FocusRestoreListener(this));
            builder.show().getButton(DialogInterface.BUTTON_POSITIVE).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            return;
        }
        String priceColumn = "brfiyat";
        if (type.equals("1")) {
            // The setting is a suffix: a sale column setting of "2" reads the price from fiyat2.
            priceColumn = session.getSalePriceColumn() != null ? "fiyat" + session.getSalePriceColumn() : "brfiyat";
        } else if (type.equals("2")) {
            priceColumn = session.getPurchasePriceColumn() != null ? "fiyat" + session.getPurchasePriceColumn() : "brfiyatal";
        }
        ContentValues line = new ContentValues();
        line.put("barkod", text(rs, "barkod"));
        line.put("stkod", text(rs, "stkod"));
        line.put("cinsi", text(rs, "cinsi"));
        line.put("birim", text(rs, "birim"));
        line.put("birim2", text(rs, "birim2"));
        line.put("birim2car", text(rs, "birim2car"));
        line.put("birim2bol", text(rs, "birim2bol"));
        // text, number and format turn a missing or unreadable value into "0.00".
        line.put("FATHARKDVYUZ", format(number(text(rs, "kdv"))));
        line.put("FATHARFIYAT", format(number(text(rs, priceColumn))));
        rs.close();
        stock.close();

        // The header row is inserted only now, with the first line, so fatref below has an id.
        if (invoiceId.equals("")) {
            saveHeader();
        }
        line.put("fatref", invoiceId);
        // ambar takes session.getDate(), and is empty when that is null.
        line.put("ambar", String.valueOf(session.getDate()).replace("null", ""));
        line.put("ack", "");
        // sira continues from the lines loaded so far: with three lines shown, the new one gets 4.
        line.put("sira", String.valueOf(refIds.size() + 1));
        line.put("FATHARMIKTAR", format(1));
        line.put("FATHARISKYTUT1", format(0));
        line.put("FATHARISKYUZ1", format(0));
        // These columns start at 0.00, and recompute never writes them.
        for (String zero : new String[]{"MIKTARDEPO1", "MIKTARDEPO2", "MIKTARDEPO3", "MIKTARDEPO4", "MIKTARDEPO5", "FATHARMALIYET", "FATHAROTVMATRAH", "FATHAROTVTUTAR"}) {
            line.put(zero, format(0));
        }
        // barkod1 through barkod30 are stored as empty text.
        for (int b = 1; b <= 30; b++) {
            line.put("barkod" + b, "");
        }
        SQLiteDatabase db = openInvoices();
        db.insert("fatdetay", null, line);
        db.close();
        // recompute fills in the new line's amounts and reloads the list, which makes the line
        // appear.
        recompute();
    }

    /**
     * Saves the fields of the row the adapter reported (quantity, price, discount amount and rate,
     * note and line number), then computes the line and the header again.
     */
    public void saveLine(View row, int position) {
        ContentValues line = new ContentValues();
        // The values are read from the row view the adapter reported; text that does not parse is
        // stored as 0.00.
        line.put("FATHARMIKTAR", format(number(((EditText) row.findViewById(R.id.miktartex)).getText().toString())));
        line.put("FATHARFIYAT", format(number(((EditText) row.findViewById(R.id.fiyattex)).getText().toString())));
        line.put("FATHARISKYTUT1", format(number(((EditText) row.findViewById(R.id.indtex)).getText().toString())));
        line.put("FATHARISKYUZ1", format(number(((EditText) row.findViewById(R.id.indorntex)).getText().toString())));
        // The note and the line number are stored exactly as typed, without parsing.
        line.put("ack", ((EditText) row.findViewById(R.id.satiracktex)).getText().toString());
        line.put("sira", ((EditText) row.findViewById(R.id.siranotex)).getText().toString());
        SQLiteDatabase db = openInvoices();
        // position indexes refIds from the last load; this matches the adapter's rows because
        // every change reloads both.
        db.update("fatdetay", line, "id = ?", new String[]{refIds.get(position)});
        db.close();
        recompute();
    }

    public void confirmDeleteLine(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Onay");
        // The name is read when the dialog opens, and the position is captured for the Evet click.
        builder.setMessage(names.get(position) + "\nSatırı Silmek İstediğinize Eminmisiniz. ?");
        builder.setCancelable(false);
        builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SQLiteDatabase db = openInvoices();
                // The line is deleted by its row id; the remaining lines keep their sira.
                db.delete("fatdetay", "id = ?", new String[]{refIds.get(position)});
                db.close();
                recompute();
            }
        });
        builder.setNegativeButton("Hayır", null);
        AlertDialog shown = builder.show();
        shown.getButton(DialogInterface.BUTTON_POSITIVE).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        shown.getButton(DialogInterface.BUTTON_NEGATIVE).setCompoundDrawablesWithIntrinsicBounds(R.drawable.delete3_16, 0, 0, 0);
    }

    /**
     * Computes every line of the invoice from its quantity, price, line discount (the rate when it
     * is set, else the amount), the general discount rate and the VAT rate; with VAT included the
     * prices hold the VAT. The header totals are the sums of the lines. Both are saved, then the
     * list is shown again.
     */
    public void recompute() {
        if (invoiceId.equals("")) {
            return;
        }
        // The rate is read from the field, not from the stored header, so an unsaved edit already
        // counts.
        double generalRate = number(discountRateText.getText().toString());
        boolean vatIncluded = vatIncludedBox.isChecked();
        double goods = 0, lineDiscounts = 0, generalDiscounts = 0, base = 0, vat = 0, total = 0;
        SQLiteDatabase db = openInvoices();
        Cursor rs = db.rawQuery("Select * from fatdetay where fatref = ?", new String[]{invoiceId});
        while (rs.moveToNext()) {
            double quantity = number(text(rs, "FATHARMIKTAR"));
            double price = number(text(rs, "FATHARFIYAT"));
            double rate = number(text(rs, "FATHARISKYUZ1"));
            double vatRate = number(text(rs, "FATHARKDVYUZ"));
            double amount = quantity * price;
            // A non-zero rate wins, and the stored amount is then overwritten with the computed
            // one: 2 × 50.00 at 10% gives a discount of 10.00.
            double lineDiscount = rate != 0 ? amount * rate / 100 : number(text(rs, "FATHARISKYTUT1"));
            // Continuing the example, 100.00 - 10.00 = 90.00 with a general rate of 5% gives 4.50,
            // leaving a net of 85.50.
            double generalDiscount = (amount - lineDiscount) * generalRate / 100;
            double net = amount - lineDiscount - generalDiscount;
            // With VAT included at 18%, a net of 118.00 splits into a base of 100.00 and VAT of
            // 18.00; without it, a net of 100.00 adds VAT of 18.00.
            double lineBase = vatIncluded ? net / (1 + vatRate / 100) : net;
            double lineVat = vatIncluded ? net - lineBase : net * vatRate / 100;
            double car = number(text(rs, "birim2car"));
            double bol = number(text(rs, "birim2bol"));

            ContentValues line = new ContentValues();
            // The second-unit quantity is quantity × birim2bol ÷ birim2car, or 0 when either is 0
            // or missing: 12 with bol 1 and car 12 gives 1.00.
            line.put("FATHARMIKTAR2", format(car != 0 && bol != 0 ? quantity * bol / car : 0));
            line.put("FATHARTUTAR", format(amount));
            line.put("FATHARISKYTUT1", format(lineDiscount));
            line.put("FATHARDIGERIND", format(generalDiscount));
            line.put("FATHARTOPLAMIND", format(lineDiscount + generalDiscount));
            line.put("FATHARKDVMATRAH", format(lineBase));
            line.put("FATHARKDVTUTAR", format(lineVat));
            // The line total is base plus VAT, which equals the net when VAT is included.
            line.put("FATHARTOPLAMTUT", format(lineBase + lineVat));
            line.put("FATHARNETTUTAR", format(lineBase));
            line.put("FATHARNETFIYAT", format(quantity != 0 ? lineBase / quantity : 0));
            db.update("fatdetay", line, "id = ?", new String[]{text(rs, "id")});

            goods += amount;
            lineDiscounts += lineDiscount;
            generalDiscounts += generalDiscount;
            base += lineBase;
            vat += lineVat;
            // The sums use the unrounded values while each line stores rounded ones, so a header
            // total can differ by a cent from the sum of the stored lines.
            total += lineBase + lineVat;
        }
        rs.close();

        // headerValues also carries the current header fields, so this update is where header
        // edits get saved.
        ContentValues header = headerValues();
        header.put("FATFISMALTOP", format(goods));
        header.put("FATFISKALINDYTOP", format(lineDiscounts));
        header.put("FATFISGENINDTOP", format(generalDiscounts));
        // The gross equals the sum of the line nets.
        header.put("FATFISBRUTTOPLAM", format(goods - lineDiscounts - generalDiscounts));
        header.put("FATFISKDVMATRAHI", format(base));
        header.put("FATFISKDVTUTARI", format(vat));
        // This total stores the same value as the VAT base.
        header.put("FATFISARATOPLAM", format(base));
        header.put("FATFISGENTOPLAM", format(total));
        // This total is always 0.
        header.put("FATFISTOPOTUT", format(0));
        db.update("fatfis", header, "id = ?", new String[]{invoiceId});
        db.close();
        // Reads back what was just written, rebuilding the list and the totals line.
        loadLines();
    }

    /**
     * Writes the header fields; a new invoice is inserted first (drm 0, tur = type) and keeps its
     * id from then on.
     */
    public void saveHeader() {
        SQLiteDatabase db = openInvoices();
        ContentValues header = headerValues();
        if (invoiceId.equals("")) {
            header.put("tur", type);
            header.put("drm", "0");
            for (String total : new String[]{"FATFISMALTOP", "FATFISKALINDYTOP", "FATFISGENINDTOP", "FATFISBRUTTOPLAM", "FATFISKDVMATRAHI",
                    "FATFISKDVTUTARI", "FATFISARATOPLAM", "FATFISGENTOPLAM", "FATFISTOPOTUT"}) {
                header.put(total, format(0));
            }
            // insert returns the new row id, or -1 on failure, and that value becomes the fatref
            // of every later line; the session keeps a copy too.
            invoiceId = String.valueOf(db.insert("fatfis", null, header));
            session.setSelectedInvoiceId(invoiceId);
        } else {
            db.update("fatfis", header, "id = ?", new String[]{invoiceId});
        }
        db.close();
    }

    public ContentValues headerValues() {
        ContentValues header = new ContentValues();
        header.put("tarih", date);
        header.put("saat", time);
        header.put("fatno", invoiceNoText.getText().toString());
        header.put("belno", documentNoText.getText().toString());
        header.put("carikod", customerCode);
        header.put("unvan", customerTitle);
        header.put("ack", noteText.getText().toString());
        // The rate is stored as a two-decimal number; text that does not parse becomes 0.00.
        header.put("gindorn", format(number(discountRateText.getText().toString())));
        header.put("kdvdh", vatIncludedBox.isChecked() ? "1" : "0");
        return header;
    }

    public void showTotals() {
        double goods = 0, vat = 0, total = 0;
        // The loop runs to refIds' size; loadLines fills the other lists in step with it.
        for (int i = 0; i < refIds.size(); i++) {
            goods += number(amounts.get(i));
            vat += number(taxAmounts.get(i));
            // Toplam sums FATHARTOPLAMTUT, the base plus VAT of each line.
            total += number(netAmounts.get(i));
        }
        totalsText.setText("Tutar: " + format(goods) + "  Kdv: " + format(vat) + "  Toplam: " + format(total));
    }

    public String text(Cursor rs, String column) {
        // A null cell becomes "null" through String.valueOf and then "" after replace; the replace
        // also removes "null" from inside any real text.
        return String.valueOf(rs.getString(rs.getColumnIndex(column))).replace("null", "");
    }

    /** A number typed with a comma or a dot; anything else counts as 0. */
    public double number(String value) {
        try {
            // A null value throws on trim, and that is caught here too, giving 0.
            return Double.parseDouble(session.normalizeDecimal(value.trim()));
        } catch (Exception e) {
            return 0;
        }
    }

    public String format(double value) {
        // Always two decimals with a dot whatever the device language: 85.5 gives "85.50".
        return String.format(Locale.US, "%.2f", value);
    }
}
