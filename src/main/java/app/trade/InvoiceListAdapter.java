/*
 * Shows a list of invoices, one row per index of the parallel string lists passed in. The item
 * count comes from the id list handed to the superclass. getView reuses a recycled row when one is
 * given and copies eight values straight into text views. It then turns the status code and the
 * tax-inclusion flag into fixed labels. Status "0" gives blue text and "1" red; other codes and
 * flags leave those two views unchanged.
 */
package app.trade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.e.evimmobil.R;

import java.util.ArrayList;
import java.util.List;

public class InvoiceListAdapter extends ArrayAdapter<String>{

	public final Activity activity;

	public List<String> statuses = new ArrayList<String>();
	public List<String> invoiceNos = new ArrayList<String>();
	public List<String> documentNos = new ArrayList<String>();
	public List<String> dates = new ArrayList<String>();
	public List<String> titles = new ArrayList<String>();
	public List<String> amounts = new ArrayList<String>();
	public List<String> discounts = new ArrayList<String>();
	public List<String> taxes = new ArrayList<String>();
	public List<String> netAmounts = new ArrayList<String>();
	public List<String> taxInclusive = new ArrayList<String>();
	

	public InvoiceListAdapter(Activity context,
			List<String> IdRef,List<String> Drm,List<String> Fatno,List<String> Belgeno,
			List<String> Tarih,List<String> Unvan,List<String> Tutar,List<String> Ind,
			List<String> Kdv, List<String> Net, List<String> Kdvdh
			) {
		// The id list goes only to the superclass and is not kept as a field. getCount() is its
		// size, so each of the ten stored lists must be at least that long.
		super(context, R.layout.fatura_list_item,IdRef);
		
		this.activity = context;
		this.statuses = Drm;
		this.invoiceNos= Fatno;
		this.documentNos = Belgeno;
		this.dates = Tarih;
		this.titles = Unvan;
		this.amounts = Tutar;
		this.discounts = Ind;
		this.taxes = Kdv;
		this.netAmounts = Net;
		this.taxInclusive = Kdvdh;
		
	
	}
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
	
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.fatura_list_item, null);
			
		}
		
		TextView fatno_tex = (TextView) rowView.findViewById(R.id.fatno);
		TextView belnotex_tex = (TextView) rowView.findViewById(R.id.belnotex);
		TextView tarih_tex = (TextView) rowView.findViewById(R.id.tarih);
		TextView unvan_tex = (TextView) rowView.findViewById(R.id.unvan);
		TextView tutar_tex = (TextView) rowView.findViewById(R.id.tutar);
		TextView ind_tex = (TextView) rowView.findViewById(R.id.ind);
		TextView kdv_tex = (TextView) rowView.findViewById(R.id.kdv);
		TextView net_tex = (TextView) rowView.findViewById(R.id.net);
		TextView drm_tex = (TextView) rowView.findViewById(R.id.drm);
		TextView kdvdhtex_tex = (TextView) rowView.findViewById(R.id.kdvdhtex);
		
		//fatura status ve kdv dahil hariç bilgisi
		
		fatno_tex.setText(invoiceNos.get(position));
		belnotex_tex.setText(documentNos.get(position));
		tarih_tex.setText(dates.get(position));
		unvan_tex.setText(titles.get(position));
		tutar_tex.setText(amounts.get(position));
		ind_tex.setText(discounts.get(position));
		kdv_tex.setText(taxes.get(position));
		net_tex.setText(netAmounts.get(position));
		
		//onaylanmadi
		if (statuses.get(position).toString().equals("0")) 
		{
			drm_tex.setTextColor(Color.BLUE);
			drm_tex.setText("Beklemede");
		}
		else if ((statuses.get(position).toString().equals("1")))
		{
			drm_tex.setTextColor(Color.RED);
			drm_tex.setText("Aktarıldı");
		}
		
		// Only "1" and "0" choose a label. Any other value, as with the status, leaves the view's
		// previous text in place.
		if (taxInclusive.get(position).toString().equals("1")) 
		{
				kdvdhtex_tex.setText("Kdv Dahil");
		}
		else if ((taxInclusive.get(position).toString().equals("0")))
		{
			kdvdhtex_tex.setText("Kdv Hariç");
		}
			
		return rowView;
				
	}
}
