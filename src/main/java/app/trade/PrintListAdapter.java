/*
 * Fills each row of a print-layout list from parallel string lists, all indexed by the row
 * position. The row count comes from the SIRANO list handed to ArrayAdapter. Each other entry is a
 * "#"-joined string, and its second "#"-separated part is what gets shown; the first part of the
 * barValueTypeList entry can replace the value text. Each group of views is set inside a try block
 * that swallows any exception, so a short list or malformed entry skips those views instead of
 * crashing. The four row buttons all forward to the ListView's item click with the row position,
 * leaving the list's item listener to tell them apart.
 */
package app.trade;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.e.evimmobil.R;

import java.util.ArrayList;
import java.util.List;

public class PrintListAdapter extends ArrayAdapter<String> {
	public final Activity activity;

	/**
	 * These empty lists are replaced in the constructor by the caller's own list objects, not
	 * copies, so later changes the caller makes to them show up the next time rows are drawn.
	 */
	public List<String> tipList = new ArrayList<>();
	public List<String> valueList = new ArrayList<>();
	public List<String> hizaList = new ArrayList<>();
	public List<String> fontList = new ArrayList<>();
	public List<String> fontBoldList = new ArrayList<>();
	public List<String> fontUnderList = new ArrayList<>();
	public List<String> fontReverseList = new ArrayList<>();
	public List<String> fontBList = new ArrayList<>();
	public List<String> barcodeTypeList = new ArrayList<>();
	public List<String> barHeightList = new ArrayList<>();
	public List<String> barWidthList = new ArrayList<>();
	public List<String> barModuleList = new ArrayList<>();
	public List<String> barValueTypeList = new ArrayList<>();
	public List<String> labelTopList = new ArrayList<>();
	public List<String> labelWidthList = new ArrayList<>();
	public List<String> labelLeftList = new ArrayList<>();
	public List<String> labelHeightList = new ArrayList<>();

	public PrintListAdapter(Activity activity, List<String> SIRANO, List<String> TIP,
						   List<String> KONUM, List<String> VALUE,List<String> HIZA, List<String> FONT,
							List<String> FONT_BOLD, List<String> FONT_UNDER, List<String> FONT_TERS, List<String> FONT_B,
							List<String> BARKODTYPE, List<String> BARH, List<String> BARW, List<String> BARMODUL, List<String> BARVALTIP,
							List<String> ETK_TOP, List<String> ETK_WIDTH,
							List<String> ETK_LEFT, List<String> ETK_HEIGHT)
	{
		// SIRANO goes to ArrayAdapter and so sets getCount. The other lists are read at the same
		// position and need at least as many entries, or the matching try blocks in getView skip
		// those views.
		super(activity, R.layout.print_list_item, SIRANO);

		this.activity = activity;
		this.tipList = TIP;
		this.valueList = VALUE;
		this.hizaList = HIZA;
		this.fontList = FONT;
		this.fontBoldList = FONT_BOLD;
		this.fontUnderList = FONT_UNDER;
		this.fontReverseList = FONT_TERS;
		this.fontBList = FONT_B;
		this.barcodeTypeList = BARKODTYPE;
		this.barHeightList = BARH;
		this.barWidthList = BARW;
		this.barModuleList = BARMODUL;
		this.barValueTypeList = BARVALTIP;
		this.labelTopList = ETK_TOP;
		this.labelWidthList = ETK_WIDTH;
		this.labelLeftList = ETK_LEFT;
		this.labelHeightList = ETK_HEIGHT;
	}
	
