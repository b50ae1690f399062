package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

/**
 * Posts form requests to the bank server (PARAM.VALUE.FCDBURL), keeping its session cookie,
 * and fetches images and downloads.
 */
public class HttpClient {

	/** Session cookies of the bank server, shared by every request of the process. */
	private static final CookieManager cookies = new CookieManager();

	/**
	 * Posts the form string to the bank server.
	 *
	 * @return the XML text when the reply's Content-Type names xml, else the reply as a
	 *         JSONObject; "CERTIFICATE_ERROR" when the server certificate is refused; null on an
	 *         I/O error or a reply that is not JSON
	 */
	public Object sendRequest(String params, Context context) {
		HttpURLConnection connection = null;
		try {
			connection = post(params, context);
			String body = new String(readAll(connection.getInputStream()), "UTF-8").trim();
			String contentType = connection.getContentType();
			// Any Content-Type containing "xml", such as text/xml or application/xml, returns the
			// raw text.
			if (contentType != null && contentType.contains("xml"))
				return body;
			return new JSONObject(body);
		} catch (SSLPeerUnverifiedException | SSLHandshakeException e) {
			Logger.log(Log.getStackTraceString(e));
			return "CERTIFICATE_ERROR";
		} catch (IOException | JSONException e) {
			Logger.log(Log.getStackTraceString(e));
			return null;
		} finally {
			// Done in finally so that the connection is released on every path, including the
			// error returns.
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * Posts the form string and saves the reply's bytes to path, reporting progress to the
	 * receiver (code 1234, "progress" 0-100, "filepath", "ext"). With hasExtn the path carries
	 * its extension; without, the extension named by the reply's Content-Type is added.
	 */
	public void download(String params, String path, Context context, ResultReceiver receiver, Boolean hasExtn) {
		HttpURLConnection connection = null;
		try {
			connection = post(params, context);
			InputStream in = connection.getInputStream();
			String ext;
			if (hasExtn != null && hasExtn) {
				// The text after the last "."; a path with no dot yields the whole path.
				ext = path.substring(path.lastIndexOf('.') + 1);
			} else {
				// Parameters after ";" are dropped: "application/pdf; charset=x" gives the
				// extension "pdf".
				String type = connection.getContentType() == null ? null : connection.getContentType().split(";")[0];
				ext = type == null ? null : type.substring(type.indexOf('/') + 1).trim();
				// With no Content-Type the path is left as it is and ext is null.
				if (ext != null && !path.endsWith("." + ext))
					path = path + "." + ext;
			}
			int length = connection.getContentLength();
			OutputStream out = new FileOutputStream(path);
			byte[] buffer = new byte[4096];
			long total = 0;
			int count, last = -1;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				total += count;
				// Capped at 99 so that 100 is sent once, after the file is closed. For example,
				// 512 of 2048 bytes gives 25. An unknown length (-1) reports 0 throughout.
				int progress = length > 0 ? (int) Math.min(99, total * 100 / length) : 0;
				// Sent only when the percentage changes, not for every buffer read.
				if (progress != last && receiver != null) {
					last = progress;
					receiver.send(1234, progressData(progress, path, ext));
				}
			}
			out.close();
			if (receiver != null)
				receiver.send(1234, progressData(100, path, ext));
		} catch (IOException e) {
			Logger.log(Log.getStackTraceString(e));
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * Loads the image at url; null when it cannot be had.
	 */
	public Bitmap fetchBitmap(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			return BitmapFactory.decodeStream(connection.getInputStream());
		} catch (IOException e) {
			Logger.log(Log.getStackTraceString(e));
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	private HttpURLConnection post(String params, Context context) throws IOException {
		URL url = new URL(AppUtils.getParam("PARAM.VALUE.FCDBURL", context));
		URI uri = URI.create(url.toString());
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		StringBuilder cookie = new StringBuilder();
		// Cookies stored for this URI are joined into one header, as "a=1; b=2".
		for (HttpCookie stored : cookies.getCookieStore().get(uri))
			cookie.append(cookie.length() > 0 ? "; " : "").append(stored.getName()).append('=').append(stored.getValue());
		if (cookie.length() > 0)
			connection.setRequestProperty("Cookie", cookie.toString());
		OutputStream out = connection.getOutputStream();
		// A null form string sends an empty body.
		out.write((params == null ? "" : params).getBytes("UTF-8"));
		out.close();
		// reading the status sends the request; the reply's Set-Cookie headers are stored
		connection.getResponseCode();
		cookies.put(uri, connection.getHeaderFields());
		return connection;
	}

	private static Bundle progressData(int progress, String path, String ext) {
		Bundle data = new Bundle();
		data.putInt("progress", progress);
		data.putString("filepath", path);
		data.putString("ext", ext);
		return data;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1)
			bytes.write(buffer, 0, count);
		// Closes the stream it was given.
		in.close();
		return bytes.toByteArray();
	}
}
