package com.google.android.gms.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for Play services' binder proxy base (minified as sn0): the remote side of an
 * interface. A and I declare no RemoteException (the proxies implement methods that declare none);
 * a RemoteException from the binder is still thrown on to the caller.
 */
public class sn0 implements IInterface {
	private final IBinder remote;
	private final String descriptor;

	protected sn0(IBinder remote, String descriptor) {
		this.remote = remote;
		this.descriptor = descriptor;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	/** A data parcel that starts with the interface token. */
	protected final Parcel K() {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(descriptor);
		return data;
	}

	/** Sends the call and returns the reply, for the caller to read and recycle. */
	protected final Parcel A(int code, Parcel data) {
		Parcel reply = Parcel.obtain();
		try {
			remote.transact(code, data, reply, 0);
			reply.readException();
			return reply;
		} catch (RemoteException | RuntimeException e) {
			reply.recycle();
			throw sneaky(e);
		} finally {
			data.recycle();
		}
	}

	/** Sends a call that has no result. */
	protected final void I(int code, Parcel data) {
		Parcel reply = Parcel.obtain();
		try {
			remote.transact(code, data, reply, 0);
			reply.readException();
		} catch (RemoteException e) {
			throw sneaky(e);
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	@SuppressWarnings("unchecked")
	private static <E extends Exception> E sneaky(Exception e) throws E {
		throw (E) e;
	}
}
