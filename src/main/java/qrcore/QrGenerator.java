package qrcore;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Draws the code image of a value: the library's writer encodes the text in the named barcode
 * format (e.g. QR_CODE) as a square of the given side, which becomes a black-on-white bitmap.
 */
public class QrGenerator {

	private final String data;
	private final String format;
	private final int dimension;

	/**
	 * @param data the text to encode
	 * @param bundle not used (only text is encoded)
	 * @param type the kind of content; "TEXT_TYPE" is the only one passed
	 * @param format a {@link BarcodeFormat} name
	 * @param dimension the side of the image in pixels; 0 gives the code's own minimal size
	 */
	public QrGenerator(String data, Bundle bundle, String type, String format, int dimension) {
		this.data = data;
		this.format = format;
		this.dimension = dimension;
	}

	public Bitmap generate() throws WriterException {
		// valueOf throws IllegalArgumentException for a name that is not a BarcodeFormat.
		BitMatrix matrix = new MultiFormatWriter().encode(data, BarcodeFormat.valueOf(format), dimension, dimension);
		// Sizes come from the matrix, not dimension, since the writer can return another size, its
		// minimal one for 0.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row by row with stride width: the bit at (3, 2) in a 100-wide image goes to
				// index 203.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
