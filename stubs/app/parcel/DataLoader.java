package app.parcel;

import com.google.android.gms.internal.pm;

/**
 * Stand-in for Play services' cast remote-display client: its logger, its clean-up and the listener
 * the service reports a disconnection or an error to. This stand-in holds nothing to clean up.
 */
public class DataLoader {
	final pm logger = new pm("CastRemoteDisplay");

	void cleanUp() {
	}

	public abstract static class BaseListener {
		public abstract void H3();

		public abstract void J9(int code);
	}
}
