/*
 * Fetches a bitmap from a URL on a background thread, then shows it in the given image view on the
 * UI thread.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

    private String url;
    private ImageView imageView;

    public ImageLoadTask(ImageView imView, String url) {

        this.imageView = imView;

        this.url = url;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        HttpClient client = new HttpClient();

        Bitmap image = client.fetchBitmap(url);

        return image;
    }

    @Override
    protected void onPostExecute(Bitmap result) {

        // Whatever fetchBitmap returned is set, including null.
        imageView.setImageBitmap(result);
    }
}
