package app.parcel;

import android.os.Bundle;

import app.playservices.ApiClient;
import app.playservices.Result;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.internal.wl;

/**
 * Stand-in for Play services' Cast API: its options, the sessions entry, the session result and the
 * operation that yields one.
 */
public final class CastApi {

	private CastApi() {
	}

	/** What the cast client is made with. */
	public static final class Options {
		final Device device;
		final long flags;
		final Object listener;
		final Bundle extras;

		public Options(Device device, long flags, Object listener, Bundle extras) {
			this.device = device;
			this.flags = flags;
			this.listener = listener;
			this.extras = extras;
		}
	}

	public interface Sessions {
		final class SessionsImpl implements Sessions {
		}
	}

	public interface SessionResult extends Result {
		boolean wasLaunched();

		String getSessionId();

		String getStatusText();

		AccountInfo getAccountInfo();
	}

	/** A session call run on the cast client; a failure status gives a StatusResult. */
	public abstract static class ResultOperation extends BasePendingResult<SessionResult> {
		protected ResultOperation(ApiClient client) {
			super(client);
		}

		public abstract void r(wl client);

		protected final void x(int statusCode) {
			a(n(new Status(statusCode, null, null)));
		}

		@Override
		protected SessionResult n(Status status) {
			return new StatusResult(this, status);
		}
	}
}
