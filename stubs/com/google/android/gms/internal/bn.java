package com.google.android.gms.internal;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import app.client.ClientSettings;
import app.client.GmsClientBase;
import app.playservices.ApiClient;

/**
 * Stand-in for the Play services client ConfigClientFactory makes (minified as bn): its bundle is
 * sent as the connection extras; its service is found only in this process.
 */
public class bn extends GmsClientBase<IInterface> {
	private final Bundle extras;

	public bn(Context context, Looper looper, ClientSettings settings, Account account, Bundle extras, Object listener,
			ApiClient.ConnectionCallbacks callbacks, ApiClient.OnConnectionFailedListener failedListener) {
		super(context, looper, 0, settings, callbacks, failedListener);
		this.extras = extras;
	}

	@Override
	protected String getServiceDescriptor() {
		return "com.google.android.gms.internal.bn";
	}

	@Override
	protected IInterface createServiceInterface(IBinder binder) {
		return binder.queryLocalInterface(getServiceDescriptor());
	}

	@Override
	protected Bundle getExtras() {
		return extras;
	}
}
