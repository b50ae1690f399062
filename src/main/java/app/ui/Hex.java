/*
 * Converts between byte arrays and hexadecimal strings using two lookup tables filled once in the
 * static initializer: decode maps each character to its nibble, and encode maps each nibble to an
 * uppercase digit.
 */
package app.ui;

public final class Hex {

	private static byte[] decodeTable = new byte[255];
	private static char[] digits = new char[16];
	
	static {
		for (int i = 0; i < 255; i++) {
			// Every slot starts at -1, which decode treats as a non-hex character.
			decodeTable[i] = -1;
		} // for init
		for (int i = 48; i <= 57; i++) {
			decodeTable[i] = (byte) (i - 48);
		} // for 0..9
		for (int i = 65; i <= 70; i++) {
			decodeTable[i] = (byte) (i - 65 + 10);
		} // for A..F
		for (int i = 97; i <= 102; i++) {
			decodeTable[i] = (byte) (i - 97 + 10);
		} // for a..f

		for (int i = 0; i < 10; i++) {
			digits[i] = (char) (i + 48);
		} // For 0..9

		int count = 10;

		for (int i = 10; i <= 15; i++) {
			// count runs from 10 to 15, so this yields codes 65 to 70, the letters A to F.
			digits[i] = (char) (65 + count - 10);

			count += 1;
		} // for A..F

	} // static block

	public static byte[] decode(String str) {
		if (str == null) {
			return null;
		}

		int len = str.length();

		if ((len % 2) != 0) { // if it's not an even length, it's invalid
			return null;
		}

		char[] chars = str.toCharArray();

		byte[] decodedArr = new byte[len / 2];

		for (int i = 0; i < decodedArr.length; i++) {
			byte first = decodeTable[chars[i * 2]];
			if (first == -1) {
				return null;
			}

			byte second = decodeTable[chars[i * 2 + 1]];
			if (second == -1) {
				return null;
			}

			// Example: "3f" gives first 3 and second 15; 3 shifted left by four is 48, and 48 OR
			// 15 is 63.
			byte tmp = (byte) (first << 4);

			tmp = (byte) (tmp | second);

			decodedArr[i] = tmp;
		} // for

		return decodedArr;
	} // decode
	
	public static String encode(byte[] bytes) {
		
		if (bytes == null) {
			return null;
		}
		
		int length = bytes.length;
		
		char encodeArr[] = new char[length * 2];
		
		for (int i = 0; i < length; i++) {
			
			int value = bytes[i];
			
			if (value < 0) {
				// Moves a negative byte into 0..255 so the shift and the mask pick valid digits:
				// byte -1 becomes 255 and encodes as "FF".
				value = 256 + value;
			}
			
			encodeArr[i * 2] = digits[value >> 4];
			encodeArr[i * 2 + 1] = digits[value & 0x0F];
			
		} // for
		
		String result = new String(encodeArr);
		
		return result;
		
	} // encode

}
