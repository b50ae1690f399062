package com.google.android.gms.internal;

import android.content.Context;
import android.os.IBinder;
import android.os.Looper;

import app.client.ClientSettings;
import app.client.GmsClientBase;
import app.playservices.ApiClient;

/**
 * Stand-in for Play services' cast remote-display client (minified as zm). Its service en is found
 * only in this process.
 */
public class zm extends GmsClientBase<en> {

	public zm(Context context, Looper looper, ClientSettings settings, ApiClient.ConnectionCallbacks callbacks,
			ApiClient.OnConnectionFailedListener failedListener) {
		super(context, looper, 0, settings, callbacks, failedListener);
	}

	@Override
	protected String getServiceDescriptor() {
		return "com.google.android.gms.internal.en";
	}

	@Override
	protected en createServiceInterface(IBinder binder) {
		return (en) binder.queryLocalInterface(getServiceDescriptor());
	}
}
