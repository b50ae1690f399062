package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import java.util.HashMap;

import app.ui.BackgroundExecutor;
import app.ui.HttpClient;

/**
 * Loads pictures (friends' images) into views off the main thread, keeping each loaded picture
 * in memory by its url.
 */
public class ImageFetcher {

	private static final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final Handler mainHandler;

	public ImageFetcher(Context context) {
		mainHandler = new Handler(context.getMainLooper());
	}

	/**
	 * Shows the picture at url in the view. A recycled view shows only the picture it last asked for.
	 */
	public void fetch(final String url, final ImageView view) {
		// The tag records the url this view asked for last. The posted result is shown only while
		// the tag still matches.
		view.setTag(url);
		synchronized (cache) {
			if (cache.containsKey(url)) {
				view.setImageBitmap(cache.get(url));
				return;
			}
		}
		// Cleared first so that a recycled view does not keep showing the previous url's picture
		// while this one loads.
		view.setImageBitmap(null);
		BackgroundExecutor.getInstance().execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = new HttpClient().fetchBitmap(url);
				// A failed fetch is not cached, so the next request for this url tries again.
				if (bitmap == null)
					return;
				synchronized (cache) {
					cache.put(url, bitmap);
				}
				mainHandler.post(new Runnable() {
					public void run() {
						if (url.equals(view.getTag()))
							view.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	public void clearCache() {
		synchronized (cache) {
			cache.clear();
		}
	}
}
