package com.e.evimmobil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.webkit.JsResult;

import org.ini4j.Wini;

import java.io.InputStream;
import java.util.Collections;

import app.bitmap.BitmapConverter;
import app.bluetooth.BluetoothPrintActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vendor.label.bluetooth.connection.BluetoothConnector;

@RunWith(RobolectricTestRunner.class)
public class LabelPrintTest extends AppTest {
    static final String MAC = "00:11:22:33:44:55";
    static final String PAGE = "x<>8690000000012<>STK-1<>Çift kişilik şişme yatak, lacivert renkli<>x<>1,234.5<>052<>01.02.2026<>ADET";
    ActivityController<stoketiket> controller;
    stoketiket screen;
    BluetoothDevice printer;

    @Before
    public void printer() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        printer = ShadowBluetoothDevice.newInstance(MAC);
        shadowOf(printer).setName("Etiket");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause();
        }
    }

    void open(String type) throws Exception {
        open(type, "1");
    }

    void open(String type, String connecttype) throws Exception {
        ayar.createNewFile();
        Wini ini = new Wini(ayar);
        ini.put("FtpSetting", "localiptex", "127.0.0.1");
        ini.put("connecttype", "connecttype", connecttype);
        ini.put("PrinterSetting", "yazicitip", type);
        ini.put("PrinterSetting", "yazicimac", MAC);
        ini.put("PrinterSetting", "name", "Etiket");
        ini.put("Printerheight", "name", "38");
        ini.store();
        controller = Robolectric.buildActivity(stoketiket.class).setup();
        screen = controller.get();
    }

    /** Plays the order page: an alert with the item's fields. */
    void alert(String message) {
        boolean[] done = new boolean[1];
        JsResult result = new JsResult(r -> done[0] = true);
        assertTrue(shadowOf(screen.webView).getWebChromeClient().onJsAlert(screen.webView, "", message, result));
        assertTrue(done[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the printer got over its socket. */
    String printed() throws Exception {
        InputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(null)).getOutputStreamSink();
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes, "ISO-8859-1");
    }

    @Test
    public void tscLabelGoesToTheSavedMac() throws Exception {
        open("TSC");
        assertEquals("http://127.0.0.1:37055/Default.aspx", shadowOf(screen.webView).getLastLoadedUrl());
        alert(PAGE);
        String tspl = printed();
        assertTrue(tspl, tspl.startsWith("SIZE 72 mm, 34 mm\r\nCLS\r\nTEXT 5,20,\"ROMAN.TTF\",0,5,10,\"STK-1\"\r\n"));
        // 31 characters on line one, the rest on line two, Turkish letters in ASCII
        assertTrue(tspl, tspl.contains("TEXT 5,50,\"ROMAN.TTF\",0,5,13,\"Cift kisilik sisme yatak, laciv\"\r\n"
                + "TEXT 5,90,\"ROMAN.TTF\",0,5,13,\"ert renkli\"\r\n"));
        assertTrue(tspl, tspl.contains("BARCODE 5,120 ,\"128\" ,30 ,1 ,0 ,2 ,1 ,\"8690000000012\"\r\n"));
        // the comma is a grouping mark: 1,234.5 is printed as 1,234.50
        assertTrue(tspl, tspl.endsWith("TEXT 150,190,\"ROMAN.TTF\",0,5,28,\"1,234.50 TL\"\r\nPRINT 1, 1\r\n"));
    }

    /** Opens the screen on a CPCL printer with the given design; the link comes up in the background. */
    void openCpcl(org.json.JSONObject... design) throws Exception {
        PrintDesignTest.writeDesign(folder, design);
        open("CPCL");
        waitFor(() -> BluetoothConnector.getInstance().isConnected());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cpclLabelIsBuiltFromTheDesign() throws Exception {
        openCpcl(PrintDesignTest.row("0#Tex", "Indirim", "1"), PrintDesignTest.row("5#Fiyat", "", ""),
                PrintDesignTest.row("10#Barkod", "8690000000012", "10"));
        alert(PAGE);
        // the price's top was left empty ("#"): it prints at 0
        String page = "! 0 0 0 304 1\r\nPAGE-WIDTH 400\r\nLEFT\r\nCHAR-SET7 WINDOWS-1254\r\nSETMAG 1 1\r\n";
        assertEquals(page + "T 7 0 0 8 Indirim\r\n" + page + "T 7 0 0 0 1,234.5 TL\r\n"
                + page + "BARCODE-TEXT 7 0 1\r\nB EAN13 2 0 30 0 80 869000000001\r\nBARCODE-TEXT OFF\r\nSETMAG 0 0\r\n"
                + "FORM\r\nPRINT\r\n", printed());
    }

    @Test
    public void escPosLabelGoesToTheSocketOpenedOnResume() throws Exception {
        // the printer answers late: the screen resumes first and the link comes up behind it
        BluetoothSocket link = printer.createRfcommSocketToServiceRecord(null);
        shadowOf(link).blockConnect();
        new Thread(() -> {
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
            }
            shadowOf(link).unblockConnect();
        }).start();
        open("ESCPOS");
        assertNull(screen.outputStream);
        shadowOf(link).unblockConnect();
        waitFor(() -> screen.outputStream != null);
        alert(PAGE);
        String esc = printed();
        assertTrue(esc, esc.startsWith("\u001b@\u001b@\u001b@\u001ba\u0001\u001bE\u0001\u001d!\u0001Cift kisilik sisme yatak, lacivert renkli\n"));
        assertTrue(esc, esc.contains("\u001d!\u00231,234.5TL\u001b@\u001ba\u0001Adet\n"));
        assertTrue(esc, esc.endsWith("\u001dkC\u000c869000000001\u001bdd"));
    }

    @Test
    public void noAddressLeavesNoProgressAndPlainAlertsGoToTheWebView() throws Exception {
        open("TSC", "");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        JsResult result = new JsResult(r -> { });
        assertFalse(shadowOf(screen.webView).getWebChromeClient().onJsAlert(screen.webView, "", "Stok bulunamadı", result));
        assertEquals("", printed());
    }

    @Test
    public void bluetoothPrintButtonsKeepTheScreenRunning() throws Exception {
        BluetoothPrintActivity print = Robolectric.buildActivity(BluetoothPrintActivity.class).setup().get();
        // with Bluetooth off the start button's connect fails and nothing is written
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        print.start_button.performClick();
        assertEquals("Bluetooth not Enable", ShadowToast.getTextOfLatestToast());
        // the end button's connect, query and close go on behind the screen
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        long start = System.currentTimeMillis();
        print.end_button.performClick();
        assertTrue(System.currentTimeMillis() - start < 1000);
        waitFor(() -> print.socket != null && !print.socket.isConnected());
        InputStream sink = shadowOf(print.socket).getOutputStreamSink();
        byte[] query = new byte[sink.available()];
        sink.read(query);
        assertArrayEquals(new byte[]{0x1B, 0x21, 0x3F}, query);
    }

    @Test
    public void unreadableDesignFieldPrintsNothing() throws Exception {
        openCpcl(PrintDesignTest.row("0#Tex", "Indirim", "1"), PrintDesignTest.row("0#Tex", "Yok", "ust"));
        alert(PAGE);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("PrintLineLoad"));
        assertEquals("", printed());
    }

    @Test
    public void bitmapRowsArePackedByThresholdAndByDither() {
        BitmapConverter converter = new BitmapConverter();
        int[][] pixels = new int[10][2];
        for (int[] column : pixels) {
            java.util.Arrays.fill(column, 255);
        }
        pixels[0][0] = 0;
        pixels[8][0] = 126;
        pixels[9][0] = 127;
        assertArrayEquals(new byte[]{(byte) 0x80, (byte) 0x80, 0, 0}, converter.convertThreshold(pixels, 127));
        int[][] gray = {{100, 100}, {100, 100}};
        assertArrayEquals(new byte[]{(byte) 0xC0, (byte) 0xC0}, converter.convertThreshold(gray, 127));
        assertArrayEquals(new byte[]{(byte) 0x80, (byte) 0xC0}, converter.convertDither(gray, 127, 0, 0));
    }
}
