/*
 * Client-side proxy for createPlusOneButton. It writes the context wrapper, width, height, url and
 * annotation into a parcel in that order and passes the parcel with code 1 to A.
 */
package app.plusone;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.sn0;
import com.google.android.gms.internal.un0;

import app.wrapper.ObjectWrapper;

public final class PlusOneButtonCreatorProxy extends sn0 implements PlusOneButtonCreator {
	PlusOneButtonCreatorProxy(IBinder paramIBinder) {
		super(paramIBinder, "com.google.android.gms.plus.internal.IPlusOneButtonCreator");
	}

	@Override
	public final ObjectWrapper createPlusOneButton(ObjectWrapper wrappedContext, int paramInt1, int paramInt2,
			String paramString, int paramInt3) {
		Parcel localParcel1 = K();
		un0.b(localParcel1, wrappedContext);
		localParcel1.writeInt(paramInt1);
		localParcel1.writeInt(paramInt2);
		localParcel1.writeString(paramString);
		localParcel1.writeInt(paramInt3);
		Parcel localParcel2 = A(1, localParcel1);
		// The reply's strong binder is turned back into an ObjectWrapper before the reply parcel
		// is recycled, so the read must stay ahead of recycle.
		ObjectWrapper result = ObjectWrapper.ObjectWrapperStub.asInterface(localParcel2.readStrongBinder());
		localParcel2.recycle();
		return result;
	}
}
