/*
 * Passes a byte array to the shared BluetoothConnector instance and rethrows its IOException as an
 * IllegalStateException with the same message and cause.
 */
package app.output;

import vendor.label.bluetooth.connection.BluetoothConnector;

import java.io.IOException;

/**
 * Sends printer bytes over the label printer's Bluetooth link. A failed write is thrown on as an
 * unchecked exception, so the caller's print attempt stops there.
 */
public class OutputChannel {

    public void write(byte[] data) {
        try {
            BluetoothConnector.getInstance().write(data);
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
