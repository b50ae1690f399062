package dynamic;

import android.content.Context;
import android.os.IBinder;

/**
 * Stand-in for Play services' RemoteCreator: loads a class by name from the Play services package's
 * code, makes it (it is a binder) and turns it into the interface with fromBinder. The result is
 * kept.
 */
public abstract class RemoteFactory {
	private final String className;
	private Object remote;

	protected RemoteFactory(String className) {
		this.className = className;
	}

	protected abstract Object fromBinder(IBinder binder);

	protected final Object getRemote(Context context) throws Exception {
		if (remote == null) {
			Context remoteContext = context.createPackageContext("com.google.android.gms",
					Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
			IBinder binder = (IBinder) remoteContext.getClassLoader().loadClass(className).newInstance();
			remote = fromBinder(binder);
		}
		return remote;
	}
}
