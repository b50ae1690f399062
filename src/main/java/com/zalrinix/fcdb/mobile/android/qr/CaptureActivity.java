package com.zalrinix.fcdb.mobile.android.qr;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import com.zalrinix.fcdb.mobile.android.phone.shwebank.launcher.R;

/**
 * Capture screen that QRScanActivity extends. A plain stand-in for the camera: instead of preview
 * frames it looks at one picture file, decodes it with the barcode library and hands the result
 * to {@link #handleDecode(Result, Bitmap)}. The host (the camera's place) names the file in
 * {@link #picturePath} before the screen is opened.
 */
public class CaptureActivity extends Activity {

    /** The picture the "camera" sees; set by the host. */
    public static String picturePath;

    /** As a camera's first frame, the picture is looked at once the screen shows. */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            lookAtPicture();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_capture);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted to the decor view so the picture is read once the screen is laid out; every
        // resume looks again.
        getWindow().getDecorView().post(frame);
    }

    @Override
    protected void onPause() {
        // Removed before pausing so a pending look does not run while the screen goes away.
        getWindow().getDecorView().removeCallbacks(frame);
        super.onPause();
    }

    private void lookAtPicture() {
        Bitmap picture = null;
        // Any failure to open or decode, a null picturePath included, leaves picture null and the
        // screen as it is.
        try (InputStream in = new BufferedInputStream(new FileInputStream(picturePath))) {
            picture = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // no picture in front of the camera
        }
        if (picture == null) {
            return;
        }
        ImageView preview = (ImageView) findViewById(R.id.qr_capture_preview);
        if (preview != null) {
            preview.setImageBitmap(picture);
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        // One int per pixel, row by row: a 640 x 480 picture needs 307200 ints.
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // TRY_HARDER spends more time on the search, since this one picture is all there is to
        // decode.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            handleDecode(result, picture);
        } catch (ReaderException e) {
            TextView status = (TextView) findViewById(R.id.qr_capture_status);
            if (status != null) {
                status.setText(R.string.qrcapturenotfound);
            }
        }
    }

    /**
     * Called with each decoded code and the picture it was found in. Shows the text; subclasses
     * pass it on.
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        TextView status = (TextView) findViewById(R.id.qr_capture_status);
        if (status != null) {
            status.setText(rawResult.getText());
        }
    }
}
