package app.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The resource index read from the RMS database: PROPERTY_LIST holds "usertype_lang" entries and
 * RESOURCE_LIST the resource names at the same positions.
 */
public class CacheSettings {

	private final HashMap<String, Object> values;

	public CacheSettings() {
		this(new HashMap<String, Object>());
	}

	public CacheSettings(HashMap<String, Object> values) {
		// A null map becomes an empty one, so getValues never returns null.
		this.values = values == null ? new HashMap<String, Object>() : values;
	}

	public Map getValues() {
		return values;
	}
}
