package social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.social.SocialFacebookManager;

import java.util.ArrayList;

import app.image.ImageFetcher;

/**
 * The app's Facebook state, kept statically: login flag and access token, the user's name and id
 * from the bank's friends reply, the friend lists last received, and the screen list waiting for
 * them. loadFriends starts a load through SocialFacebookManager, which is also the receiver of the
 * "socialLoginBroadcast" sent by FacebookLoginActivity.
 */
public class FacebookSession {
	private static final FacebookSession instance = new FacebookSession();

	/**
	 * These lists are replaced by the setters and by clearFriends, so a reference taken earlier
	 * can go stale.
	 */
	public static ArrayList friendMaps = new ArrayList();
	public static ArrayList friendNames = new ArrayList();
	public static ArrayList friendIds = new ArrayList();

	private static SocialFacebookManager manager;
	// [0] the BaseActivity showing the friend list, [1] that list's view tag
	private static final ArrayList sessionData = new ArrayList();
	private static boolean loggedIn;
	private static String accessToken;
	private static String userName;
	private static String userId;
	private static boolean fetching;
	private static boolean pendingRequest;
	private static boolean available;
	private static ProgressDialog progressDialog;
	private static String shareChannel;

	private FacebookSession() {
	}

	public static FacebookSession getInstance() {
		return instance;
	}

	/** Makes sure a manager exists; one made by loadFriends is kept. */
	public static void init(Activity activity) {
		// An existing manager is kept, so init does not drop the one loadFriends made for its
		// screen.
		if (manager == null)
			manager = new SocialFacebookManager(activity, new ImageFetcher(activity));
	}

	public static BroadcastReceiver getReceiver() {
		return manager;
	}

	/** Starts loading the Facebook friends into the list tagged listTag of the activity's screen. */
	public static void loadFriends(BaseActivity activity, String listTag) {
		// Cleared first so that [0] and [1] always belong to the latest call.
		sessionData.clear();
		sessionData.add(activity);
		sessionData.add(listTag);
		// A new screen's list is linked anew, so its friends are fetched for it.
		setUser(null, null);
		// Each load gets a new manager made for this activity; getReceiver returns it from now on.
		manager = new SocialFacebookManager(activity, new ImageFetcher(activity));
		manager.onLoadFailed();
	}

	/**
	 * Returns the same list as getSessionList, not a copy.
	 */
	public static ArrayList getSessionData() {
		return sessionData;
	}

	public static ArrayList getSessionList() {
		return sessionData;
	}

	public static void setLoggedIn(boolean value) {
		loggedIn = value;
	}

	public static boolean isAuthenticated() {
		return loggedIn;
	}

	/** True once the bank's friends reply named the user for the list now loading. */
	public static boolean isLinked() {
		// loadFriends sets the user to null, so a new load reads as unlinked until the reply names
		// the user.
		return userId != null;
	}

	public static boolean hasSession() {
		return accessToken != null;
	}

	public static void setAccessToken(String token) {
		accessToken = token;
	}

	/**
	 * Does the same as setAccessToken: the token is kept only in the static field.
	 */
	public static void saveToken(String token) {
		accessToken = token;
	}

	public static String getAccessToken() {
		return accessToken;
	}

	/** The value stored in the user's profile for the linked Facebook account: its access token. */
	public static String getStoredValue() {
		return accessToken;
	}

	public static void setUser(String name, String id) {
		userName = name;
		userId = id;
	}

	public static String getUserName() {
		return userName;
	}

	public static String getUserId() {
		return userId;
	}

	/**
	 * Empties the friend lists last delivered, which setFriendMaps and the others keep as the receiver's own, so a
	 * reload on the same screen starts from none; the cache then takes new lists, so that clearing it again while
	 * friends arrive leaves the receiver's growing lists alone.
	 */
	public static void clearFriends() {
		friendMaps.clear();
		friendNames.clear();
		friendIds.clear();
		friendMaps = new ArrayList();
		friendNames = new ArrayList();
		friendIds = new ArrayList();
	}

	public static void setFriendMaps(ArrayList list) {
		friendMaps = list;
	}

	public static void setFriendNames(ArrayList list) {
		friendNames = list;
	}

	public static void setFriendIds(ArrayList list) {
		friendIds = list;
	}

	public static boolean hasFriendData() {
		// Only friendMaps is checked; the name and id lists are not looked at.
		return !friendMaps.isEmpty();
	}

	/** Ends a load: the progress dialog goes and the fetch flags are cleared. */
	public static void resetState() {
		// Dismissed only while showing. Nulling it means a second resetState has no dialog to
		// touch.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog = null;
		fetching = false;
		pendingRequest = false;
	}

	public static void setFetching(boolean value) {
		fetching = value;
	}

	public static void setPendingRequest(boolean value) {
		pendingRequest = value;
	}

	public static void setProgressDialog(ProgressDialog dialog) {
		progressDialog = dialog;
	}

	public static void setAvailable(boolean value) {
		available = value;
	}

	/** Chooses the channel that ResumeHandler.post shares the next message to. */
	public static void share(Activity activity, String channel) {
		shareChannel = channel;
	}

	static String getShareChannel() {
		return shareChannel;
	}
}
