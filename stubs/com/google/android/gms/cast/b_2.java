package com.google.android.gms.cast;

/**
 * Stand-in for Play services' cast ad-break info (minified as b_2), built by CastMediaCreator in
 * that creator's argument order.
 */
public final class b_2 {
	final long playbackDuration;
	final String mediaUrl;
	final long position;
	final boolean seekable;
	final String[] languages;
	final boolean allowed;

	public b_2(long playbackDuration, String mediaUrl, long position, boolean seekable, String[] languages, boolean allowed) {
		this.playbackDuration = playbackDuration;
		this.mediaUrl = mediaUrl;
		this.position = position;
		this.seekable = seekable;
		this.languages = languages;
		this.allowed = allowed;
	}
}
