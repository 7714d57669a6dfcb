/*
 * Holds settings, user data and current selections as string fields behind getters and setters,
 * with one shared instance served by getInstance() and used by the adapters. Values stay plain
 * text: user rights are searched for markers, serialEditable is compared with "true", and price
 * columns are numbers written as strings. normalizeDecimal turns decimal commas into points.
 */
package app.trade;

/**
 * Shared holder for the session's settings, user and current selection; getInstance() returns
 * the single static instance. showScanResult and scannedBarcode are static, so every instance
 * sees the same values.
 */
public class SessionState {
	/**
	 * The field is public, so callers can read it directly as well as through getInstance(); both
	 * give the same object. The public constructor can still make other instances, but those do
	 * not share the non-static fields.
	 */
	public static final SessionState instance = new SessionState();
	    
	   public static Boolean showScanResult= false;


	   public String deviceName = "";

	   /**
	    * Fields with no initialiser, like this one, are null until set, unlike those that start as
	    * an empty string.
	    */
	   public String appVersion;

	   public String updateRequested;

	   public String invoiceType = "";

	   /**
	    * Stays null until set. InvoiceLineAdapter writes it just before forwarding a
	    * quantity-button click.
	    */
	   public String selectedStockCode;

	   public String selectedAccountCode;

	   public String city = "";
	   
	   /**
	    * Price column numbers are kept as strings: sale "1", purchase "5" until the settings load.
	    */
	   public String salePriceColumn = "1";
	   
	   public String purchasePriceColumn = "5";
	   
	   public String selectedInvoiceId;
	   
	   
	   public String date;
		
	   /**
	    * Starts empty, so indexOf returns -1 for every marker, and every rights-gated field in the
	    * invoice lines is disabled until setUserRights is called.
	    */
	   public String userRights = "";
	   
	   public String userCode = "";
	   /**
	    * Starts empty, which is not equal to "true", so serial fields stay disabled. Only the
	    * exact string "true" enables them; "TRUE" does not.
	    */
	   public String serialEditable = "";
	   public String baseDir = "";
	   /**
	    * Wholesale price column number from the settings (ChzSetting fiyattextoptan).
	    */
	   public String wholesalePriceColumn = "";
	   /**
	    * Device name that sent invoice files carry: <userCode>_<exportCode>_<id>.dbs.
	    */
	   public String exportCode = "";

	  
	   public static String scannedBarcode ="";
	  
	    public static SessionState getInstance() {
	        return instance;
	   }
		

	    public SessionState() {
	       
	    }



	public void setPartyType(String partyType) {
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setUpdateRequested(String updateRequested) {
		this.updateRequested = updateRequested;
	}

	public String getUpdateRequested() {
		return updateRequested;
	}

	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}

	public String getInvoiceType() {
		return invoiceType;
	}

	public void setSelectedStockCode(String selectedStockCode) {
		this.selectedStockCode = selectedStockCode;
	}

	public String getSelectedStockCode() {
		return selectedStockCode;
	}

	

	public void setSelectedAccountCode(String selectedAccountCode) {
		this.selectedAccountCode = selectedAccountCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSelectedAccountCode() {
		return selectedAccountCode;
	}

	public void setSalePriceColumn(String salePriceColumn) {
		this.salePriceColumn = salePriceColumn;
	}

	public String getSalePriceColumn() {
		return salePriceColumn;
	}

	public void setPurchasePriceColumn(String purchasePriceColumn) {
		this.purchasePriceColumn = purchasePriceColumn;
	}

	public String getPurchasePriceColumn() {
		return purchasePriceColumn;
	}

	public void setSearchParams(String searchParams) {
	}



	public void setSelectedInvoiceId(String selectedInvoiceId) {
		this.selectedInvoiceId = selectedInvoiceId;
	}

	public String getSelectedInvoiceId() {
		return selectedInvoiceId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public void setUserRights(String userRights) {
		this.userRights = userRights;
	}

	public String getUserRights() {
		return userRights;
	}

	public void setSearchType(String searchType) {
	}


	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setSerialEditable(String serialEditable) {
		this.serialEditable = serialEditable;
	}

	public String getSerialEditable() {
		return serialEditable;
	}

	public void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}

	public String getBaseDir() {
		return baseDir;
	}
	
	public void setWholesalePriceColumn(String wholesalePriceColumn) {
		this.wholesalePriceColumn = wholesalePriceColumn;
	}

	public String getWholesalePriceColumn() {
		return wholesalePriceColumn;
	}

	public void setExportCode(String exportCode) {
		this.exportCode = exportCode;
	}

	public String getExportCode() {
		return exportCode;
	}

	/**
	 * Replaces every comma with a point and checks nothing else. For example, "12,50" gives
	 * "12.50", and "1,234,5" gives "1.234.5", which is not a valid number.
	 */
	public String normalizeDecimal(String dbRemoveZeros)
 	{  
      
 		try
 		{
 		
     		// A null argument throws NullPointerException here, and the catch turns that into
     		// "0.00". Any non-null string comes back with only its commas changed.
     		dbRemoveZeros = dbRemoveZeros.replace(",",".");
 		}
 		catch(Exception e)
 		{
 			dbRemoveZeros ="0.00";
 		}
 		
 		return dbRemoveZeros;
 	}
	

}
