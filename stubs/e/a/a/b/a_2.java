package e.a.a.b;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import c.f.b.n;

/**
 * Plain stand-in for the camera barcode scanner view: the camera is a device and is not rebuilt.
 * f() starts and h() stops scanning, setFlash keeps the torch state, and a decoded code reaches
 * the result handler through F; after a result the handler is dropped until n(handler) resumes
 * the preview, as with the camera.
 */
public class a_2 extends TextView {

    public interface b_2 {
        void F(n result);
    }

    public b_2 handler;
    public boolean scanning;
    public boolean flash;

    public a_2(Context context) {
        super(context);
        setText("Kamera");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.BLACK);
    }

    public void setResultHandler(b_2 handler) {
        this.handler = handler;
    }

    public void f() {
        scanning = true;
    }

    public void h() {
        scanning = false;
    }

    public void setFlash(boolean flash) {
        this.flash = flash;
    }

    public void n(b_2 handler) {
        this.handler = handler;
    }

    /** A code decoded from the camera picture: handed to the handler once while scanning. */
    public void decoded(n result) {
        b_2 current = handler;
        if (scanning && current != null) {
            handler = null;
            current.F(result);
        }
    }
}
