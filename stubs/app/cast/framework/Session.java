package app.cast.framework;

import app.wrapper.ObjectWrapper;
import app.wrapper.ObjectWrappers;

/**
 * Stand-in for Play services' cast Session: the base of a session, passed across the binder
 * wrapped.
 */
public abstract class Session {

	public ObjectWrapper getWrapper() {
		return ObjectWrappers.wrap(this);
	}
}
