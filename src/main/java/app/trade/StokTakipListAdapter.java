/*
 * Shows one stock-tracking row per reference, reading barcode, code, name, VAT, unit, shelf
 * quantity and shelf price from parallel lists at the row position. The ref list goes to
 * ArrayAdapter and sets the row count. Every list read in getView needs at least as many entries
 * as ref, since the reads have no guard.
 */
package app.trade;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.e.evimmobil.R;

import java.util.ArrayList;
import java.util.List;

public class StokTakipListAdapter extends ArrayAdapter<String> {
	public final Activity activity;

	public List<String> refList = new ArrayList<>();
	public List<String> barcodeList = new ArrayList<>();
	public List<String> stockCodeList = new ArrayList<>();
	public List<String> nameList = new ArrayList<>();
	public List<String> vatList = new ArrayList<>();
	public List<String> unitList = new ArrayList<>();
	public List<String> shelfQtyList = new ArrayList<>();
	public List<String> shelfPriceList = new ArrayList<>();
	

	/**
	 * Stores references to the caller's lists, not copies, so the caller's later changes appear on
	 * the next redraw; ref is also the list ArrayAdapter counts.
	 */
	public StokTakipListAdapter(Activity activity,
								List<String> ref,
								List<String> barkod,
								List<String> stkod,
								List<String> cinsi,
								List<String> kdv,
								List<String> birim,
								List<String> rafmiktar,
								List<String> raffiyat,
								List<String> grup1,
								List<String> grup2,
								List<String> grup3,
								List<String> grup4)
	{
		super(activity, R.layout.stok_takip_list_item, ref);

		this.activity = activity;
		this.refList = ref;
		this.barcodeList = barkod;
		this.stockCodeList = stkod;
		this.nameList= cinsi;
		this.vatList = kdv;
		this.unitList = birim;
		this.shelfQtyList = rafmiktar;
		this.shelfPriceList = raffiyat;
	}

	/**
	 * Every field is overwritten on each call, so a recycled row shows only the current position's
	 * data.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		
		View rowView = view;
		 
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.stok_takip_list_item, null);			
		}

		TextView barcode_txt = (TextView) rowView.findViewById(R.id.stokbarkod);
		barcode_txt.setText( barcodeList.get(position));

		TextView stockCode_txt = (TextView) rowView.findViewById(R.id.Stokkodutex);
		stockCode_txt.setText( stockCodeList.get(position));

		TextView name_txt = (TextView) rowView.findViewById(R.id.stoktext);
		name_txt.setText( nameList.get(position));

		TextView vat_txt = (TextView) rowView.findViewById(R.id.kdvtex);
		// Same format as the stock list, so a VAT entry "8" shows Kdv:8%.
		vat_txt.setText("Kdv:" + vatList.get(position) + "%");

		TextView unit_txt = (TextView) rowView.findViewById(R.id.birimtex);
		unit_txt.setText( unitList.get(position));

		TextView shelfQty_txt = (TextView) rowView.findViewById(R.id.rafmiktartex);
		shelfQty_txt.setText( shelfQtyList.get(position));

		TextView shelfPrice_txt = (TextView) rowView.findViewById(R.id.raffiyattex);
		shelfPrice_txt.setText( shelfPriceList.get(position));

		Button sec_bttn = (Button) rowView.findViewById(R.id.secbutton);
		// Tagged with the reference rather than the stock code, so a click handler calling
		// getTag() gets the row's ref value.
		sec_bttn.setTag(refList.get(position));
		
		return rowView;
	}	
	
	
}
