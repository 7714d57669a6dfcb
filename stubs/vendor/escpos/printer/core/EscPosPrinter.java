package vendor.escpos.printer.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the ESC/POS printer library: writes ESC/POS commands to the printer socket's
 * output stream. printText turns the marks {reset} {left} {center} {right} {b} {w} {h} {br}
 * into commands: each {w} or {h} widens or heightens the characters one step.
 */
public class EscPosPrinter {
    public final InputStream in;
    public final OutputStream out;

    public EscPosPrinter(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    /** The printer's stream; with no connected printer each command fails as an IOException. */
    private OutputStream output() throws IOException {
        if (out == null) {
            throw new IOException("Printer not connected");
        }
        return out;
    }

    /** ESC @: initialise the printer. */
    public void reset() throws IOException {
        output().write(new byte[]{0x1B, 0x40});
        output().flush();
    }

    public void printText(String text, String charset) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int width = 0;
        int height = 0;
        int at = 0;
        while (at < text.length()) {
            int close = text.charAt(at) == '{' ? text.indexOf('}', at) : -1;
            if (close < 0) {
                int next = text.indexOf('{', at + 1);
                int end = next < 0 ? text.length() : next;
                bytes.write(text.substring(at, end).getBytes(charset));
                at = end;
                continue;
            }
            String mark = text.substring(at + 1, close);
            at = close + 1;
            if (mark.equals("reset")) {
                width = 0;
                height = 0;
                bytes.write(new byte[]{0x1B, 0x40});
            } else if (mark.equals("left")) {
                bytes.write(new byte[]{0x1B, 0x61, 0});
            } else if (mark.equals("center")) {
                bytes.write(new byte[]{0x1B, 0x61, 1});
            } else if (mark.equals("right")) {
                bytes.write(new byte[]{0x1B, 0x61, 2});
            } else if (mark.equals("b")) {
                bytes.write(new byte[]{0x1B, 0x45, 1});
            } else if (mark.equals("w") || mark.equals("h")) {
                if (mark.equals("w")) {
                    width = Math.min(width + 1, 7);
                } else {
                    height = Math.min(height + 1, 7);
                }
                bytes.write(new byte[]{0x1D, 0x21, (byte) (width << 4 | height)});
            } else if (mark.equals("br")) {
                bytes.write('\n');
            } else {
                bytes.write(("{" + mark + "}").getBytes(charset));
            }
        }
        output().write(bytes.toByteArray());
        output().flush();
    }

    /** Alignment (ESC a), human readable font B or A (GS f), module width (GS w), human readable text position (GS H) and bar height (GS h) of the next barcode. */
    public void setBarcodeStyle(int align, boolean fontB, int width, int textPosition, int height) throws IOException {
        output().write(new byte[]{0x1B, 0x61, (byte) align, 0x1D, 0x66, (byte) (fontB ? 1 : 0), 0x1D, 0x77, (byte) width,
                0x1D, 0x48, (byte) textPosition, 0x1D, 0x68, (byte) height});
    }

    /** GS k m n d1..dn: a barcode of system m (65 UPC-A ... 67 EAN13, 68 EAN8, 73 CODE128). */
    public void printBarcode(int system, String data) throws IOException {
        byte[] code = data.getBytes("US-ASCII");
        output().write(new byte[]{0x1D, 0x6B, (byte) system, (byte) code.length});
        output().write(code);
        output().flush();
    }

    /** ESC d n: prints and feeds n lines. */
    public void feedLines(int lines) throws IOException {
        output().write(new byte[]{0x1B, 0x64, (byte) Math.min(lines, 255)});
        output().flush();
    }
}
