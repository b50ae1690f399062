/*
 * Builds a client from CastApi.Options. The untyped options object is cast and passed to
 * checkNotNull with a message. Its device, flags, listener and extras then go to a new wl along
 * with the context, looper, settings and both connection callbacks.
 */
package app.parcel;

import android.content.Context;
import android.os.Looper;

import app.playservices.Api;
import app.playservices.ApiClient;
import app.client.CastUtils;
import app.client.ClientSettings;

import com.google.android.gms.internal.wl;

final class ClientFactory extends Api.ClientBuilder {
	@Override
	public final Api.Client buildClient(Context paramContext, Looper paramLooper, ClientSettings settings, Object paramObject,
			ApiClient.ConnectionCallbacks callbacks, ApiClient.OnConnectionFailedListener failedListener) {
		CastApi.Options options = (CastApi.Options) paramObject;
		CastUtils.checkNotNull(options, "Setting the API options is required.");
		return new wl(paramContext, paramLooper, settings, options.device, options.flags, options.listener, options.extras, callbacks, failedListener);
	}
}
