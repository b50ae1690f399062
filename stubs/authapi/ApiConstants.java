package authapi;

import app.playservices.Api;

/**
 * Stand-in for Play services' Auth API constants: the Google sign-in API.
 */
public final class ApiConstants {
	public static final Api signInApi = new Api("Auth.GOOGLE_SIGN_IN_API");

	private ApiConstants() {
	}
}
