/*
 * Shows the lines of an invoice as editable list rows, reading each column from eighteen parallel
 * string lists indexed by row position. Edits are not written back to the lists here. Finishing a
 * field with the Done action, or pressing a row button, hands a view, the position and a long id
 * to ListView.performItemClick, and the list's item-click listener does the work. Which fields are
 * enabled depends on markers in SessionState's user-rights text and on its serialEditable value,
 * both read on every bind.
 */
package app.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.e.evimmobil.R;

import java.util.ArrayList;
import java.util.List;

public class InvoiceLineAdapter<OnShareClickedListener> extends ArrayAdapter<String>{

	public final Activity activity;
	/**
	 * Each entry is what the serial duplicate check compares against. It must also parse as a long
	 * wherever the quantity button is pressed, since it becomes that click's id.
	 */
	public List<String> serialNos = new ArrayList<String>();	
	/**
	 * Supplies the item id for every forwarded click except the quantity button's. An entry that
	 * is not numeric makes Long.parseLong throw NumberFormatException when that row forwards a
	 * click.
	 */
	public List<String> refIds = new ArrayList<String>();
	public List<String> barcodes = new ArrayList<String>();
	public List<String> stockCodes = new ArrayList<String>();
	public List<String> itemTypes = new ArrayList<String>();
	public List<String> units = new ArrayList<String>();
	public List<String> units2 = new ArrayList<String>();
	public List<String> taxRates = new ArrayList<String>();
	public List<String> quantities = new ArrayList<String>();
	public List<String> quantities2 = new ArrayList<String>();
	public List<String> prices = new ArrayList<String>();
	public List<String> discounts = new ArrayList<String>();
	public List<String> discountRates = new ArrayList<String>();
	public List<String> amounts = new ArrayList<String>();
	public List<String> taxAmounts = new ArrayList<String>();
	public List<String> netAmounts = new ArrayList<String>();
	public List<String> warehouses = new ArrayList<String>();
	public List<String> descriptions = new ArrayList<String>();
	/**
	 * Text of the serial-number field before the latest change. One field is shared by all rows;
	 * a rejected duplicate restores the row's stored serial instead.
	 */
	public String serialOld="";
	/**
	 * Reassigned to the SessionState singleton on every getView, so listeners created for any row
	 * all read the same object.
	 */
	public SessionState session;
	
	

	public InvoiceLineAdapter(Activity context,
	List<String> Sirano,List<String> IdRef,List<String> Barkod,List<String> Stkod,List<String> Cinsi,
	List<String> Birim,List<String> Birim2,List<String> Kdv,List<String> Miktar,List<String> Miktar2,List<String> Fiyat,
	List<String> Ind,List<String> Indorn,List<String> Tutar,List<String> KdvTutar,List<String> Net,List<String> Ambar,
	List<String> Ack
	) {
       
		// Only refIds reaches the superclass, so getCount() is refIds.size(). The other seventeen
		// lists are read at the same position and must be at least as long.
		super(context, R.layout.fatura_list_item,IdRef);
		this.activity = context;
		this.serialNos = Sirano;
		this.refIds= IdRef;
		this.barcodes = Barkod;
		this.stockCodes = Stkod;
		this.itemTypes = Cinsi;
		this.units = Birim;
		this.units2 = Birim2;
		this.taxRates = Kdv;
		this.quantities = Miktar;
		this.quantities2 = Miktar2;
		this.prices = Fiyat;
		this.discounts = Ind;
		this.discountRates = Indorn;
		this.amounts = Tutar;
		this.taxAmounts = KdvTutar;
		this.netAmounts = Net;
		this.warehouses = Ambar;
		this.descriptions = Ack;
		
	}
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		
		
