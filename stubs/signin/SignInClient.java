package signin;

import app.playservices.Api;

/**
 * Stand-in for Play services' sign-in client: its service and its sign-in options.
 */
public interface SignInClient extends Api.AnyClient {
	Object getService();

	Object getOptions();
}
