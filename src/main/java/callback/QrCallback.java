package callback;

import android.graphics.Bitmap;

/**
 * What QRManager reports to the QR element of the screen (QRCodeType): a generated QR image for the
 * view with the given id, the scanned text, and the success or failure message of a scan.
 */
public interface QrCallback {

	void getQRFailureMessage(String message);

	/**
	 * targetId is the id of the view that shows the generated image.
	 */
	void getQRGeneratedData(Bitmap bitmap, String targetId);

	void getQRScannedData(String data);

	void getQRSuccessMessage(String message);
}
