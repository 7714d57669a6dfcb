package app.trade;

import android.content.DialogInterface;

import com.e.evimmobil.faturakayitform;

/**
 * Dialog button listener that hands focus back to the form's barcode or stock-code field.
 */
public class FocusRestoreListener implements DialogInterface.OnClickListener {

    public final faturakayitform form;

    public FocusRestoreListener(faturakayitform form) {
        this.form = form;
    }

    /**
     * Enable focusable flags on both fields and move
     * focus to one of them.
     */
    @Override
    public void onClick(DialogInterface dialog, int id) {
        this.form.barcodeField.setFocusableInTouchMode(true);
        this.form.barcodeField.setFocusable(true);
        this.form.stockCodeField.setFocusableInTouchMode(true);
        this.form.stockCodeField.setFocusable(true);
        // A value of 1 focuses stockCodeField, and any other value focuses barcodeField. The
        // flags are set first because requestFocus does nothing on a view that is not focusable.
        if (this.form.focusStockCodeField == 1)
            this.form.stockCodeField.requestFocus();
        else
            this.form.barcodeField.requestFocus();
    }
}
