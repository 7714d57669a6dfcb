/*
 * Drives a remote device over an RFCOMM Bluetooth socket: button handlers connect to a fixed
 * device address, write command bytes or text lines, and close the socket after a pause. connect
 * or connectWithDelay fills the shared socket, out and in fields, and every write, query and
 * disconnect method reads those fields, so a connection has to be opened first or the writes
 * return "-1" without sending. Results come back as the strings "1" for success and "-1" for
 * failure, and most steps sleep for a fixed or given number of milliseconds. The lifecycle
 * callbacks only log, except onPause, which flushes an open output stream.
 */
package app.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.e.evimmobil.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class  BluetoothPrintActivity extends Activity {

	/**
	 * Service record UUID used by both connect methods when they create the RFCOMM socket; the
	 * remote device has to offer a service with this UUID for the connection to succeed.
	 */
	public static final UUID sppUuid =
			  UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Static, so all instances share it, and bytes stay in it until a later read overwrites them.
	 * queryStatus decodes its first byte after a read.
	 */
	public static byte[] readBuffer = new byte[1024];

	public Button end_button;
	public Button start_button;
	public Button bluetooth_Button;
	/**
	 * Connection state shared by every method below: set by connect or connectWithDelay and read
	 * by the write, query and disconnect methods. disconnect closes the socket but leaves all
	 * three fields set.
	 */
	public BluetoothSocket socket = null;
	public OutputStream out = null;
	public InputStream in = null;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bluetooth_print);
		
		String yol = Environment.getExternalStorageDirectory().toString() + "/Download";
		String apkUrl = "test.pdf";
		File file  = new File(yol, apkUrl);
		
		
		TextView textView = (TextView) findViewById(R.id.ALT);
		end_button = (Button) findViewById(R.id.BOTTOM_END);
		start_button = (Button) findViewById(R.id.BOTTOM_START);
		bluetooth_Button = (Button) findViewById(R.id.Bluetoothspin);
		
		end_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Each click opens, queries and closes a fresh connection. The query waits 300 ms,
				// and the socket closes after another 2000 ms, so this runs on a worker thread. The
				// Bluetooth-off toast needs this thread and is shown here.
				if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
					showBluetoothDisabled();
					return;
				}
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// queryStatus and disconnect read the fields that connect sets, so the
						// three calls have to stay in this order on the one worker thread.
						connect("00:19:0E:A0:94:5D");
						queryStatus(300);
						disconnect(2000);
					}
				}).start();
				
				byte[] buffer = new byte[]{ (byte)0x29, (byte)0x29 };
			}
		});
		
		start_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
							
				// Runs on the click thread in this order: connect and wait 100 ms, send the two
				// NFC command lines, wait 700 ms, then close. Unlike the end button there is no
				// enabled check here, because connectWithDelay shows the toast itself when the
				// adapter is off.
				connectWithDelay("02:00:00:00:00:01",100);
				writeNfc("1234");
				disconnect(700);
			}
		});

		
		bluetooth_Button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Closes the current connection, if any, after a 500 ms pause; the "-1" returned
				// when no socket is connected is ignored.
				disconnect(500);
			}
		});
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.e("THINBTCLIENT", "++ ON START ++");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.e("THINBTCLIENT", "+ ON RESUME +");
		Log.e("THINBTCLIENT", "+ ABOUT TO ATTEMPT CLIENT CONNECT +");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.e("THINBTCLIENT", "- ON PAUSE -");
		// Flushes any pending output before the activity leaves the foreground; the socket is not
		// closed here, nor in onStop or onDestroy.
		if (out != null) {
			try {
				out.flush();
			}
			catch (IOException e) {
				Log.e("THINBTCLIENT", "ON PAUSE: Couldn't flush output stream.", e);
			}
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.e("THINBTCLIENT", "-- ON STOP --");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("THINBTCLIENT", "--- ON DESTROY ---");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.bluetooth_print, menu);
		return true;
	}
	

	/**
	 * Called by both connect methods when the adapter is off, and by the end button before it
	 * starts its worker thread.
	 */
	public final void showBluetoothDisabled()
	{
		Toast.makeText(BluetoothPrintActivity.this, "Bluetooth not Enable", Toast.LENGTH_LONG).show();
	}


	
	/**
	 * Opens an RFCOMM connection to the given MAC address and stores the socket and its streams in
	 * the shared fields, returning "1" on success. Returns "-1" when Bluetooth is off (after the
	 * toast), when the socket can't be created, or when connecting fails, in which case the new
	 * socket is closed. getRemoteDevice throws IllegalArgumentException for a malformed address,
	 * and that is not caught here.
	 */
	public String connect(String MacID) {
				
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (mBluetoothAdapter.isEnabled()){
		
			BluetoothDevice serverDevice = mBluetoothAdapter.getRemoteDevice(MacID);
			
			// Create a socket connection to the server.
			try {
				socket = serverDevice.createRfcommSocketToServiceRecord(sppUuid);
				
			}
			catch (IOException e) {
				return "-1";
			}

			
			// Discovery is cancelled before connecting because a running device scan slows the
			// connection attempt.
			mBluetoothAdapter.cancelDiscovery();

			
			try {
			// connect blocks until the link is up or fails, so the calling thread waits for that
			// time.
			socket.connect();
				out = socket.getOutputStream();		
				in = socket.getInputStream();
			}
			catch (IOException e) {
				try {
					socket.close();
				}
				catch (IOException closeError) {
				}
				return "-1";
			}

			try{
				// Fixed 100 ms pause after the link opens and before the caller starts writing.
				Thread.sleep(100);
			}
			catch(InterruptedException e){
				e.printStackTrace();
			}
									
			return "1";
		}
		else
		{
			showBluetoothDisabled();
			return "-1";
		}
		
		

	}
	
	/**
	 * Same steps as connect, but the pause after connecting is the given number of milliseconds
	 * instead of 100, so connectWithDelay(mac, 100) behaves like connect(mac).
	 */
	public String connectWithDelay(String MacID,int second) {
		
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (mBluetoothAdapter.isEnabled()){
		
			BluetoothDevice serverDevice = mBluetoothAdapter.getRemoteDevice(MacID);
			
			// Create a socket connection to the server.
			try {				
				socket = serverDevice.createRfcommSocketToServiceRecord(sppUuid);
				
			}
			catch (IOException e) {
				return "-1";
			}
			
			mBluetoothAdapter.cancelDiscovery();//Bluetooth cihaz taramas覺 duruyor
						
			try {
				socket.connect();
				out = socket.getOutputStream();
				in = socket.getInputStream();
			}
			catch (IOException e) {				
				try {
					socket.close();
				}
				catch (IOException closeError) {
				}
				return "-1";
			}
			
			try{
			Thread.sleep(second);
			}
			catch(InterruptedException e){
			e.printStackTrace();
			}							
					
			return "1";
		}
		else
		{
			showBluetoothDisabled();
			return "-1";
		}
		
				
	}
	
	
	/**
	 * String.getBytes() uses the platform default charset (UTF-8 on Android). "1" means out.write
	 * returned, not that the remote side has received the bytes.
	 */
	public String writeMessage(String message) {
	
		
		byte[] msgBuffer = message.getBytes();

		// Like the other writes, nothing is sent and "-1" returned when no connection is open.
		if (out == null) {
			return "-1";
		}
		try {
			
			out.write(msgBuffer);

			
		}
		catch (IOException e) {
			return "-1";
		}	
		
		return "1";
		
	}

	/**
	 * Sends the status query, waits the given milliseconds for a reply, then drains the input.
	 * Returns the first byte as a two-digit hex string for the listed values, "" for any other
	 * byte, and "-1" when not connected, when no reply arrived or on an I/O error.
	 */
	public String queryStatus(int second) {
				
		String eltrn = "";
		
		byte[] msgBuffer = {0x1B, 0x21, 0x3F};
			
		if ((out != null) && (in != null)){
			
			try {				
				out.write(msgBuffer);

			}
			catch (IOException e) {
				return "-1";
			}	
			
			try{
				// The pause gives the device time to answer. in.available() below counts only
				// bytes already received, so without the wait the loop would usually find nothing.
				// An interrupt is printed and the method carries on.
				Thread.sleep(second);
			}
			catch(InterruptedException e){
				e.printStackTrace();
			}

			int read = 0;
			try {
				// Each read fills readBuffer from index 0, so only the first byte of the last
				// chunk counts. If nothing arrived, there is no status to decode.
				while(in.available() > 0){
					read = in.read(readBuffer);
				}
				
			}
			catch (IOException e) {
				return "-1";
			}
			if (read <= 0) {
				return "-1";
			}
		
			// Example: a first reply byte of 0x0A yields "0A", while 0x06 matches no branch and
			// leaves eltrn as "". The 0x80 case needs the (byte) cast because Java bytes are
			// signed and the int literal 0x80 is 128, which a byte never equals.
			if(readBuffer[0]== 0x00)
				eltrn = "00";
			else if(readBuffer[0]== 0x01)
				eltrn = "01";
			else if(readBuffer[0]== 0x02)
				eltrn = "02";
			else if(readBuffer[0]== 0x03)
				eltrn = "03";
			else if(readBuffer[0]== 0x04)
				eltrn = "04";
			else if(readBuffer[0]== 0x05)
				eltrn = "05";
			else if(readBuffer[0]== 0x08)
				eltrn = "08";
			else if(readBuffer[0]== 0x09)
				eltrn = "09";
			else if(readBuffer[0]== 0x0A)
				eltrn = "0A";
			else if(readBuffer[0]== 0x0B)
				eltrn = "0B";
			else if(readBuffer[0]== 0x0C)
				eltrn = "0C";
			else if(readBuffer[0]== 0x0D)
				eltrn = "0D";
			else if(readBuffer[0]== 0x10)
				eltrn = "10";
			else if(readBuffer[0]== 0x20)
				eltrn = "20";
			else if(readBuffer[0]== (byte)0x80)
				eltrn = "80";
		
			return eltrn;
		}
		
		return "-1";
			
	}
	
	
	
	/**
	 * Always sleeps first, so disconnect(2000) blocks at least two seconds even with nothing to
	 * close. It then closes a connected socket and waits 100 ms more, returning "1". It returns
	 * "-1" when there is no connected socket or when close fails.
	 */
	public String disconnect(int second) {
		
		
		try{
			Thread.sleep(second);
		}
		catch(InterruptedException e){
			e.printStackTrace();
		}
		
		// isConnected is false for a socket whose connect failed or that is already closed, so a
		// second disconnect returns "-1".
		if(socket != null && socket.isConnected()){
				
			try {				
				socket.close();

			}
			catch (IOException e) {
				return "-1";
			}
			
			try{
				Thread.sleep(100);
			}
			catch(InterruptedException e){
				e.printStackTrace();
			}
	
			return "1";
		}
		return "-1";
	}
	
	/**
	 * Sends the CLS command line. Like printBarcode and printCopies, it needs both out and in set,
	 * though only out is written.
	 */
	public String clearScreen(){
		
		String message ="CLS\r\n";
		
		byte[] msgBuffer = message.getBytes();
			

		if ((out != null) && (in != null)){
			
			try {				

				out.write(msgBuffer);

			}
			catch (IOException e) {
				return "-1";
			}	
			
			return "1";
		}
		else{
			return "-1";
		}
		
	}
	
	/**
	 * Builds one BARCODE command line from the arguments, with " ," between fields and the type
	 * and data in quotes. Example: printBarcode(10, 20, "128", 50, 1, 0, 2, 2, "ABC") sends
	 * BARCODE 10,20 ,"128" ,50 ,1 ,0 ,2 ,2 ,"ABC" followed by CRLF. Values are inserted as given,
	 * with no range check.
	 */
	public String printBarcode(int x_location,int y_location,String barcode_type,int barcode_height,
								  int human_readable,int rotation,int narrow,int wide,String string){
		
		
		String data_bar_code = "BARCODE ";		
		String location_=x_location + "," + y_location;
		String barcodetype_ = "\"" + barcode_type + "\""; 
		String height_ = barcode_height + "";
		String human_ = human_readable + "";
		String rotation_ = rotation + "";
		String narrow_ = narrow + "";
		String wide_ = wide + "";
		String barcode_data = "\"" + string + "\""; 
			
		String message = data_bar_code + location_ + " " + "," +
						barcodetype_ + " " + "," + 
						height_ + " " + "," +
						human_ + " " + "," +  
						rotation_ + " " + "," +
						narrow_ + " " + "," + 
						wide_ + " " + "," + 
						barcode_data + "\r\n";
		
		byte[] msgBuffer = message.getBytes();
			

		if ((out != null) && (in != null)){
			
			try {				

				out.write(msgBuffer);

			}
			catch (IOException e) {
				return "-1";
			}	
			
			return "1";
		}
		else{
			return "-1";
		}
		
	}

	/**
	 * Example: printCopies(2, 1) sends "PRINT 2, 1" followed by CRLF.
	 */
	public String printCopies (int copies,int station){
		
		String print_data  = "PRINT ";	
	
		print_data = print_data + copies;
		print_data = print_data + ", " + station + "\r\n";
		
		byte[] msgBuffer = print_data.getBytes();
			

		if ((out != null) && (in != null)){
			
			try {				

				out.write(msgBuffer);

			}
			catch (IOException e) {
				return "-1";
			}	
			
			return "1";
		}
		else{
			return "-1";
		}
		
	}
	
	/**
	 * Sends NFC MODE OFF, then NFC WRITE with the data in quotes, each as its own CRLF-terminated
	 * line. Both writeMessage results are ignored and the method always returns 1, so callers
	 * cannot detect a failed write from it.
	 */
	public int writeNfc(String data){
		
			writeMessage("NFC MODE OFF\r\n");
			writeMessage("NFC WRITE " + "\"" + data + "\"" + "\r\n");
			return 1;
	}
	
}
