package app.wrapper;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.sn0;
import com.google.android.gms.internal.tn0;

/**
 * Stand-in for Play services' IObjectWrapper: an object passed across a binder as an opaque
 * interface. ObjectWrappers makes and opens them.
 */
public interface ObjectWrapper extends IInterface {
	String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

	abstract class ObjectWrapperStub extends tn0 implements ObjectWrapper {
		public ObjectWrapperStub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The local wrapper when the binder lives in this process, else a proxy; null for null. */
		public static ObjectWrapper asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof ObjectWrapper) {
				return (ObjectWrapper) local;
			}
			return new ObjectWrapperProxy(binder);
		}
	}

	final class ObjectWrapperProxy extends sn0 implements ObjectWrapper {
		ObjectWrapperProxy(IBinder binder) {
			super(binder, DESCRIPTOR);
		}
	}
}
