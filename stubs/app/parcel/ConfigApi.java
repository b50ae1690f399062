package app.parcel;

import android.accounts.Account;

/**
 * Stand-in for the options of a Play services API whose client ConfigClientFactory makes.
 */
public final class ConfigApi {

	private ConfigApi() {
	}

	public static final class Options {
		final int configuration;
		final Account account;
		final Object listener;

		public Options(int configuration, Account account, Object listener) {
			this.configuration = configuration;
			this.account = account;
			this.listener = listener;
		}
	}
}
