/*
 * Builds a text command stream for a label printer. Setup, mode, text, barcode and 2-D code
 * methods add space-separated words and CRLF-ended lines to the buffer. Image methods first turn a
 * Bitmap into grey levels and then into packed bytes. A typical order is setupLabel, then
 * optionally setMode and setJustify, then the content calls, then printLabel, which adds FORM
 * unless journal mode is on and then PRINT. setupLabel also records its arguments in labelWidth,
 * labelHeight and labelParams, and speedJni is created on the first compressed image and kept for
 * later ones.
 */
package app.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import app.bitmap.BitmapConverter;
import app.grayscale.GrayscaleConverter;
import app.output.OutputChannel;

import com.sewoo.jpos.printer.SpeedJNI;

import java.io.UnsupportedEncodingException;

/**
 * Queues printer commands as text in buffer. The graphic methods write the buffer to writer, then
 * the image bytes, and then reset it, so commands queued earlier go out ahead of the image.
 * printLabel writes the rest of the buffer; the other methods only append.
 */
public class TsplBuilder {
    /**
     * Holds the commands queued since the last flush. reset swaps in a new StringBuffer, so a
     * reference taken earlier from getBuffer no longer sees later appends.
     */
    public StringBuffer buffer;
    /**
     * Set only by setMode; when true, printLabel leaves out the FORM line.
     */
    public boolean journalMode;
    public String charset;
    public OutputChannel writer;
    /**
     * Created lazily by addCompressedGraphic; sendCompressedData expects it to be set already, so
     * it must run after that creation.
     */
    public SpeedJNI speedJni;
    public int labelWidth = 384;
    public int labelHeight = 0;
    /**
     * setupLabel fills indexes 0 to 4 with offset, x resolution, y resolution, height and width,
     * and sets index 5 to -1; quantity is not stored.
     */
    public int[] labelParams = new int[6];

    public void reset() {
        this.buffer = new StringBuffer();
    }

    /**
     * Leaves charset and writer unset, so both must be assigned before any method that writes.
     */
    public TsplBuilder() {
        reset();
    }

    /**
     * A builder whose commands go out in the given charset over the printer's Bluetooth link.
     */
    public TsplBuilder(String charset) {
        this();
        this.charset = charset;
        this.writer = new OutputChannel();
    }

    public StringBuffer getBuffer() {
        return this.buffer;
    }

    public final void appendLine(String token) {
        this.buffer.append(token);
        this.buffer.append("\r\n");
    }

    public final void appendLine(int token) {
        this.buffer.append(token);
        this.buffer.append("\r\n");
    }

    public final void appendWord(String token) {
        this.buffer.append(token);
        this.buffer.append(" ");
    }

    public final void appendWord(int token) {
        this.buffer.append(token);
        this.buffer.append(" ");
    }

    /**
     * Maps 0 to 3 to the rotation token, so 1 gives T90; any other value falls back to unrotated
     * T.
     */
    public final String textRotation(int direction) {
        String retVal;
        switch (direction) {
            case 0:
                retVal = "T";
                break;
            case 1:
                retVal = "T90";
                break;
            case 2:
                retVal = "T180";
                break;
            case 3:
                retVal = "T270";
                break;
            default:
                retVal = "T";
                break;
        }
        return retVal;
    }

    /**
     * Uses the same mapping as textRotation with a B prefix, for barcode commands.
     */
    public final String barcodeRotation(int direction) {
        String retVal;
        switch (direction) {
            case 0:
                retVal = "B";
                break;
            case 1:
                retVal = "B90";
                break;
            case 2:
                retVal = "B180";
                break;
            case 3:
                retVal = "B270";
                break;
            default:
                retVal = "B";
                break;
        }
        return retVal;
    }

    /**
     * For example, (0, 200, 200, 400, 384, 1) queues "! 0 200 200 400 1" and "PAGE-WIDTH 384" as
     * two lines.
     */
    public void setupLabel(int horizonOffset, int resolX, int resolY, int labelHeight, int labelWidth, int quantity) {
        this.labelParams[0] = horizonOffset;
        this.labelParams[1] = resolX;
        this.labelParams[2] = resolY;
        this.labelParams[3] = labelHeight;
        this.labelParams[4] = labelWidth;
        this.labelParams[5] = -1;

        appendWord("!");
        appendWord(horizonOffset);
        appendWord(resolX);
        appendWord(resolY);
        appendWord(labelHeight);
        appendLine(quantity);
        appendWord("PAGE-WIDTH");
        appendLine(labelWidth);

        this.labelWidth = labelWidth;
        this.labelHeight = labelHeight;
    }

