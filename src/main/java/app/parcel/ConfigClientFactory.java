/*
 * Turns ConfigApi.Options into a client. The options object is cast, and its configuration value
 * is copied into a fresh Bundle under the key "configuration". That bundle then goes with the
 * account, listener and both callbacks into a new bn.
 */
package app.parcel;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import app.playservices.Api;
import app.playservices.ApiClient;
import app.client.ClientSettings;

import com.google.android.gms.internal.bn;

final class ConfigClientFactory extends Api.ClientBuilder {
	@Override
	public final Api.Client buildClient(Context paramContext, Looper paramLooper, ClientSettings settings, Object paramObject,
			ApiClient.ConnectionCallbacks callbacks, ApiClient.OnConnectionFailedListener failedListener) {
		ConfigApi.Options options = (ConfigApi.Options) paramObject;
		Bundle bundle = new Bundle();
		bundle.putInt("configuration", options.configuration);
		return new bn(paramContext, paramLooper, settings, options.account, bundle, options.listener, callbacks,
				failedListener);
	}
}
