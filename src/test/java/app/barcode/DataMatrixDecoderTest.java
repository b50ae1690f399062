/*
 * Draws DataMatrix symbols with the library's writer, paints them into a pixel bitmap with a white
 * margin, and reads them back through the app's DataMatrixDecoder. The decoder must return the
 * encoded text, the DATA_MATRIX format and four result points. The tests cover square symbols of
 * two lengths, rectangular symbols, and small pure symbols with the PURE_BARCODE hint. A final
 * test gives DataDecoder a blank matrix and expects a FormatException.
 */
package app.barcode;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import barcode.DataDecoder;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DataMatrix symbols drawn by the library's writer, read back through the app's decoder (Detector, BoundaryDetector). */
@RunWith(RobolectricTestRunner.class)
public class DataMatrixDecoderTest {

	/** The symbol drawn black on white, each module a square of scale pixels, inside a white margin. */
	private static BinaryBitmap picture(BitMatrix symbol, int scale, int margin) {
		// The margin is added on both sides; for example, a 10-module square at scale 6 with
		// margin 40 is 10*6+80 = 140 pixels wide.
		int width = symbol.getWidth() * scale + 2 * margin;
		int height = symbol.getHeight() * scale + 2 * margin;
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Integer division truncates toward zero, so a pixel just inside the margin (x =
				// 35, scale 6 gives -5/6 = 0) maps to module 0; the x >= margin and y >= margin
				// checks below keep that margin white.
				int mx = (x - margin) / scale;
				int my = (y - margin) / scale;
				boolean black = x >= margin && y >= margin && mx < symbol.getWidth() && my < symbol.getHeight()
						&& symbol.get(mx, my);
				// Opaque ARGB black or white, so the luminance source sees only the two extremes.
				pixels[y * width + x] = black ? 0xFF000000 : 0xFFFFFFFF;
			}
		}
		// HybridBinarizer turns the luminance back into black and white bits for the detector.
		return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
	}

	private static BitMatrix symbol(String text, SymbolShapeHint shape) {
		Map<EncodeHintType, ?> hints = Collections.singletonMap(EncodeHintType.DATA_MATRIX_SHAPE, shape);
		// A requested size of 0 by 0 makes the writer return one bit per module, so picture()
		// alone sets the pixel scale.
		return new DataMatrixWriter().encode(text, BarcodeFormat.DATA_MATRIX, 0, 0, hints);
	}

	@Test
	public void decodesSymbolsFoundInAPicture() throws Exception {
		for (String text : new String[] { "ACC-0012345678", "Pay 25.00 EUR to ACC-0098765 ref 2024-06" }) {
			// The longer text needs a larger symbol, so the loop checks the detector on two symbol
			// sizes; each is drawn at 6 pixels per module inside a 40-pixel margin.
			Result result = new DataMatrixDecoder().decode(picture(symbol(text, SymbolShapeHint.FORCE_SQUARE), 6, 40));
			assertEquals(text, result.getText());
			assertEquals(BarcodeFormat.DATA_MATRIX, result.getBarcodeFormat());
			// Four corner points from the detector show the symbol was located in the picture
			// rather than read as a pure image.
			assertEquals(4, result.getResultPoints().length);
		}
	}

	@Test
	public void decodesRectangularSymbols() throws Exception {
		String text = "ACC-0012345678";
		BitMatrix symbol = symbol(text, SymbolShapeHint.FORCE_RECTANGLE);
		// Checks that the shape hint took effect before decoding, so the test really covers a
		// rectangle.
		assertEquals(true, symbol.getWidth() > symbol.getHeight());
		assertEquals(text, new DataMatrixDecoder().decode(picture(symbol, 6, 40)).getText());
	}

	@Test
	public void decodesPureSymbols() throws Exception {
		String text = "ACC-0012345678";
		Map<DecodeHintType, ?> pure = Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
		// With PURE_BARCODE the decoder reads the image as the symbol alone; the tighter 8-pixel
		// margin and 4-pixel modules still decode.
		assertEquals(text, new DataMatrixDecoder().decode(picture(symbol(text, SymbolShapeHint.FORCE_SQUARE), 4, 8), pure).getText());
	}

	/** The MaxiCode decoder reads the codewords through the library: a blank symbol has no mode, a format error. */
	@Test(expected = FormatException.class)
	public void maxiCodeDecoderReadsThroughTheLibrary() throws Exception {
		// An all-white 30 by 33 matrix carries no valid mode, so decoding must fail with
		// FormatException.
		new DataDecoder().decode(new BitMatrix(30, 33), null);
	}
}
