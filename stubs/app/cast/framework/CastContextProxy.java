package app.cast.framework;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.sn0;

import app.wrapper.ObjectWrapper;

/**
 * Stand-in for Play services' ICastContext proxy. No caller fixes its transaction codes; they
 * follow the order of the CastContext interface (1, 2, 3).
 */
public final class CastContextProxy extends sn0 implements CastContext {
	CastContextProxy(IBinder binder) {
		super(binder, "com.google.android.gms.cast.framework.ICastContext");
	}

	private IBinder call(int code) {
		Parcel reply = A(code, K());
		IBinder binder = reply.readStrongBinder();
		reply.recycle();
		return binder;
	}

	@Override
	public CastContextWrapper getDiscoveryManager() {
		IBinder binder = call(1);
		return binder == null ? null : new DiscoveryManagerProxy(binder);
	}

	@Override
	public SessionManagerInterface getSessionManager() {
		IBinder binder = call(2);
		return binder == null ? null : new SessionManagerProxy(binder);
	}

	@Override
	public ObjectWrapper getWrappedThis() {
		return ObjectWrapper.ObjectWrapperStub.asInterface(call(3));
	}
}
