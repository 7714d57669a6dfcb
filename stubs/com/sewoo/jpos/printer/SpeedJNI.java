package com.sewoo.jpos.printer;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * Java replacement of the printer library's native graphic compressor: CheckLength compresses
 * the data and returns the compressed size, CopyLength copies the compressed bytes out,
 * ClearLength drops them.
 */
public class SpeedJNI {
    public byte[] compressed = new byte[0];

    public int CheckLength(byte[] data, int length) {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(data, 0, length);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        while (!deflater.finished()) {
            out.write(chunk, 0, deflater.deflate(chunk));
        }
        deflater.end();
        compressed = out.toByteArray();
        return compressed.length;
    }

    public void CopyLength(byte[] target, int size) {
        System.arraycopy(compressed, 0, target, 0, Math.min(size, compressed.length));
    }

    public void ClearLength() {
        compressed = new byte[0];
    }
}