    /**
     * An unknown charset throws UnsupportedEncodingException before reset runs, so the buffer
     * keeps its commands.
     */
    public void printLabel() throws UnsupportedEncodingException {

        if (!this.journalMode) {
            appendLine("FORM");
        }

        appendLine("PRINT");
        this.writer.write(getBuffer().toString().getBytes(this.charset));
        reset();
    }

    /**
     * Values other than 0, 1 and 2 queue nothing.
     */
    public void setJustify(int align) {
        switch (align) {
            case 0:
                appendLine("LEFT");
                break;
            case 1:
                appendLine("CENTER");
                break;
            case 2:
                appendLine("RIGHT");
        }
    }

    public void addText(int rotation, int font, int fontSize, int x, int y, String data, int count) {
        appendWord(textRotation(rotation));
        appendWord(font);
        appendWord(fontSize);
        appendWord(x);
        appendWord(y);
        appendLine(data);

        // A count of 0 or below adds no COUNT line.
        if (count >= 1) {
            appendWord("COUNT");
            appendLine(count);
        }
    }

    public void setMagnification(int fontWidthDirection, int fontHeightDirection) {
        appendWord("SETMAG");
        appendWord(fontWidthDirection);
        appendLine(fontHeightDirection);
    }

    public void resetMagnification() {
        appendWord("SETMAG");
        appendWord(0);
        appendLine(0);
    }

    /**
     * Unlike addText, this adds COUNT only for spacing above 1, and it always queues BARCODE-TEXT
     * OFF after the barcode line.
     */
    public void addBarcode(int direction, String method, int xWidth, int yWidth, int height, int x, int y, String data, int spacing) {
        appendWord(barcodeRotation(direction));
        appendWord(method);
        appendWord(xWidth);
        appendWord(yWidth);
        appendWord(height);
        appendWord(x);
        appendWord(y);
        appendLine(data);

        if (spacing > 1) {
            appendWord("COUNT");
            appendLine(spacing);
        }

        appendLine("BARCODE-TEXT OFF");
    }

    /**
     * Ends with a space rather than CRLF because the raw image bytes must follow on the same line;
     * sendGraphic writes them right after flushing this header.
     */
    public void addGraphic(int bytesWidth, int dotHeight, int x, int y) {
        appendWord("CG");
        appendWord(bytesWidth);
        appendWord(dotHeight);
        appendWord(x);
        appendWord(y);
    }

