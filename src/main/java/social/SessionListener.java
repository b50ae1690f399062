package social;

import java.util.HashMap;

/**
 * Told how a Facebook friends load ended. SocialFacebookManager implements it, and DialogueActivity,
 * which keeps the user's Facebook credentials for the next requests.
 */
public interface SessionListener {

	/** Keeps "username", "userid" and "accesstoken" of the Facebook user. */
	void storeUserCredentials(HashMap data);

	/**
	 * onLoadComplete is called for a load that ended with its lists, onLoadFailed for one that did
	 * not.
	 */
	void onLoadComplete();

	void onLoadFailed();
}
