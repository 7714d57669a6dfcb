package c.f.b;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

/**
 * Stand-in for the shrunk name of zxing's Result: f() the decoded text, b() its barcode format.
 */
public class n {
    public final Result result;

    public n(String text, BarcodeFormat format) {
        result = new Result(text, null, new ResultPoint[0], format);
    }

    public String f() {
        return result.getText();
    }

    public BarcodeFormat b() {
        return result.getBarcodeFormat();
    }
}