    public void addCompressedGraphic(BitmapConverter bitmap, int bytesWidth, int dotHeight, int x, int y, byte[] bitmapBytes) {
        appendWord("ZCG");
        appendWord(bytesWidth);
        appendWord(dotHeight);
        appendWord(x);
        appendWord(y);

        if (this.speedJni == null) {
            this.speedJni = new SpeedJNI();
        }

        try {
            // The size from CheckLength is sent as the last header word. The header is then
            // flushed before sendCompressedData writes the length prefix and the payload.
            int size = this.speedJni.CheckLength(bitmapBytes, bitmapBytes.length);
            appendWord(size);
            this.writer.write(getBuffer().toString().getBytes(this.charset));

            bitmap.getWidthLow();
            bitmap.getWidthHigh();
            bitmap.getHeightLow();
            bitmap.getHeightHigh();

            sendCompressedData(bitmapBytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        this.writer.write("\r\n".getBytes());
        reset();
    }

    public void setBarcodeText(int font, int xScale, int yScale) {
        appendWord("BARCODE-TEXT");
        appendWord(font);
        appendWord(xScale);
        appendLine(yScale);
    }

    public void addBarcode2D(int direction, String type, int x, int y, int cellWidth, int cellHeight, int mode, int structures, String data) {
        appendBarcodeParams(direction, type, x, y, cellWidth, cellHeight, mode, structures);
        appendData(data);
        appendBarcodeEnd(type);
    }

    /**
     * Mode 2 selects journal. Any other value queues LABEL, with GAP-SENSE for 0, BAR-SENSE for 1
     * and no sensing line otherwise.
     */
    public void setMode(int mode) {
        if (mode == 2) {
            appendLine("JOURNAL");
            this.journalMode = true;
        } else {
            appendLine("LABEL");
            if (mode == 0) {
                appendLine("GAP-SENSE");
            } else if (mode == 1) {
                appendLine("BAR-SENSE");
            }
            this.journalMode = false;
        }
    }

    public void setCharset(String code) {
        appendWord("CHAR-SET7");
        appendLine(code);
    }

    /**
     * Out-of-range settings are replaced by defaults rather than rejected: a PDF-417 cellWidth of
     * 40 becomes 2, and a QRCODE mode of 5 becomes 1. For a type not listed here, only rotation,
     * type and x are queued, with no line end.
     */
    public final void appendBarcodeParams(int direction, String type, int x, int y, int cellWidth, int cellHeight, int mode, int structures) {
        appendWord(barcodeRotation(direction));
        appendWord(type);
        appendWord(x);

        int checkWidth;
        int checkHeight;
        int checkMode;
        int checkStructures;

        if (type.equals("PDF-417")) {
            appendWord(y);
            checkWidth = cellWidth < 1 || cellWidth > 32 ? 2 : cellWidth;
            checkHeight = cellHeight < 1 || cellHeight > 32 ? 6 : cellHeight;
            checkMode = mode < 1 || mode > 30 ? 3 : mode;
            checkStructures = structures < 0 || structures > 8 ? 1 : structures;
            appendWord("XD");
            appendWord(checkWidth);
            appendWord("YD");
            appendWord(checkHeight);
            appendWord("C");
            appendWord(checkMode);
            appendWord("S");
            appendLine(checkStructures);

        } else if (type.equals("MAXICODE")) {
            // MAXICODE takes no cell, mode or structure settings, so y closes the line.
            appendLine(y);

        } else if (type.equals("QRCODE")) {
            appendWord(y);
            // For QRCODE, cellHeight is sent as VER, mode as ECL, cellWidth as MS and structures
            // as MSK; structures outside 0 to 7 become 8.
            checkWidth = cellWidth < 1 || cellWidth > 24 ? 4 : cellWidth;
            checkHeight = cellHeight < 1 || cellHeight > 40 ? 0 : cellHeight;
            checkMode = mode < 0 || mode > 3 ? 1 : mode;
            checkStructures = structures < 0 || structures > 7 ? 8 : structures;
            appendWord("VER");
            appendWord(checkHeight);
            appendWord("ECL");
            appendWord(checkMode);
            appendWord("MS");
            appendWord(checkWidth);
            appendWord("MSK");
            appendLine(checkStructures);

        } else if (type.equals("DATAMATRIX")) {
            appendWord(y);

            checkWidth = cellWidth < 1 || cellWidth > 24 ? 4 : cellWidth;
            // Only the listed ECC levels pass through, and any other mode, such as 60, becomes 0.
            // cellHeight and structures are ignored for this type.
            checkMode = mode == 0 || mode == 50 || mode == 80 || mode == 100 || mode == 140 || mode == 200 ? mode : 0;
            appendWord("ECC");
            appendWord(checkMode);
            appendWord("CS");
            appendLine(checkWidth);
        }
    }


    public final void appendData(String data) {
        appendLine(data);
    }

    /**
     * Must be called with the same type as appendBarcodeParams; an unknown type adds no end line.
     */
    public final void appendBarcodeEnd(String type) {
        if (type.equals("PDF-417")) {
            appendLine("ENDPDF");
        } else if (type.equals("MAXICODE")) {
            appendLine("ENDMAXICODE");
        } else if (type.equals("DATAMATRIX")) {
            appendLine("ENDDATAMATRIX");
        } else if (type.equals("QRCODE")) {
            appendLine("ENDQRCODE");
        }
    }


    /**
     * Takes the uncompressed path, the same as addImageCompressed with compress set to 0.
     */
    public void addImage(Bitmap bmp, int x, int y) throws UnsupportedEncodingException {
        addImageCompressed(bmp, x, y, 0);
    }

    public void addImageCompressed(Bitmap image, int x, int y, int compress) throws UnsupportedEncodingException {
        GrayscaleConverter converter = new GrayscaleConverter();
        BitmapConverter bitmap = new BitmapConverter();

        // The matrix is indexed [x][y], so pixels.length is the image width in dots and
        // pixels[0].length is its height.
        int pixels[][] = converter.toPixelMatrix(image);

        converter.getThreshold();
        // Dithers with a fixed threshold of 127, the same value getThreshold returns.
        byte data[] = bitmap.convertDither(pixels, 127, 0, 0);

        // Only 0 sends a plain CG graphic; any other compress value goes through ZCG.
        if (compress == 0) {
            sendGraphic(bitmap.bytesForWidth(pixels.length), pixels[0].length, x, y, data);

        } else {
            addCompressedGraphic(bitmap, bitmap.bytesForWidth(pixels.length), pixels[0].length, x, y, data);
        }
    }

    // Sends the original length as 4 little-endian bytes, followed by the compressed data
    public final int sendCompressedData(byte[] data) {
        int size = this.speedJni.CheckLength(data, data.length);
        byte[] binaryData = new byte[size];

        this.speedJni.CopyLength(binaryData, size);
        this.speedJni.ClearLength();

        int dataLength = data.length;
        // Packs the uncompressed length low byte first, so 300 bytes become 44, 1, 0, 0.
        byte[] binaryLength = new byte[]{(byte) (dataLength & 255), (byte) (dataLength >> 8 & 255), (byte) (dataLength >> 16 & 255), (byte) (dataLength >> 24 & 255)};

        this.writer.write(binaryLength);
        this.writer.write(binaryData);
        // Always returns 0.
        return 0;
    }

    public final Bitmap renderText(Typeface fontFamily, boolean boldFont, boolean italicFont, boolean underline, String message, int width, int fontSize, int textAlign) {
        // Black text on the white background below, so after thresholding only the glyphs print.
        TextPaint textPaint = new TextPaint(65);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);

        if (fontFamily != null) {
            textPaint.setTypeface(fontFamily);
        }

        textPaint.setFakeBoldText(boldFont);

        if (italicFont) {
            // A negative skew slants the glyphs to the right, which gives a synthetic italic.
            textPaint.setTextSkewX(-0.25F);
        } else {
            textPaint.setTextSkewX(0.0F);
        }

        textPaint.setUnderlineText(underline);
        textPaint.setTextSize(fontSize);

        StaticLayout textLayout = null;

        // textAlign values 0, 1 and 2 choose left, centre and opposite alignment within width, and
        // the layout wraps message to that width.
        switch (textAlign) {
            case 0:
                textLayout = new StaticLayout(message, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                break;
            case 1:
                textLayout = new StaticLayout(message, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
                break;
            case 2:
                textLayout = new StaticLayout(message, textPaint, width, Layout.Alignment.ALIGN_OPPOSITE, 1.0F, 0.0F, false);
        }

        // The bitmap is exactly width wide and as tall as the wrapped text.
        Bitmap textImage = Bitmap.createBitmap(width, textLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas textCanvas = new Canvas(textImage);
        Paint bgPaint = new Paint(65);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.WHITE);
        textCanvas.drawPaint(bgPaint);

        textCanvas.save();
        textCanvas.translate(0.0F, 0.0F);
        textLayout.draw(textCanvas);
        textCanvas.restore();
        return textImage;
    }

    /**
     * Renders message as an image placed at x 0 and y printY; italic and underline are always off.
     */
    public void addTextBitmap(Typeface fontFamily, boolean boldFont, String message, int width, int fontSize, int printY, int alignment) throws UnsupportedEncodingException {

        Bitmap textImage = renderText(fontFamily, boldFont, false, false, message, width, fontSize, alignment);

        GrayscaleConverter converter = new GrayscaleConverter();
        BitmapConverter bitmap = new BitmapConverter();

        int pixels[][] = converter.toPixelMatrix(textImage);

        converter.getThreshold();
        // Uses a plain threshold at 127 instead of the dithering that addImageCompressed uses.
        byte data[] = bitmap.convertThreshold(pixels, 127);

        sendGraphic(bitmap.bytesForWidth(pixels.length), pixels[0].length, 0, printY, data);
    }


    /**
     * The final reset matters: without it, the CG header and earlier commands would be sent a
     * second time by the next flush.
     */
    public void sendGraphic(int bytesWidth, int dotHeight, int x, int y, byte[] bitmap) throws UnsupportedEncodingException {
        addGraphic(bytesWidth, dotHeight, x, y);
        this.writer.write(getBuffer().toString().getBytes(this.charset));
        this.writer.write(bitmap);
        this.writer.write("\r\n".getBytes());
        reset();
    }

}
