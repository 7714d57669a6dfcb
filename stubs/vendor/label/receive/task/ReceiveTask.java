package vendor.label.receive.task;

import vendor.label.bluetooth.connection.BluetoothConnector;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the label printer library's reply reader: reads what the printer sends back over
 * the Bluetooth link until the thread is interrupted or the link closes; the last reply is kept.
 */
public class ReceiveTask implements Runnable {
    public volatile byte[] lastReply = new byte[0];

    @Override
    public void run() {
        byte[] buffer = new byte[1024];
        while (!Thread.currentThread().isInterrupted()) {
            InputStream in = BluetoothConnector.getInstance().input;
            try {
                if (in == null) {
                    return;
                }
                if (in.available() > 0) {
                    int read = in.read(buffer);
                    if (read > 0) {
                        lastReply = java.util.Arrays.copyOf(buffer, read);
                    }
                } else {
                    Thread.sleep(100);
                }
            } catch (IOException e) {
                return;
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
