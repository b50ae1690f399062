package app.client;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;

import app.common.Feature;

import com.google.android.gms.common.api.Scope;

/**
 * Stand-in for Play services' GetServiceRequest: what a client asks the broker for.
 */
public final class GetServiceRequest {
	final int version;
	final int serviceId;
	final int clientVersion;
	final String packageName;
	final IBinder accountAccessor;
	final Scope[] scopes;
	final Bundle extras;
	final Account account;
	final Feature[] features;

	/**
	 * A plain holder here; Play services' GetServiceRequest is a safe parcelable sent over binder.
	 */
	GetServiceRequest(int version, int serviceId, int clientVersion, String packageName, IBinder accountAccessor,
			Scope[] scopes, Bundle extras, Account account, Feature[] features) {
		this.version = version;
		this.serviceId = serviceId;
		this.clientVersion = clientVersion;
		this.packageName = packageName;
		this.accountAccessor = accountAccessor;
		this.scopes = scopes;
		this.extras = extras;
		this.account = account;
		this.features = features;
	}
}
