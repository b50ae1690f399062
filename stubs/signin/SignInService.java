package signin;

/**
 * Stand-in for Play services' sign-in service: signs out, answering the callbacks.
 */
public interface SignInService {
	void signOut(SignInCallbacksBase callbacks, Object options);
}
