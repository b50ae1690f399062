package com.google.android.gms.common.api;

import android.app.PendingIntent;

import app.playservices.Result;

/**
 * Stand-in for Play services' Status: a status code (0 or less is success), a message and an
 * optional resolution. It is its own Result.
 */
public final class Status implements Result {
	/** Success. */
	public static final Status e = new Status(0, null, null);
	/** A failure: an internal error. */
	public static final Status f = new Status(8, null, null);

	private final int code;
	private final String message;
	private final PendingIntent resolution;

	/**
	 * No equals or hashCode here, unlike Play services' Status.
	 */
	public Status(int code, String message, PendingIntent resolution) {
		this.code = code;
		this.message = message;
		this.resolution = resolution;
	}

	@Override
	public Status e() {
		return this;
	}

	public int m() {
		return code;
	}

	public String n() {
		return message;
	}

	public boolean p() {
		return code <= 0;
	}

	@Override
	public String toString() {
		return "Status{statusCode=" + code + ", message=" + message + ", resolution=" + resolution + "}";
	}
}
