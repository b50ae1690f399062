/*
 * Stand-in for the Facebook Android SDK 3 class com.facebook.internal.ImageResponse (see
 * com.facebook.SessionState for why the SDK is not linked): the fetched picture.
 */
package com.facebook.internal;

import android.graphics.Bitmap;

public class ImageResponse {
	private final Bitmap bitmap;

	ImageResponse(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
