package app.rms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ZipExtractor keeps a downloaded resource only when this hash equals the server's hashCode. */
@RunWith(RobolectricTestRunner.class)
public class Md5HasherTest {

	/**
	 * The comparison is done on text, so the case and the leading zeros must match the server's
	 * value exactly.
	 */
	@Test
	public void hashIsLowerCaseHexPaddedTo32Digits() {
		// this digest starts with two zero digits, which BigInteger.toString(16) drops
		assertEquals("00114cdbf987a5275d49edc8d04ba494",
				new Md5Hasher().md5Hex("res279".getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void noDataHasNoHash() {
		// No data gives null rather than the hash of an empty input.
		assertNull(new Md5Hasher().md5Hex(null));
	}
}
