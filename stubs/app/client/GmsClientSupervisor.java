package app.client;

import android.content.Context;

/**
 * Stand-in for Play services' GmsClientSupervisor: the one shared instance.
 */
public final class GmsClientSupervisor {
	private static GmsClientSupervisor instance;

	private GmsClientSupervisor() {
	}

	/**
	 * The context is ignored here, unlike Play services' supervisor, which keeps the application
	 * context to bind services.
	 */
	public static synchronized GmsClientSupervisor getInstance(Context context) {
		if (instance == null) {
			instance = new GmsClientSupervisor();
		}
		return instance;
	}
}
