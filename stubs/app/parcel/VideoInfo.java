package app.parcel;

/**
 * Stand-in for a Play services cast parcelable built by VideoInfoCreator (fields 2 to 13, in the
 * creator's order).
 */
public final class VideoInfo {
	final float aspectRatio;
	final int width;
	final int height;
	final int duration;
	final int viewportWidth;
	final int viewportHeight;
	final int frameWidth;
	final int frameHeight;
	final String mediaUrl;
	final int frameRate;
	final int index;
	final String title;

	VideoInfo(float aspectRatio, int width, int height, int duration, int viewportWidth, int viewportHeight,
			int frameWidth, int frameHeight, String mediaUrl, int frameRate, int index, String title) {
		this.aspectRatio = aspectRatio;
		this.width = width;
		this.height = height;
		this.duration = duration;
		this.viewportWidth = viewportWidth;
		this.viewportHeight = viewportHeight;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		this.mediaUrl = mediaUrl;
		this.frameRate = frameRate;
		this.index = index;
		this.title = title;
	}
}
