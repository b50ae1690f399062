/*
 * Sends a POST with no body to the given URL and returns the response text, with lines joined by
 * carriage returns and outer whitespace trimmed, or null on an IOException. Once a connection has
 * been opened, the finally block disconnects it.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class HttpPoster {

	public String post(String urlFrom) {

		URLConnection urlConnection = null;

		URL url = null;

		try {
			String postURL = urlFrom;

			url = new URL(postURL);

			urlConnection = url.openConnection();

			((HttpURLConnection) urlConnection).setRequestMethod("POST");

			// These are JVM-wide system properties, so they reach other connections in the process
			// too; the second agent value overwrites the first.
			System.setProperty("http.agent", "Android_Phone");

			// Only the connect timeout is set, at 1200 milliseconds.
			urlConnection.setConnectTimeout(1200);

			System.setProperty("http.agent", "androidPhone");

			urlConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			System.setProperty("http.keepAlive", "false");

			urlConnection.setRequestProperty("Content-Language", "en-US");

			urlConnection.setUseCaches(false);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);

			urlConnection.connect();

			InputStream is = urlConnection.getInputStream();

			final BufferedReader reader = new BufferedReader(
					new InputStreamReader(is, "UTF-8"), 8);
			String line = null;

			StringBuffer responseBuffer = new StringBuffer();

			// Each line gets a trailing carriage return; the trim below removes the last one.
			while ((line = reader.readLine()) != null) {
				responseBuffer.append(line);
				responseBuffer.append('\r');
			}

			reader.close();

			String response = null;
			if (urlConnection.getContentType() != null && urlConnection.getContentType().contains("xml")) {
				response = responseBuffer.toString();
			} else {
				response = responseBuffer.toString();
			}

			response = response.trim().toString();

			return response;

		} catch (IOException e) {

			return null;

		} finally {

			// Both branches end in HttpURLConnection.disconnect, since the HTTPS class extends it.
			if (urlConnection != null) {

				if ("https".equals(url.getProtocol())) {

					((HttpsURLConnection) urlConnection).disconnect();

				} else {

					((HttpURLConnection) urlConnection).disconnect();
				}
			}
		}
	}

}
