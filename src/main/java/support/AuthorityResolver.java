package support;

import android.content.Context;

/**
 * Names the authority of the app's FileProvider, as the manifest declares it.
 */
public class AuthorityResolver {

	public static String getAuthority(Context context) {
		// This must equal the provider authority in the manifest. Package a.b gives
		// "a.b.fileprovider".
		return context.getPackageName() + ".fileprovider";
	}
}
