package account;

import android.content.Context;

import com.facebook.Session;

/**
 * Ends the Facebook sign-in when the app's main screen closes for good: the active session is
 * closed and its token dropped, so the next start asks again.
 */
public class LogOutRequirementManager {

	private static LogOutRequirementManager instance;

	public static synchronized LogOutRequirementManager getInstance(Context context) {
		if (instance == null) {
			instance = new LogOutRequirementManager();
		}
		return instance;
	}

	/**
	 * With no active session nothing happens, so repeated calls, or a call before sign-in, do no
	 * harm.
	 */
	public void release() {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
	}
}
