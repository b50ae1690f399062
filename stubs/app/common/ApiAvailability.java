package app.common;

/**
 * Stand-in for Play services' GoogleApiAvailability: the one shared instance.
 */
public final class ApiAvailability {
	private static final ApiAvailability INSTANCE = new ApiAvailability();

	private ApiAvailability() {
	}

	public static ApiAvailability getInstance() {
		return INSTANCE;
	}
}
