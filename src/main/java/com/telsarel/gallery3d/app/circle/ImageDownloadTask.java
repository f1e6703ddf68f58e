/*
 * Runs in two steps: doInBackground, on a worker thread, fetches the main URL and then, only if
 * needed and not cancelled, the fallback; onPostExecute, on the UI thread, stores the result in
 * ImageDownloader's static cache and sets it on the ImageView. The view is held weakly and checked
 * through its download tag, so a recycled view never receives a stale picture.
 */
package com.telsarel.gallery3d.app.circle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one picture for ImageDownloader: params are the URL and a fallback URL (may be null)
 * tried when the first gives nothing. The bitmap is cached under the URL and shown if the view
 * still belongs to this task.
 */
class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

	private static final String TAG = "ImageDownloadTask";
	/**
	 * Milliseconds, applied both to connecting and to each read wait.
	 */
	private static final int TIMEOUT = 15000;

	final ImageDownloader downloader;
	private final WeakReference<ImageView> imageViewRef;
	String url;

	ImageDownloadTask(ImageDownloader downloader, ImageView imageView) {
		this.downloader = downloader;
		this.imageViewRef = new WeakReference<ImageView>(imageView);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Kept as the cache key even when the fallback supplies the bitmap.
		url = params[0];
		Bitmap bitmap = download(url);
		if (bitmap == null && params.length > 1 && params[1] != null
				&& !isCancelled())
			bitmap = download(params[1]);
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (isCancelled() || bitmap == null)
			return;
		// The cache is static and shared by every task, so writes lock on it.
		synchronized (ImageDownloader.cache) {
			ImageDownloader.cache.put(url, bitmap);
		}
		ImageView imageView = imageViewRef.get();
		// The view may since have started another download; only its current task may set the
		// picture.
		if (imageView != null && ImageDownloader.getTaskOf(imageView) == this)
			imageView.setImageBitmap(bitmap);
	}

	private Bitmap download(String address) {
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// Any answer other than 200, redirects included, gives null, so the fallback URL is
			// tried.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			in = connection.getInputStream();
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			Log.w(TAG, "cannot download " + address + ": " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignored
				}
			}
			if (connection != null)
				connection.disconnect();
		}
	}
}
