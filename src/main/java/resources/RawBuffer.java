/*
 * Wraps a byte array, set through the constructor or setData, or replaced by the full contents of
 * an InputStream via readStream; getContent returns the same array as getData. readStream copies 8
 * KB at a time until end of stream, and a null stream keeps the existing bytes.
 */
package resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RawBuffer {
	private byte[] bytes;

	public byte[] getData() {
		return bytes;
	}

	public void setData(byte[] param) {
		this.bytes = param;
	}

	public RawBuffer(byte[] param) {
		setData(param);
	}

	public RawBuffer() {
	}

	public byte[] getContent() {
		byte[] param = getData();
		return param;
	}

	public void readStream(InputStream in) {
		byte[] param = null;
		if (in != null) {
			int nReadBytes = 1024 * 8;
			byte[] buffer = new byte[nReadBytes];
			int nRead;

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				while ((nRead = in.read(buffer)) != -1)
					bos.write(buffer, 0, nRead);
			} catch (IOException e) {
				// Keep what was read so far.
			} finally {
				try {
					bos.close();
				} catch (IOException e) {

				}
			}
			param = bos.toByteArray();
			setData(param);
		} else {
			setData(this.bytes);
		}
	}
}
