/*
 * Shows one stock item per row, taking each text field from parallel string lists at the row
 * position and tagging the row's select button with the stock code. The stock code list is passed
 * to ArrayAdapter, so it sets the row count. Every other list must have at least as many entries,
 * because getView reads them without any guard.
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

public class StokListAdapter extends ArrayAdapter<String> {
	public final Activity activity;

	
	/**
	 * Replaced in the constructor by the caller's list objects, not copies; stockCodeList is the
	 * same list ArrayAdapter counts.
	 */
	public List<String> stockCodeList = new ArrayList<>();
	public List<String> stockNameList = new ArrayList<>();
	public List<String> barcodeList = new ArrayList<>();
	public List<String> priceList = new ArrayList<>();
	public List<String> unitList = new ArrayList<>();
	public List<String> vatList = new ArrayList<>();
	public List<String> unit2TextList = new ArrayList<>();
	public List<String> unit2CarList = new ArrayList<>();
	public List<String> unit2BolList = new ArrayList<>();

	public StokListAdapter(Activity activity, List<String> StokKodu, List<String> StokCinsi, List<String> StokBarkod,
						   List<String> Stokfiyat, List<String> birim,List<String> kdv,
						   List<String> birim2tex,List<String> birim2car,List<String> birim2bol)
	{
		super(activity, R.layout.stok_list_item, StokKodu);

		this.activity = activity;
		this.stockCodeList = StokKodu;
		this.stockNameList= StokCinsi;
		this.barcodeList = StokBarkod;
		this.priceList = Stokfiyat;
		this.unitList = birim;
		this.vatList = kdv;

		this.unit2TextList = birim2tex;
		this.unit2CarList = birim2car;
		this.unit2BolList = birim2bol;

	}

	/**
	 * Inflates a row only when no recycled view is given, then overwrites every field, so no text
	 * from a previous row remains. A list shorter than the stock code list throws
	 * IndexOutOfBoundsException here.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		
		View rowView = view;
		 
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.stok_list_item, null);			
		}
			
		TextView cinsi_txt = (TextView) rowView.findViewById(R.id.stoktext);		
		cinsi_txt.setText( stockNameList.get(position));
		
		TextView kodu_txt = (TextView) rowView.findViewById(R.id.Stokkodutex);
		kodu_txt.setText( stockCodeList.get(position));	
		
		TextView barkod_txt = (TextView) rowView.findViewById(R.id.stokbarkod);
		barkod_txt.setText( barcodeList.get(position));	
		
		TextView fiyat_txt = (TextView) rowView.findViewById(R.id.satfiyattex);
		fiyat_txt.setText( priceList.get(position));


		TextView birim_txt = (TextView) rowView.findViewById(R.id.birimtex);
		birim_txt.setText( unitList.get(position));

		TextView kdv_txt = (TextView) rowView.findViewById(R.id.kdvtex);
		// Example: a VAT entry "18" is shown as Kdv:18%; the value is inserted as text without
		// parsing.
		kdv_txt.setText("Kdv:" + vatList.get(position) + "%");

		TextView birim2tex_txt = (TextView) rowView.findViewById(R.id.birim2tex);
		birim2tex_txt.setText( unit2TextList.get(position));

		TextView birim2car_txt = (TextView) rowView.findViewById(R.id.birim2car);
		birim2car_txt.setText( unit2CarList.get(position));

		TextView birim2bol_txt = (TextView) rowView.findViewById(R.id.birim2bol);
		birim2bol_txt.setText( unit2BolList.get(position));


		Button sec_bttn = (Button) rowView.findViewById(R.id.secbutton);
		
		// The tag carries this row's stock code, so a click handler on the button can read the
		// chosen item with getTag() instead of relying on the position.
		sec_bttn.setTag(stockCodeList.get(position));
		
		return rowView;
	}	
	
	
}
