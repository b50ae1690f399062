package resources;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;

import app.status.StatusReporter;

public class AssetLocator {
	private byte[] bytes;
	private Context context;
	private StatusReporter errorHandler;

	public AssetLocator(Context context) {
		this.context = context;
		this.errorHandler = new StatusReporter(this.context);
	}

	/**
	 * Constructor that takes an byte[] array to initialize the byte[] array.
	 * 
	 * @param in
	 *            byte[] array of resource content.
	 * 
	 */
	public AssetLocator(byte[] in) {
		// This constructor leaves the context unset, so resolveFontPath needs the other
		// constructor.
		this.bytes = in;
	}

	/**
	 * 
	 * @return byte[] array containing resource contents.
	 */
	public byte[] getData() {
		return bytes;
	}

	/**
	 * Returns the resource content.
	 * 
	 * @return byte[] array containing resource contents.
	 */
	public byte[] getBytes() {
		byte[] res = getData();
		return res;
	}

	public String resolveFontPath(String fontName) {
		String type = null;
		boolean isFontMatched = false;
		AssetManager assetManager = context.getAssets();

		try {
			String[] list = assetManager.list("fonts");
			// Matching ignores case, but the returned path keeps the caller's spelling of
			// fontName.
			for (String str : list) {
				if (str.equalsIgnoreCase(fontName)) {
					type = "fonts/" + fontName;
					isFontMatched = true;
					break;
				}
			}
			if (isFontMatched == false) {
				// An unmatched name yields this fixed string rather than null.
				type = "defaultFontType";
			}
		} catch (IOException e) {
			// On a listing error a status is reported and null is returned.
			errorHandler.reportStatus(101);
		}
		return type;
	}

}
