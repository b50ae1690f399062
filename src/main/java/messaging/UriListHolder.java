package messaging;

import android.net.Uri;
import android.os.Bundle;

import java.util.List;

/**
 * A holder class for a <code>List</code> of {@link Uri}s.
 */
public class UriListHolder {

	/**
	 * The held URIs.
	 */
	private final List<Uri> uris;

	/**
	 * Creates a new {@link UriListHolder}; only the list of URIs is kept.
	 */
	public UriListHolder(final String initialValue, final Bundle params, final List<Uri> uris) {

		// The initial value and params are not used; the list is kept as given, not copied.
		this.uris = uris;

	}

}