	/**
	 * Reuses the recycled row when one is given and otherwise inflates a new one. Each try block
	 * sets its views only when it succeeds, so when an entry for this position fails, a recycled
	 * row keeps the text from the row it showed before.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		
		View rowView = view;
		 
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.print_list_item, null);			
		}

		try{
			TextView sirano_txt = (TextView) rowView.findViewById(R.id.siranotex);
			// Shows the 1-based position, so position 0 shows 1, whatever the SIRANO entry holds.
			sirano_txt.setText(String.valueOf(position+1));
		}catch(Exception ex){

		}

		try{
			// Example: an entry "X#Metin" splits into ["X", "Metin"] and shows Metin. An entry
			// without "#" has no index 1, so it throws ArrayIndexOutOfBoundsException and the text
			// is left as it was.
			String[] separated2 = tipList.get(position).split("#");
			TextView tip_txt = (TextView) rowView.findViewById(R.id.tiptex);
			tip_txt.setText(separated2[1]);
		}catch(Exception ex){

		}

		try{
			String[] separated4 = valueList.get(position).split("#");
			TextView value_txt = (TextView) rowView.findViewById(R.id.ack_);
			value_txt.setText(separated4[1]);
		}catch(Exception ex){

		}

		// This runs after the value text is set. When the first part of the bar value type entry
		// is exactly "true", it overrides the value field with a fixed message.
		try{
			String[] separated4 = barValueTypeList.get(position).split("#");
			if(separated4[0].equals("true")){
				TextView value_txt = (TextView) rowView.findViewById(R.id.ack_);
				value_txt.setText("Barkod Numarasını Stok Kartından Al");
			}
		}catch(Exception ex){

		}

		// One try block covers position, font, bar type and bar size, so the first failure stops
		// every later setText in it. For example, a hizaList entry without "#" lets the position
		// text through but throws at the font text, so bar type and bar size are not set either.
		try{
			String[] separated5 = hizaList.get(position).split("#");
			String[] separated6 = fontList.get(position).split("#");
			String[] separated7 = fontBoldList.get(position).split("#");
			String[] separated8 = fontUnderList.get(position).split("#");
			String[] separated9 = fontReverseList.get(position).split("#");
			String[] separated10 = fontBList.get(position).split("#");

			String[] separated15 = labelLeftList.get(position).split("#");
			String[] separated16 = labelTopList.get(position).split("#");
			String[] separated17 = labelWidthList.get(position).split("#");
			String[] separated18 = labelHeightList.get(position).split("#");

			TextView konum_txt = (TextView) rowView.findViewById(R.id.konum_);
			konum_txt.setText("Sol:" + separated15[1] + " Üst:" + separated16[1] + " Genişlik:" + separated17[1]);

			TextView font_txt = (TextView) rowView.findViewById(R.id.font_);
			// Joins the font, bold, underline, reverse, B and alignment parts with single spaces,
			// in that order.
			font_txt.setText(separated6[1] + " " +
					separated7[1] + " " +
					separated8[1] + " " +
					separated9[1] + " " +
					separated10[1] + " " +
					separated5[1] );



			String[] separated11 = barcodeTypeList.get(position).split("#");
			TextView bartipi_txt = (TextView) rowView.findViewById(R.id.bartipi_);
			bartipi_txt.setText(separated11[1]);


			String[] separated12 = barHeightList.get(position).split("#");
			String[] separated13 = barWidthList.get(position).split("#");
			String[] separated14 = barModuleList.get(position).split("#");
			TextView barsize_txt = (TextView) rowView.findViewById(R.id.barsize);
			// Example: height "h#40", width "w#2" and module "m#1" give Y:40 G:2 Modul:1.
			barsize_txt.setText("Y:" + separated12[1] + " G:" + separated13[1] + " Modul:" + separated14[1]);
		}catch(Exception ex){

		}
		
		//-----------------------------Degistir Butonu-----------------------------
		Button degistirbutton_bttn = (Button) rowView.findViewById(R.id.printdegistirbutton);
		// Listeners are set on every call, not only at inflation, so a recycled row's buttons
		// report the position the row now shows. performItemClick passes the clicked button as the
		// view and 0 as the id, so the list's OnItemClickListener has to check that view's id to
		// tell the four buttons apart. The cast requires the parent to be a ListView.
		degistirbutton_bttn.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {   
            	((ListView) parent).performItemClick(v, position, 0);              	               	
              }
        });

		//-----------------------------Sil Butonu-----------------------------
		Button silbutton_bttn = (Button) rowView.findViewById(R.id.printsilbutton);
		silbutton_bttn.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
            	((ListView) parent).performItemClick(v, position, 0);
              }
        });

		//-----------------------------Yukarı Butonu-----------------------------
		Button yukaributton_bttn = (Button) rowView.findViewById(R.id.yukaributton);
		yukaributton_bttn.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
            	((ListView) parent).performItemClick(v, position, 0);
              }
        });

		//-----------------------------Aşağı Butonu-----------------------------
		Button asagibutton_bttn = (Button) rowView.findViewById(R.id.asagibutton);
		asagibutton_bttn.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
            	((ListView) parent).performItemClick(v, position, 0);
              }
        });
		
		return rowView;
	}	
	
	
}
