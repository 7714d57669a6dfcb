/*
 * Binds parallel string lists about customer accounts to list rows, one row per index. The item
 * count comes from the customer-code list passed to the superclass, so every other list must be at
 * least that long, or getView throws IndexOutOfBoundsException. getView reuses a recycled row when
 * one is given, fills five text views from the same index, and tags the select button with that
 * row's customer code.
 */
package app.trade;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.e.evimmobil.R;

import java.util.ArrayList;
import java.util.List;

public class AccountListAdapter extends ArrayAdapter<String>{

	public final Activity activity;
	public List<String> customerCodes = new ArrayList<String>();
	public List<String> titles = new ArrayList<String>();
	public List<String> balances = new ArrayList<String>();
	public List<String> cities = new ArrayList<String>();
	public List<String> phones = new ArrayList<String>();
	
	public AccountListAdapter(Activity context,
			List<String> CariKodu,List<String> Unvani,List<String> Bakiye,List<String> Sehir,List<String> Telefon) {
		super(context, R.layout.cari_list_item,CariKodu);
		this.activity = context;
		this.customerCodes = CariKodu;
		this.titles= Unvani;
		this.balances = Bakiye;
		this.cities = Sehir;
		this.phones = Telefon;
		
	}
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
	
		View rowView = convertView;
		
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.cari_list_item, null);
		}
	
		TextView unvantex = (TextView) rowView.findViewById(R.id.caritex);
		TextView kodutex = (TextView) rowView.findViewById(R.id.kodutex);
		TextView bakiyetex = (TextView) rowView.findViewById(R.id.bakiyetex);
		TextView sehirtex = (TextView) rowView.findViewById(R.id.sehirtex);
		TextView teltex = (TextView) rowView.findViewById(R.id.teltex);
		View secbuton = rowView.findViewById(R.id.secbuton);
		
		unvantex.setText(titles.get(position));
		kodutex.setText(customerCodes.get(position));
		bakiyetex.setText(balances.get(position));
		sehirtex.setText(cities.get(position));
		teltex.setText(phones.get(position));
		

		// The tag holds the code for this position. On a recycled row it is overwritten here, so
		// the button never keeps the code of the account shown there before.
		secbuton.setTag(customerCodes.get(position));
		return rowView;
	}
}
