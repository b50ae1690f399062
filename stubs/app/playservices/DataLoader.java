package app.playservices;

import com.google.android.gms.common.api.internal.b2_2;

/**
 * Stand-in for Play services' GoogleApi: an entry point to one API, known by its key.
 */
public class DataLoader<O extends Api.ApiOptions> {
	private final b2_2<O> key;

	protected DataLoader(b2_2<O> key) {
		this.key = key;
	}

	public final b2_2<O> getKey() {
		return key;
	}
}
