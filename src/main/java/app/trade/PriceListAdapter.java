/*
 * Binds one row layout per position, filling six read-only text views and four editable price
 * fields from the lists at the same index. The ArrayAdapter is given REF, so the row count is
 * REF's size, and every other list needs at least that many entries or its get throws. A click on
 * any of the four price buttons is turned into an item click on the enclosing ListView, and that
 * listener picks up the edits.
 */
package app.trade;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.e.evimmobil.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row adapter for the price update lines. The thirteen lists are parallel and REF sets the row
 * count. Each of the four prices has its own button; a click reports the row to the ListView with
 * the row carrying the button's id for that click only, so the item click listener can tell the
 * buttons apart and read the price field from the view it gets.
 */
public class PriceListAdapter<T> extends ArrayAdapter<String> {
	/**
	 * Used only to get the layout inflater.
	 */
	public final Activity activity;

	/**
	 * The constructor replaces these initial lists with its arguments; the lists are held, not
	 * copied, so changes the owner makes show on the next getView.
	 */
	public List<String> refList = new ArrayList<>();
	public List<String> fatrefList = new ArrayList<>();
	public List<String> fatnoList = new ArrayList<>();
	public List<String> unvanList = new ArrayList<>();
	public List<String> stokkodList = new ArrayList<>();
	public List<String> stokackList = new ArrayList<>();
	public List<String> birimList = new ArrayList<>();
	public List<String> fiyatList = new ArrayList<>();
	public List<String> alfiyatList = new ArrayList<>();
	public List<String> satfiyatList = new ArrayList<>();
	public List<String> miktarList = new ArrayList<>();
	public List<String> faturaFiyatList = new ArrayList<>();
	public List<String> drmList = new ArrayList<>();

	public PriceListAdapter(Activity activity, List<String> REF, List<String> FATREF, List<String> fatno,
							List<String> unvan, List<String> stokkod, List<String> stokack, List<String> birim,
							List<String> fiyat, List<String> alfiyat, List<String> satfiyat,
							List<String> FATHARMIKTAR, List<String> FATHARFIYAT, List<String> drm) {
		// Passing REF ties the adapter's count to REF's size.
		super(activity, R.layout.fiyat_list_item, REF);
		this.activity = activity;
		this.refList = REF;
		this.fatrefList = FATREF;
		this.fatnoList = fatno;
		this.unvanList = unvan;
		this.stokkodList = stokkod;
		this.stokackList = stokack;
		this.birimList = birim;
		this.fiyatList = fiyat;
		this.alfiyatList = alfiyat;
		this.satfiyatList = satfiyat;
		this.miktarList = FATHARMIKTAR;
		this.faturaFiyatList = FATHARFIYAT;
		this.drmList = drm;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		View rowView = view;
		// A recycled row is reused as it is; every field and every button listener is set again
		// below, so no text or position from an earlier row is left on it.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.fiyat_list_item, null);
		}

		((TextView) rowView.findViewById(R.id.fatnotex)).setText(fatnoList.get(position));
		((TextView) rowView.findViewById(R.id.unvantex)).setText(unvanList.get(position));
		((TextView) rowView.findViewById(R.id.stokkodtex)).setText(stokkodList.get(position));
		((TextView) rowView.findViewById(R.id.stokacktex)).setText(stokackList.get(position));
		((TextView) rowView.findViewById(R.id.birimtex)).setText(birimList.get(position));
		((TextView) rowView.findViewById(R.id.miktartex)).setText(miktarList.get(position));
		((EditText) rowView.findViewById(R.id.fiyattex)).setText(fiyatList.get(position));
		((EditText) rowView.findViewById(R.id.alisfiyattex)).setText(alfiyatList.get(position));
		((EditText) rowView.findViewById(R.id.faturafiyatitex)).setText(faturaFiyatList.get(position));
		((EditText) rowView.findViewById(R.id.satisfiyattex)).setText(satfiyatList.get(position));

		// The listener needs a final reference to its own row. It also captures position and
		// parent, so each bind installs a fresh listener for the current position.
		final View finalRowView = rowView;
		// parent is cast to ListView in onClick, so this adapter works only inside a ListView; the
		// position is also passed as the item id.
		View.OnClickListener priceButton = new View.OnClickListener() {
			@Override
			public void onClick(View button) {
				// The row takes the clicked button's id, so the listener sees which button it was
				// and finds that button's price field in the same row. The row drops the id after the
				// click, or a later bind of this row would find the row itself under that button's id.
				finalRowView.setId(button.getId());
				((ListView) parent).performItemClick(finalRowView, position, position);
				finalRowView.setId(View.NO_ID);
			}
		};
		// All four buttons share one listener and are told apart only by their own ids.
		rowView.findViewById(R.id.fiyat_bttn).setOnClickListener(priceButton);
		rowView.findViewById(R.id.albttn).setOnClickListener(priceButton);
		rowView.findViewById(R.id.fatbttn).setOnClickListener(priceButton);
		rowView.findViewById(R.id.satbttn).setOnClickListener(priceButton);
		return rowView;
	}
}
