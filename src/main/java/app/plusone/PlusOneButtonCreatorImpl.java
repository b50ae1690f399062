/*
 * Obtains a remote button creator through RemoteFactory using the one shared INSTANCE, and unwraps
 * its result into a View. fromBinder adapts a binder to PlusOneButtonCreator. It prefers a
 * same-process implementation found by queryLocalInterface and otherwise builds a new proxy.
 */
package app.plusone;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.view.View;

import com.google.android.gms.plus.PlusOneDummyView;

import app.wrapper.ObjectWrappers;
import dynamic.RemoteFactory;

public final class PlusOneButtonCreatorImpl extends RemoteFactory {
	private static final PlusOneButtonCreatorImpl INSTANCE = new PlusOneButtonCreatorImpl();

	private PlusOneButtonCreatorImpl() {
		super("com.google.android.gms.plus.plusone.PlusOneButtonCreatorImpl");
	}

	public static View createPlusOneView(Context paramContext, int paramInt1, int paramInt2, String paramString, int paramInt3) {
		View view;
		try {
			// A null url throws inside the try block, so it also ends in the placeholder view
			// rather than reaching the remote call.
			if (paramString == null) {
				throw new NullPointerException();
			}
			view = (View) ObjectWrappers.unwrap(
					((PlusOneButtonCreator) INSTANCE
							.getRemote(paramContext)).createPlusOneButton(ObjectWrappers.wrap(paramContext), paramInt1,
													paramInt2, paramString, paramInt3));
		} catch (Exception e) {
			// Falls back to a placeholder view when the remote creator is unavailable.
			view = new PlusOneDummyView(paramContext, paramInt1);
		}
		return view;
	}

	@Override
	protected final Object fromBinder(IBinder paramIBinder) {
		// A null binder yields null instead of a proxy.
		if (paramIBinder == null) {
			return null;
		}
		IInterface plusOneButtonCreator = paramIBinder
				.queryLocalInterface("com.google.android.gms.plus.internal.IPlusOneButtonCreator");
		if (plusOneButtonCreator instanceof PlusOneButtonCreator) {
			return (PlusOneButtonCreator) plusOneButtonCreator;
		}
		return new PlusOneButtonCreatorProxy(paramIBinder);
	}
}
