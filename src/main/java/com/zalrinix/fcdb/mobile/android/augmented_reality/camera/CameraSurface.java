/*
 * Shows a live preview from the first back-facing camera in a SurfaceView and keeps the preview
 * rotated to match the display. The SurfaceHolder callbacks own the Camera's lifetime:
 * surfaceCreated opens it, sets its rotation and attaches the preview, surfaceChanged picks a size
 * and starts the preview, and surfaceDestroyed stops and releases it. onDraw applies the rotation
 * again on each redraw and stores the current orientation name in a static field. The rotation
 * table depends on BankLocator.text being Demo or Demo_tab; any other value leaves the rotation
 * unset and attaches no preview display.
 */
package com.zalrinix.fcdb.mobile.android.augmented_reality.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import app.bank.BankLocator;

import logging.Logger;

import java.io.IOException;
import java.util.List;

public class CameraSurface extends SurfaceView implements
		SurfaceHolder.Callback {
	private SurfaceHolder holder;
	private Camera camera;

	/**
	 * Filled lazily by getScreenSize and never refreshed, so after a rotation it still holds the
	 * first size read.
	 */
	Point screenSize = null;

	/**
	 * Null until the first onDraw, which overwrites it on every draw.
	 */
	public static String orientation = null;

	public CameraSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		holder = getHolder();
		holder.addCallback(this);
		// addCallback()tells the SurfaceHolder to call back the
		// CameraSurface() implementation whenever the surface inside the
		// SurfaceView changes.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public CameraSurface(Context context) {
		super(context);

		holder = getHolder();
		holder.addCallback(this);
	}

	public Point getScreenSize() {
		if (screenSize == null) {
			WindowManager wm = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			this.screenSize = new Point();
			screenSize.x = display.getWidth();
			screenSize.y = display.getHeight();
		}
		return this.screenSize;
	}

	/**
	 * Null before surfaceCreated and again after surfaceDestroyed.
	 */
	public Camera getCamera() {
		return camera;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each branch passes a rotation in degrees; ROTATION_180 yields reverse portrait, which
		// matches no named branch and takes the final else, e.g. 270 in the Demo table.
		orientation = getDisplayOrientation(this.getContext());

		if (BankLocator.text.equalsIgnoreCase("Demo")) {
			if (orientation == "portrait") {
				this.camera.setDisplayOrientation(90);
			} else if (orientation == "landscape") {
				this.camera.setDisplayOrientation(0);
			} else if (orientation == "reverse landscape") {
				this.camera.setDisplayOrientation(180);
			} else {
				this.camera.setDisplayOrientation(270);
			}
		} else if (BankLocator.text.equalsIgnoreCase("Demo_tab")) {
			if (orientation == "portrait") {
				this.camera.setDisplayOrientation(0);
			}else if (orientation == "landscape") {
				this.camera.setDisplayOrientation(270);
			}else if (orientation == "reverse landscape") {
				this.camera.setDisplayOrientation(90);
			}else {
				this.camera.setDisplayOrientation(180);
			} 
		}
	}

	/**
	 * The camera must be open and previewing, so call only between surfaceChanged and
	 * surfaceDestroyed; the shutter callback is null, so only the raw and JPEG handlers are
	 * called.
	 */
	public void setScreenshot(PictureCallback rawHandler,
			PictureCallback jpegHandler) {
		this.camera.takePicture(null, rawHandler, jpegHandler);
	}

	/**
	 * Maps the rotation constant to a name: 0 gives portrait, 90 landscape, 180 reverse portrait,
	 * and anything else, such as 270, reverse landscape.
	 */
	public static String getDisplayOrientation(final Context context) {
		final int rotation = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getOrientation();
		String string;
		switch (rotation) {
		case Surface.ROTATION_0:
			string = "portrait";
			break;
		case Surface.ROTATION_90:
			string = "landscape";
			break;
		case Surface.ROTATION_180:
			string = "reverse portrait";
			break;
		default:
			string = "reverse landscape";
			break;
		}
		return string;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		Logger.debug("Test", "SurfaceChanged");
		Camera.Parameters params = camera.getParameters();

		List<Size> imageSizes = params.getSupportedPreviewSizes();
		Size optimalSize = null;

		// Keeps the first 640x480 entry; the null check stops a later duplicate from replacing it.
		for (Size s : imageSizes) {
			if (s.width == 640 && s.height == 480 && optimalSize == null)
				optimalSize = s;

		}
		// Set default size to median size if 640x480 was not found
		if (optimalSize == null) {
			// Example: with five supported sizes the index is 5 / 2 = 2, the third entry.
			optimalSize = imageSizes.get(imageSizes.size() / 2);
		}

		// Update parameters
		params.setPictureSize(optimalSize.width, optimalSize.height);
		params.setPreviewSize(getHeight(), getWidth());

		// Relies on surfaceCreated having already opened the camera, since the framework calls
		// surfaceCreated before surfaceChanged.
		this.camera.startPreview();

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		setWillNotDraw(false); // Allows us to use invalidate() to call onDraw()

		try {
			camera = Camera.open(); // attempt to get a Camera instance
			getResources().getConfiguration();
			if (BankLocator.text.equalsIgnoreCase("Demo")) {
				if (getDisplayOrientation(this.getContext()) == "portrait") {
					this.camera.setDisplayOrientation(90);
				} else if (getDisplayOrientation(this.getContext()) == "landscape") {
					this.camera.setDisplayOrientation(0);
				} else if (getDisplayOrientation(this.getContext()) == "reverse landscape") {
					this.camera.setDisplayOrientation(180);
				} else {
					this.camera.setDisplayOrientation(270);
				}
				this.camera.setPreviewDisplay(this.holder);
			} else if (BankLocator.text.equalsIgnoreCase("Demo_tab")) {
				if (getDisplayOrientation(this.getContext()) == "landscape") {
					this.camera.setDisplayOrientation(0);
				} else if (getDisplayOrientation(this.getContext()) == "portrait") {
					this.camera.setDisplayOrientation(270);
				} else if (getDisplayOrientation(this.getContext()) == "reverse landscape") {
					this.camera.setDisplayOrientation(90);
				} else {
					this.camera.setDisplayOrientation(180);
				}
				this.camera.setPreviewDisplay(this.holder);
			}
		}catch (IOException e) {
			// The camera stays open after this failure and is still released in surfaceDestroyed.
			Logger.error(Log.getStackTraceString(e));
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The preview callback is cleared and the preview stopped before release; setting the
		// field to null makes getCamera report that no camera is open.
		this.camera.setPreviewCallback(null);
		this.camera.stopPreview();
		this.camera.release();
		this.camera = null;
	}

}
