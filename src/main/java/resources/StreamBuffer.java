/*
 * Loads a resource's bytes into this buffer, preferring the inherited txtMap cache over raw
 * Android resources. loadResource asks checkResource whether the path has a cache entry; if so it
 * streams the cached byte array through readStream. Otherwise it opens the raw resource mapped by
 * AppProperties and falls back to the default raw resource when that lookup or open throws. Any
 * other exception is swallowed, and the call still returns getContent, which may hold data from an
 * earlier load or null.
 */
package resources;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.cache.CacheAccess;
import app.net.AppProperties;

public class StreamBuffer extends CacheAccess {

	private byte[] bytes;

	public byte[] getData() {
		return bytes;
	}

	public void setData(byte[] param) {
		this.bytes = param;
	}

	public StreamBuffer(byte[] param) {
		setData(param);
	}

	public StreamBuffer() {
	}

	/**
	 * Returns 5 if the resource is in the cache, -5 otherwise.
	 */
	public int checkResource(String path, Context context) {
		Object	cacheDataHash = null;
		int	cacheType = -5;
		cacheDataHash = txtMap.get(path);
		if (cacheDataHash != null)
			cacheType = 5;

		return cacheType;
	}

	public byte[] getContent() {
		byte[] res = getData();
		return res;
	}

	public void readStream(InputStream in) {
		byte[] res = null;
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
			res = bos.toByteArray();
			setData(res);
		} else {
			setData(this.bytes);
		}
	}

	/**
	 * To return the resource data as byte[] array
	 */
	public byte[] loadResource(final String resourceType, Context context) {

		Resources resources = context.getResources();
		int cacheType = -5;
		try {
			cacheType = checkResource(resourceType, context);
			if (cacheType != -5) {
				if (cacheType == 5) {
					InputStream ip = null;
					// The cached value is cast to byte[]; a value of another type throws
					// ClassCastException, which the outer handler catches, so the buffer keeps its
					// previous data.
					ip = new ByteArrayInputStream((byte[]) txtMap
							.get(resourceType));
					readStream(ip);
				}
			} else {

				InputStream ip;
				try {
					ip = resources.openRawResource(AppProperties
							.getRawResourceId(resourceType, context));
					readStream(ip);
				} catch (Exception e) {

					ip = resources.openRawResource(AppProperties
							.getDefaultRawResourceId(context));
					readStream(ip);

				}
			}
		} catch (Exception e) {

		}
		return getContent();
	}
}
