/*
 * Binder interface callback that receives an integer return code.
 */
package messaging;

import android.os.IInterface;

public interface MessengerCallback extends IInterface {
	void onResult(int returnCode);
}
