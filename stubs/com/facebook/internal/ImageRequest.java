/*
 * Stand-in for the Facebook Android SDK 3 class com.facebook.internal.ImageRequest (see
 * com.facebook.SessionState for why the SDK is not linked): what AppUtils.showFriendsList asks
 * ImageDownloader to fetch, and whom to tell.
 */
package com.facebook.internal;

import android.content.Context;

import java.net.URI;

public class ImageRequest {
	final URI imageUri;
	final Callback callback;

	public interface Callback {
		void onCompleted(ImageResponse response);
	}

	private ImageRequest(Builder builder) {
		this.imageUri = builder.imageUri;
		this.callback = builder.callback;
	}

	public static class Builder {
		private final URI imageUri;
		private Object callerTag;
		private Callback callback;

		/**
		 * A null URI is accepted here, while the SDK's builder rejects it.
		 */
		public Builder(Context context, URI imageUri) {
			this.imageUri = imageUri;
		}

		public Builder setCallerTag(Object callerTag) {
			this.callerTag = callerTag;
			return this;
		}

		public Builder setCallback(Callback callback) {
			this.callback = callback;
			return this;
		}

		public ImageRequest build() {
			return new ImageRequest(this);
		}
	}
}
