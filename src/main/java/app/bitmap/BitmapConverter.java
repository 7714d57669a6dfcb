/*
 * Turns a gray matrix into packed 1-bit rows, either by a plain cut at a threshold or by
 * error-diffusion dithering. Both convert methods first call copy, which records width and height
 * in the fields and returns a clamped working matrix. They then fill a byte array sized from those
 * fields through setDot. The four get methods read the same fields, so they describe the image
 * converted last and belong after a convert call.
 */
package app.bitmap;

/**
 * Packs a gray pixel matrix, indexed [x][y] as GrayscaleConverter gives it, into 1-bit printer
 * rows: each row takes bytesForWidth(width) bytes, the leftmost pixel in the highest bit, and a
 * set bit prints a dot. The size of the last packed image is kept for the width and height bytes.
 */
public class BitmapConverter {
    public int width;
    public int height;

    /**
     * Rounds up to whole bytes: a width of 10 needs (10 + 7) / 8 = 2 bytes, and the last six bits
     * of each row stay unset as padding.
     */
    public int bytesForWidth(int width) {
        return (width + 7) / 8;
    }

    /** A pixel darker than the threshold prints. */
    public byte[] convertThreshold(int[][] pixels, int threshold) {
        // With brightness and contrast at 0, copy only clamps the values to 0..255, but it also
        // sets width and height, which the array size on the next line needs.
        int[][] gray = copy(pixels, 0, 0);
        byte[] data = new byte[bytesForWidth(width) * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (gray[x][y] < threshold) {
                    setDot(data, x, y);
                }
            }
        }
        return data;
    }

    /**
     * Floyd-Steinberg dithering around the threshold, after the gray values are moved by
     * brightness and stretched by contrast (in percent; 0 and 0 leave them as they are).
     */
    public byte[] convertDither(int[][] pixels, int threshold, int brightness, int contrast) {
        int[][] gray = copy(pixels, brightness, contrast);
        byte[] data = new byte[bytesForWidth(width) * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int old = gray[x][y];
                int value = old < threshold ? 0 : 255;
                if (value == 0) {
                    setDot(data, x, y);
                }
                // The error can be negative. Integer division truncates toward zero, so an error
                // of 100 sends 43, 18, 31 and 6 to the neighbours, 98 in all, and the remainder is
                // dropped.
                int error = old - value;
                spread(gray, x + 1, y, error * 7 / 16);
                spread(gray, x - 1, y + 1, error * 3 / 16);
                spread(gray, x, y + 1, error * 5 / 16);
                spread(gray, x + 1, y + 1, error / 16);
            }
        }
        return data;
    }

    public int getWidthLow() {
        return bytesForWidth(width) & 0xFF;
    }

    public int getWidthHigh() {
        return (bytesForWidth(width) >> 8) & 0xFF;
    }

    public int getHeightLow() {
        return height & 0xFF;
    }

    public int getHeightHigh() {
        return (height >> 8) & 0xFF;
    }

    public final int[][] copy(int[][] pixels, int brightness, int contrast) {
        width = pixels.length;
        // A matrix with no columns gives height 0 without reading pixels[0], so the convert
        // methods then return an empty array.
        height = width == 0 ? 0 : pixels[0].length;
        int[][] gray = new int[width][height];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Contrast stretches around the middle gray 128 before brightness shifts: contrast
                // 50 and brightness 10 turn a pixel of 200 into 72 * 150 / 100 + 128 + 10 = 246.
                int value = (pixels[x][y] - 128) * (100 + contrast) / 100 + 128 + brightness;
                gray[x][y] = Math.max(0, Math.min(255, value));
            }
        }
        return gray;
    }

    public final void setDot(byte[] data, int x, int y) {
        // Row y starts at y times the bytes per row; x / 8 picks the byte and x % 8 the bit from
        // the left, so x = 9 sets 0x40 in the second byte of the row.
        data[y * bytesForWidth(width) + x / 8] |= 0x80 >> (x % 8);
    }

    public final void spread(int[][] gray, int x, int y, int error) {
        // Only neighbours inside the image take error; y is never negative here because spread is
        // called only with y or y + 1.
        if (x >= 0 && x < width && y < height) {
            gray[x][y] += error;
        }
    }
}
