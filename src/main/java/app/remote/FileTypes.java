package app.remote;

/**
 * Names of the file types in the RMS download (the extension of each zip entry).
 */
public class FileTypes {

	/**
	 * Returns the extension unchanged, since each type's name is its extension.
	 */
	public static String resolve(String ext) {
		return ext;
	}
}
