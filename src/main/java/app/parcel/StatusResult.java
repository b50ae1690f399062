/*
 * Session result that holds only a Status, which e() returns. wasLaunched is false, and the
 * session id, status text and account info are null. The constructor's operation argument is not
 * stored.
 */
package app.parcel;

import com.google.android.gms.common.api.Status;

final class StatusResult implements CastApi.SessionResult {
	private Status status = null;

	StatusResult(CastApi.ResultOperation operation, Status paramStatus) {
		this.status = paramStatus;
	}

	@Override
	public final boolean wasLaunched() {
		return false;
	}

	@Override
	public final String getSessionId() {
		return null;
	}

	@Override
	public final Status e() {
		return this.status;
	}

	@Override
	public final String getStatusText() {
		return null;
	}

	@Override
	public final AccountInfo getAccountInfo() {
		return null;
	}
}
