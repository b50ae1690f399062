/*
 * Computes the MD5 digest of a byte array as a 32-character lowercase hex string, and returns null
 * for null input.
 */
package app.rms;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Hasher {

	private String padLeft(String value, int length, char aChar) {

		StringBuffer buffer = new StringBuffer(value);
		while (buffer.length() < length) {
			buffer.insert(0, aChar);
		}
		return buffer.toString();

	}

	public String md5Hex(byte[] data) {

		String string = null;
		
		if (data == null)
			return null;
            
		
		try {
			final MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(data, 0, data.length);
			// BigInteger drops leading zeros, so a digest that starts with byte 0x0a prints only
			// 31 digits, and padLeft puts the zero back.
			string = new BigInteger(1, md5.digest()).toString(16);

		} catch (NoSuchAlgorithmException e) {

		}
		return padLeft(string, 32, '0');
	}

}
