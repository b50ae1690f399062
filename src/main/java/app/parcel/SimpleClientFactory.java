/*
 * Builds a zm client from the context, looper, settings and callbacks alone. The options object is
 * ignored, so any value, including null, is accepted.
 */
package app.parcel;

import android.content.Context;
import android.os.Looper;

import app.playservices.Api;
import app.playservices.ApiClient;
import app.client.ClientSettings;

import com.google.android.gms.internal.zm;

final class SimpleClientFactory extends Api.ClientBuilder {
	@Override
	public final Api.Client buildClient(Context paramContext, Looper paramLooper, ClientSettings settings, Object paramObject,
			ApiClient.ConnectionCallbacks callbacks, ApiClient.OnConnectionFailedListener failedListener) {
		return new zm(paramContext, paramLooper, settings, callbacks, failedListener);
	}
}
