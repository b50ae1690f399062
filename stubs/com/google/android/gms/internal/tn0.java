package com.google.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for Play services' binder stub base (minified as tn0): the local side of an interface.
 */
public class tn0 extends Binder implements IInterface {

	@Override
	public IBinder asBinder() {
		return this;
	}

	/**
	 * Answers the system transactions (codes above 0xFFFFFF); for the interface's own codes it
	 * checks the interface token and returns false so the subclass handles the call.
	 */
	protected boolean zza(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code > 0xFFFFFF) {
			return super.onTransact(code, data, reply, flags);
		}
		data.enforceInterface(getInterfaceDescriptor());
		return false;
	}
}
