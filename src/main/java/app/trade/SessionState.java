package app.trade;

/**
 * Shared holder for the current selection, paging and search values; getInstance() returns the
 * single static instance. loggedIn and baseUrl are static, so every instance sees the same values.
 */
public class SessionState {
	public static final SessionState instance = new SessionState();
	    
	   public static Boolean loggedIn= false;


	   public String customerCode = "";

	   public String invoiceNo;

	   public String title;

	   public String balance = "";

	   public String phone;

	   public String taxNo;

	   public String city = "";
	   
	   /**
	    * Paging values are kept as strings: page "1", five rows per page.
	    */
	   public String pageNumber = "1";
	   
	   public String pageSize = "5";
	   
	   public String warehouse;
	   
	   
	   public String date;
		
	   /**
	    * InvoiceLineAdapter looks for markers such as "_66_" in this text to decide which row
	    * fields can be edited.
	    */
	   public String searchText = "";
	   
	   public String sortOrder = "";
	   /**
	    * Only the exact text "true" enables the serial-number field in invoice rows.
	    */
	   public String barcode = "";
	   public String amount = "";
	   /**
	    * Wholesale price column number from the settings (ChzSetting fiyattextoptan).
	    */
	   public String unused2 = "";
	   /**
	    * Device name that sent invoice files carry: <sortOrder>_<exportCode>_<id>.dbs.
	    */
	   public String exportCode = "";

	  
	   public static String baseUrl ="";
	  
	    public static SessionState getInstance() {
	        return instance;
	   }
		

	    public SessionState() {
	       
	    }



	/**
	 * setPartyType, setSearchParams and setSearchType store nothing; the argument is dropped.
	 */
	public void setPartyType(String partyType) {
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}

	public String getInvoiceNo() {
		return invoiceNo;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getBalance() {
		return balance;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	

	public void setTaxNo(String taxNo) {
		this.taxNo = taxNo;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTaxNo() {
		return taxNo;
	}

	public void setPageNumber(String pageNumber) {
		this.pageNumber = pageNumber;
	}

	public String getPageNumber() {
		return pageNumber;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setSearchParams(String searchParams) {
	}



	public void setWarehouse(String warehouse) {
		this.warehouse = warehouse;
	}

	public String getWarehouse() {
		return warehouse;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	public String getSearchText() {
		return searchText;
	}

	public void setSearchType(String searchType) {
	}


	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAmount() {
		return amount;
	}
	
	public void setUnused2(String unused2) {
		this.unused2 = unused2;
	}

	public String getUnused2() {
		return unused2;
	}

	public void setExportCode(String exportCode) {
		this.exportCode = exportCode;
	}

	public String getExportCode() {
		return exportCode;
	}

	/**
	 * Only swaps comma separators for dots, e.g. "12,50" becomes "12.50". A null argument throws
	 * inside replace and yields "0.00".
	 */
	public String normalizeDecimal(String dbRemoveZeros)
 	{  
      
 		try
 		{
 		
     		dbRemoveZeros = dbRemoveZeros.replace(",",".");
 		}
 		catch(Exception e)
 		{
 			dbRemoveZeros ="0.00";
 		}
 		
 		return dbRemoveZeros;
 	}
	

}
