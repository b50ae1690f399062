/*
 * Parses URL query strings into Bundles of decoded names and values. parseUrl turns "fbconnect"
 * into "http" so that URL accepts the string, then parses the query and the fragment and merges
 * the two results.
 */
package app.url;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public final class UrlParams
{

	@Deprecated
	public static Bundle parseQuery(String query)
	{
		Bundle bundle = new Bundle();
		if (query != null)
		{
			String array[] = query.split("&");
			for (String parameter : array)
			{
				// Only one or two parts are kept: "a=1&b&c=2=3" gives a="1" and b="", while c
				// splits into three parts and is dropped.
				String v[] = parameter.split("=");
				try
				{
					if (v.length == 2)
					{
						// Name and value
						bundle.putString(URLDecoder.decode(v[0], "UTF-8"),
								URLDecoder.decode(v[1], "UTF-8"));
					} else if (v.length == 1)
					{
						// Name without a value; the value stays empty
						bundle.putString(URLDecoder.decode(v[0], "UTF-8"), "");
					}
				} catch (UnsupportedEncodingException e)
				{
				}
			}
		}
		return bundle;
	}

	@Deprecated
	public static Bundle parseUrl(String url)
	{

		// hack to prevent MalformedURLException
		url = url.replace("fbconnect", "http");
		try
		{
			URL u = new URL(url);
			Bundle b = parseQuery(u.getQuery());
			// putAll lets a fragment parameter overwrite a query parameter with the same name; a
			// missing fragment is null, and parseQuery returns an empty Bundle for it.
			b.putAll(parseQuery(u.getRef()));
			return b;
		} catch (MalformedURLException e)
		{
			return new Bundle();
		}
	}
}
