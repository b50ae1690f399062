package app.playservices;

/**
 * A callback receiving a Result value.
 */
public interface ResultCallback<R extends Result> {

	void a(R result);

}