		View rowView = convertView;
		
		
		// A recycled row already carries its text watchers. Only the bound values and the editor
		// and click listeners are set again below.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.faturakayitlistadapter, null);
			
		}
		
	
		final TextView kodtex_tex = (TextView)rowView.findViewById(R.id.kodtex);
		final TextView barkod_tex = (TextView)rowView.findViewById(R.id.barkodtex);
		final TextView cinsitex_tex = (TextView)rowView.findViewById(R.id.cinsitex);
		final TextView birimtex_tex = (TextView)rowView.findViewById(R.id.birimtex);
		final TextView birimtex2_tex = (TextView)rowView.findViewById(R.id.birimtex2);
		final TextView kdvtex_tex = (TextView)rowView.findViewById(R.id.kdvtex);
		final TextView ambartex_tex = (TextView)rowView.findViewById(R.id.ambartex);
		final TextView miktar2_tex = (TextView)rowView.findViewById(R.id.miktar2);
		
		
		// text setle
		kodtex_tex.setText(stockCodes.get(position));
		barkod_tex.setText(barcodes.get(position));
		cinsitex_tex.setText(itemTypes.get(position));
		birimtex_tex.setText(units.get(position));
		birimtex2_tex.setText(units2.get(position));
		miktar2_tex.setText(quantities2.get(position));
		kdvtex_tex.setText(taxRates.get(position));
		ambartex_tex.setText(warehouses.get(position));
	
		final EditText siranotex_tex = (EditText)rowView.findViewById(R.id.siranotex);
		// On a recycled row this setText runs the serial watcher that is already attached, so
		// serialOld receives the previous line's serial text.
		siranotex_tex.setText( serialNos.get(position));
		
		final EditText miktartex_tex = (EditText)rowView.findViewById(R.id.miktartex);
		final EditText fiyattex_tex = (EditText)rowView.findViewById(R.id.fiyattex);
		final EditText indtex_tex = (EditText)rowView.findViewById(R.id.indtex);
		final EditText indorntex_tex = (EditText)rowView.findViewById(R.id.indorntex);
		final EditText satiracktex_tex = (EditText)rowView.findViewById(R.id.satiracktex);
		
		final ImageButton sthrktbutton_tex = (ImageButton)rowView.findViewById(R.id.sthrktbutton);
		final ImageButton barkodbutton_tex = (ImageButton)rowView.findViewById(R.id.barkodbutton);
		final ImageButton miktarbutton_tex = (ImageButton)rowView.findViewById(R.id.miktarbutton);
	
		satiracktex_tex.setText(descriptions.get(position));
		
		// On a fresh row the watchers do not exist yet, so an empty stored value stays empty. On a
		// recycled row the watcher already attached turns an empty quantity into "0,00" at once.
		miktartex_tex.setText(quantities.get(position));
	    fiyattex_tex.setText(prices.get(position));
	    indtex_tex.setText(discounts.get(position));
	    indorntex_tex.setText(discountRates.get(position));

	    // Edit rights come as markers in the session search text, anywhere in it: "x_66_" and
	    // "_66_" both unlock the price.
	    session = SessionState.getInstance();
	    
	    //_66_ Fiyat Değisikligi Var
	    if (session.getUserRights().indexOf("_66_")>=0)
	    {
	    	fiyattex_tex.setEnabled(true);
	    }
	    else
	    {
	    	fiyattex_tex.setEnabled(false);	
	    }

	    //_67_ Iskonto Değisikligi Var
	    if (session.getUserRights().indexOf("_67_")>=0)
	    {
	    	indtex_tex.setEnabled(true);
		    indorntex_tex.setEnabled(true);
	    }
	    else
	    {
	    	indtex_tex.setEnabled(false);
	    	indorntex_tex.setEnabled(false);	
	    }
	    
	    //_610_ Stok Hareketleri Degisikligi Var
	    if (session.getUserRights().indexOf("_610_")>=0)
	    {
	    	sthrktbutton_tex.setEnabled(true);
	    }
	    else
	    {
	    	sthrktbutton_tex.setEnabled(false);	
	    }
	    
	    // Serial numbers can only be edited when the session serialEditable value is exactly "true".
	    if (session.getSerialEditable().equals("true"))
	    {
	    	siranotex_tex.setEnabled(true);
	    }
	    else
	    {
	    	siranotex_tex.setEnabled(false);	
	    }
	    
	    // The listeners capture this final copy so they can pass the row view itself to
	    // performItemClick.
	    final  View finalRowView = rowView;
	    
	    // The test uses convertView, not rowView, because rowView is never null by this point.
	    if (convertView == null) fiyattex_tex.addTextChangedListener(new TextWatcher() {
	    	   @Override
	    	   public void onTextChanged(CharSequence s, int start, int before, int count) {
	    	       // An emptied field is refilled with "0,00" and fully selected, so the next
	    	       // keystroke replaces it. The setText call runs this watcher again, but the text
	    	       // is no longer empty, so it stops there. The watchers are added once, when the
	    	       // row view is inflated, and serve every line bound to it later.
	    	       if(s.toString().trim().length()==0){
	    	    	   fiyattex_tex.setText("0,00");
	    	    	   fiyattex_tex.selectAll();
	    	   
	    	       }
	    	   }

	    	   @Override
	    	   public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	    	   }

	    	   @Override
	    	   public void afterTextChanged(Editable s) {
	    	   }
	    });
	    
	    // Unlike the watchers, editor-action listeners are set on every bind.
	    // setOnEditorActionListener replaces the previous one, so the captured position always
	    // matches the line now shown.
	    fiyattex_tex.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    	
		    	// Any other action returns false, so the event is not consumed here.
		    	if (actionId == EditorInfo.IME_ACTION_DONE) {
		    		((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
		    		
		    		// parent is the view passed to getView. The cast requires the adapter to be
		    		// attached to a ListView; otherwise it throws ClassCastException.
		    		ListView listview = (ListView) parent;
		    		// The click carries the whole row view, this position and the row's refIds
		    		// value as the id.
		    		listview.performItemClick(
			    			finalRowView, position, Long.parseLong(refIds.get(position))
			    			);
		    		return true;		    		
		    	} else {
		    	    return false;
		    	}
		    }
			});
	    // Applies the same empty-to-"0,00" refill to the quantity field.
	    if (convertView == null) miktartex_tex.addTextChangedListener(new TextWatcher() {
	    	   @Override
	    	   public void onTextChanged(CharSequence s, int start, int before, int count) {
	    	       if(s.toString().trim().length()==0){
	    	    	   miktartex_tex.setText("0,00");
	    	    	   miktartex_tex.selectAll();
	    	   
	    	       }
	    	   }

	    	   @Override
	    	   public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	    	   }

	    	   @Override
	    	   public void afterTextChanged(Editable s) {
	    	   }
	    });
	    
	    miktartex_tex.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    	
		    	if (actionId == EditorInfo.IME_ACTION_DONE) {
		    		((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
		    		
		    		ListView listview = (ListView) parent;
		    		listview.performItemClick(
			    			finalRowView, position, Long.parseLong(refIds.get(position))
			    			);
		    		return true;		    		
		    	} else {
		    	    return false;
		    	}
		    }
			});
	    
	    
	    
	    // Applies the same empty-to-"0,00" refill to the discount amount field.
	    if (convertView == null) indtex_tex.addTextChangedListener(new TextWatcher() {
	    	   @Override
	    	   public void onTextChanged(CharSequence s, int start, int before, int count) {
	    	       if(s.toString().trim().length()==0){
	    	    	   indtex_tex.setText("0,00");
	    	    	   indtex_tex.selectAll();
	    	   
	    	       }
	    	   }

	    	   @Override
	    	   public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	    	   }

	    	   @Override
	    	   public void afterTextChanged(Editable s) {
	    	   }
	    });
	    
	    indtex_tex.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    	
		    	if (actionId == EditorInfo.IME_ACTION_DONE) {
		    		((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
		    		// Finishing the discount amount resets the discount rate to "0,00" before the
		    		// click is forwarded, so at most one of the two discount fields is nonzero.
		    		// "0,00" is not empty, so the rate field's watcher leaves it as set.
		    		indorntex_tex.setText("0,00");
		    		
		    		ListView listview = (ListView) parent;
		    		listview.performItemClick(
			    			finalRowView, position, Long.parseLong(refIds.get(position))
			    			);
		    		return true;		    		
		    	} else {
		    	    return false;
		    	}
		    }
			});
	    
	    
	    if (convertView == null) indorntex_tex.addTextChangedListener(new TextWatcher() {
	    	   @Override
	    	   public void onTextChanged(CharSequence s, int start, int before, int count) {
	    	       if(s.toString().trim().length()==0){
	    	    	   indorntex_tex.setText("0,00");
	    	    	   indorntex_tex.selectAll();
	    	   
	    	       }
	    	   }

	    	   @Override
	    	   public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	    	   }

	    	   @Override
	    	   public void afterTextChanged(Editable s) {
	    	   }
	    });
	    
	    indorntex_tex.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    	
		    	if (actionId == EditorInfo.IME_ACTION_DONE) {
		    		((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
		    		// This is the mirror of the discount-amount case: finishing the rate resets
		    		// the amount field to "0,00".
		    		indtex_tex.setText("0,00");
		    		ListView listview = (ListView) parent;
		    		listview.performItemClick(
			    			finalRowView, position, Long.parseLong(refIds.get(position))
			    			);
		    		return true;		    		
		    	} else {
		    	    return false;
		    	}
		    }
			});
	    // The description field has no watcher, so it may be left empty when its click is
	    // forwarded.
	    satiracktex_tex.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    	
		    	if (actionId == EditorInfo.IME_ACTION_DONE) {
		    		((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
		    		
		    		ListView listview = (ListView) parent;
		    		listview.performItemClick(
			    			finalRowView, position, Long.parseLong(refIds.get(position))
			    			);
		    		return true;		    		
		    	} else {
		    	    return false;
		    	}
		    }
			});
	    
	    final EditText siranotex_tex1 = siranotex_tex;
	    
	    // This watcher only records the text as it was before each change. Its other two callbacks
	    // do nothing.
	    if (convertView == null) siranotex_tex.addTextChangedListener(new TextWatcher(){
    	    
    	    public void beforeTextChanged(CharSequence s, int start, int count,int after){
    	    	serialOld =  s.toString();
    	    } 
    	    public void onTextChanged(CharSequence s, int start, int before, int count){
    	    	
      
    	    } 

    	    public void afterTextChanged(Editable s) {
    	    	
    	        
    	    } 
    	             
    	   }); 

    	siranotex_tex.setOnEditorActionListener(new OnEditorActionListener() {

    		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    			
		    	
		    	if (actionId == EditorInfo.IME_ACTION_DONE) {
		    		// An empty serial becomes "0" before the duplicate check, so it is compared as
		    		// "0".
		    		if (siranotex_tex1.getText().toString().equals(""))
		    		{
		    		siranotex_tex1.setText("0");
		    		}
		    		((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
		    		// novar ends at the last index of another row whose stored serial equals the
		    		// entered text, or -1. The row's own stored serial is not a match.
		    		int novar=-1;
		    			// Example: serialNos is ["1","2","2"]. Editing position 0 to "2" matches
		    			// at i=1 and i=2, and novar ends at 2. Editing position 1 to "2" matches
		    			// only at i=2.
		    			for (int i = 0;i<=(serialNos.size())-1;i++) 
		    			  { 
		    				 if (i != position && serialNos.get(i).equals(siranotex_tex1.getText().toString()))
		    				 {
		    					 novar = i;
		    				 }
		    					  
		    			  } 
		    		// With no match, the edited row is forwarded as a click. With a match, no
		    		// click is sent.
		    		if (novar==-1)
		    		{
		    			ListView listview = (ListView) parent;
		    			listview.performItemClick(
		                finalRowView, position, Long.parseLong(refIds.get(position))
		        		);
		    		}
		    		
		    		// Match: warn, restore the row's stored serial, drop focus and report no click.
		    		if (novar>-1)
		    		{
		    			// Because setCancelable(false) is set, back presses and outside touches do
		    			// not close the warning. Only the positive button does, and its null
		    			// listener means it just dismisses.
		    			AlertDialog.Builder stoksecDialog = new AlertDialog.Builder(activity);
		                stoksecDialog.setTitle("Dikkat");
		                stoksecDialog.setMessage(siranotex_tex1.getText().toString() + " Nolu Sırada Ürün Var");
		    		
		                stoksecDialog.setCancelable(false);
		    		             
		                stoksecDialog.setPositiveButton("Tamam",null);
		    		             
		                // The positive button can only be fetched after show(), so the icon is set
		                // after this call.
		                AlertDialog stoksecDialogbuildershow = stoksecDialog.show();
		    		             
		                Button right_pTamam = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
		    		             
		                //Uses a resource ID for icon instead of drawable
		                
		                right_pTamam.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16,0,0,0);
		                
		                siranotex_tex1.setText(serialNos.get(position));
		    			siranotex_tex1.clearFocus();
		    			// The restoring setText above runs the watcher, which stores the rejected
		    			// text in serialOld. This line then empties it again.
		    			serialOld="";
		    		}
		    		
		    		// Done is consumed whether or not a duplicate was found.
		    		return true;		    		
		    	} else {
		    	    return false;
		    	}
		    }
			});
	    
	    
		final TextView kdvtutartex_tex = (TextView)rowView.findViewById(R.id.kdvtutartex);
		final TextView toplamtex_tex = (TextView)rowView.findViewById(R.id.toplamtex);
		final TextView gentoptex_tex = (TextView)rowView.findViewById(R.id.gentoptex);	
		
		// The tax, total and net amounts are read-only here. They change only when the row is
		// bound again from updated lists.
		kdvtutartex_tex.setText(taxAmounts.get(position));
		toplamtex_tex.setText(amounts.get(position));
		gentoptex_tex.setText(netAmounts.get(position));
	
		
		ImageButton silbutton_tex = (ImageButton)rowView.findViewById(R.id.silbutton);
		
		// The button's tag is replaced on every bind with this row's refIds value, so a recycled
		// view never keeps an earlier line's id.
		silbutton_tex.setTag(refIds.get(position));
		
        
		// bu alandaki kodun amacı list view daki satirlari secmek
		silbutton_tex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
						// Row buttons pass the button itself, not the row view, as the view
						// argument of performItemClick.
						ListView listview = (ListView) parent;
						listview.performItemClick(
						v, position, Long.parseLong(refIds.get(position))
						);
					}
		});


		// This button is enabled only when the rights text contains "_610_". A disabled button
		// receives no clicks, so nothing is forwarded.
		sthrktbutton_tex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
						ListView listview = (ListView) parent;
						listview.performItemClick(
						v, position, Long.parseLong(refIds.get(position))
						);
					}
		});
		
		// Forwards clicks the same way as the other row buttons, with no rights check.
		barkodbutton_tex.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ListView listview = (ListView) parent;
						listview.performItemClick(
						v,position, Long.parseLong(refIds.get(position))
						);
					}
		});
		
		// Unlike the other buttons, this one uses serialNos rather than refIds as the click id.
		// For example, serial "3" gives id 3, and a serial that is not numeric throws
		// NumberFormatException.
		miktarbutton_tex.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v) {
				// the stock code is handed on through the session's selectedStockCode field
				session.setSelectedStockCode(stockCodes.get(position));
				
				ListView listview = (ListView) parent;
				listview.performItemClick(
						v, position, Long.parseLong(serialNos.get(position))
						);
				
				
			}
		});
		
		
		
		// The returned row has every editor and click listener bound to this position.
		return rowView;
		
	}
}
