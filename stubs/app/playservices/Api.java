package app.playservices;

import android.content.Context;
import android.os.Looper;

import app.client.ClientSettings;

/**
 * Stand-in for Play services' Api: names one API. Its nested types are the options marker, the
 * client types and the builder that makes a client.
 */
public final class Api {
	private final String name;

	public Api(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Marker for an API's options. */
	public interface ApiOptions {
	}

	/** Marker for any client an API call runs on. */
	public interface AnyClient {
	}

	/** A connectable client. */
	public interface Client extends AnyClient {
	}

	/** Makes the client of an API from its options. */
	public abstract static class ClientBuilder {
		public abstract Client buildClient(Context context, Looper looper, ClientSettings settings, Object options,
				ApiClient.ConnectionCallbacks callbacks, ApiClient.OnConnectionFailedListener failedListener);
	}
}
