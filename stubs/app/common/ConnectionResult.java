package app.common;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Play services' ConnectionResult: the outcome of a connection (0 is success) and an
 * optional resolution.
 */
public final class ConnectionResult implements Parcelable {
	public static final ConnectionResult RESULT_SUCCESS = new ConnectionResult(0, null);

	public static final Parcelable.Creator<ConnectionResult> CREATOR = new Parcelable.Creator<ConnectionResult>() {
		@Override
		public ConnectionResult createFromParcel(Parcel in) {
			return new ConnectionResult(in.readInt(), PendingIntent.readPendingIntentOrNullFromParcel(in));
		}

		@Override
		public ConnectionResult[] newArray(int size) {
			return new ConnectionResult[size];
		}
	};

	private final int errorCode;
	private final PendingIntent resolution;

	public ConnectionResult(int errorCode, PendingIntent resolution) {
		this.errorCode = errorCode;
		this.resolution = resolution;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean isSuccess() {
		return errorCode == 0;
	}

	@Override
	public String toString() {
		return "ConnectionResult{statusCode=" + errorCode + ", resolution=" + resolution + "}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the bare code and resolution, unlike Play services' ConnectionResult, a safe
	 * parcelable that also carries a version and a message.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(errorCode);
		PendingIntent.writePendingIntentOrNullToParcel(resolution, dest);
	}
}
