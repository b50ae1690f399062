/*
 * Receives status messages with numeric codes for a Context or an Activity, and launches intents.
 */
package app.status;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface StatusCallback {
	void reportContext(String message,int type,Context context);
	void reportActivity(String message,int type,Activity activity);
	void launchIntent(Context context,Intent intent);

}
