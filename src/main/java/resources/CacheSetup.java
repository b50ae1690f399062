package resources;

/**
 * Class holding a byte[] array with getters for it.
 */
public class CacheSetup {
	/**
	 * Holds the array as given, not a copy; both getters return the same reference.
	 */
	private byte[] bytes;
	public byte[] getData() {
		return bytes;
	}
	public CacheSetup(byte[] in) {
		this.bytes = in;
	}
	public CacheSetup() {
		// default
	}
	public byte[] getBytes() {
		byte[] res = getData();
		return res;
	}

}
