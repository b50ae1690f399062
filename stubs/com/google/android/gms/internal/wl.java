package com.google.android.gms.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import app.client.ClientSettings;
import app.client.GmsClientBase;
import app.parcel.CastApi;
import app.parcel.Device;
import app.parcel.SessionCallback;
import app.parcel.SessionOptions;
import app.playservices.ApiClient;

/**
 * Stand-in for Play services' cast client (minified as wl). Its service is found only in this
 * process; the device-controller calls are not stood in, each only checks that the client is
 * connected (IllegalStateException otherwise, which the callers turn into status 2001).
 */
public class wl extends GmsClientBase<IInterface> {
	private final Bundle extras;

	public wl(Context context, Looper looper, ClientSettings settings, Device device, long flags, Object listener,
			Bundle extras, ApiClient.ConnectionCallbacks callbacks, ApiClient.OnConnectionFailedListener failedListener) {
		super(context, looper, 0, settings, callbacks, failedListener);
		this.extras = extras;
	}

	@Override
	protected String getServiceDescriptor() {
		return "com.google.android.gms.internal.wl";
	}

	@Override
	protected IInterface createServiceInterface(IBinder binder) {
		return binder.queryLocalInterface(getServiceDescriptor());
	}

	@Override
	protected Bundle getExtras() {
		return extras == null ? new Bundle() : extras;
	}

	/** Stops the session. */
	public final void v0(String sessionId, hm result) {
		getService();
	}

	/** Joins the session. */
	public final void w0(String sessionId, String sessionToken, hm result) {
		getService();
	}

	/** Launches a session. */
	public final void x0(String sessionId, String sessionKey, SessionOptions options, CastApi.ResultOperation result) {
		getService();
	}

	/** Registers a session callback. */
	public final void y0(String sessionId, SessionCallback callback, CastApi.ResultOperation result) {
		getService();
	}
}
