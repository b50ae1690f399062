package app.wrapper;

/**
 * Stand-in for Play services' ObjectWrapper helper: wraps an object of this process and opens it
 * again.
 */
public final class ObjectWrappers {

	private ObjectWrappers() {
	}

	private static final class Wrapped extends ObjectWrapper.ObjectWrapperStub {
		final Object object;

		Wrapped(Object object) {
			this.object = object;
		}
	}

	public static ObjectWrapper wrap(Object object) {
		return new Wrapped(object);
	}

	/** Null for null; a wrapper made elsewhere can't be opened here. */
	public static Object unwrap(ObjectWrapper wrapper) {
		if (wrapper == null) {
			return null;
		}
		if (wrapper.asBinder() instanceof Wrapped) {
			return ((Wrapped) wrapper.asBinder()).object;
		}
		throw new IllegalArgumentException("The wrapper was not made in this process");
	}
}
