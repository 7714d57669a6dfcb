/*
 * Turns an Android Bitmap into a width-by-height matrix of 0-255 grey levels, one per pixel, which
 * the printer code then thresholds.
 */
package app.grayscale;

import android.graphics.Bitmap;

public class GrayscaleConverter {
	public int[][] toPixelMatrix(Bitmap image) {
		int width = image.getWidth();
		int height = image.getHeight();

		int[][] pixels = new int[width][height];

		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				int pixel = image.getPixel(i, j);
				pixels[i][j] = toGray(pixel);
			}
		}

		return pixels;
	}	

	// Weighted luminance: 0.3 R + 0.6 G + 0.1 B
	public final int toGray(int ARGB) {
		int red = (ARGB & 0x00ff0000) >> 16;
		int green = (ARGB & 0x0000ff00) >> 8;
		int blue = (ARGB & 0x000000ff);

		// Alpha is masked off. For example, pure red gives (3*255)/10 = 76, and white gives
		// 2550/10 = 255.
		return ((3 * red) + (6 * green) + blue) / 10;
	}
	
	public int getThreshold(){
		return 127;
	}
}
