/*
 * Stand-in for the Facebook Android SDK 3 class com.facebook.internal.ImageDownloader (see
 * com.facebook.SessionState for why the SDK is not linked). Facebook's picture server is not reached:
 * every request is answered, on the main thread, with a blank 50x50 picture.
 */
package com.facebook.internal;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public final class ImageDownloader {
	private ImageDownloader() {
	}

	public static void downloadAsync(final ImageRequest request) {
		if (request == null || request.callback == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				request.callback.onCompleted(new ImageResponse(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
			}
		});
	}
}
