/*
 * Shows an image from a URL in an ImageView and caches the bytes as a file in the app cache
 * directory. loadUrl tries the cached file first. If that fails to decode, it starts a
 * LoadingWorker download whose bytes are shown and cached only when they decode as a bitmap. The
 * instance keeps a single target view, URL and current worker, so each loadUrl call retargets it
 * and supersedes any download still running.
 */
package com.dalrevex.cloud.shows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.dalrevex.utility.filesystem.LocalStorage;
import com.dalrevex.utility.utility.Digest;
import com.dalrevex.utility.utility.ImageAsyncLoader;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class LoadURL {

	/**
	 * The most recently started worker; onPostExecute compares itself against it so only the
	 * latest request reaches the view.
	 */
	private LoadingWorker currentWorker;
	ImageView imageView;
	String url;
	Bitmap currentBitmap;

	public void loadUrl(String url, ImageView imageView, Context context) {
		this.imageView = imageView;
		this.url = url;
		// The view is cleared and hidden until a bitmap decodes, so the previous image is not left
		// showing during the new load.
		imageView.setImageBitmap(null);
		imageView.setVisibility(View.INVISIBLE);

		final File cacheFile = genCacheFile(url, context);
		if (cacheFile.exists()) {
			byte[] cache = LocalStorage.read(cacheFile.toString());
			// A cache hit that decodes ends the call with no network access; a cached file that
			// does not decode is deleted before downloading again.
			if (onLoadResult(cache))
				return;
			LocalStorage.delete(cacheFile.toString());
		}
		LoadingWorker worker = new LoadingWorker(url,
				new ImageAsyncLoader.OnLoadingResultListener() {
					@Override
					public void onLoadingResult(byte[] data) {

						// Only bytes that decode into a bitmap are written to the cache, so a
						// failed or non-image download is not stored.
						if (onLoadResult(data))
							LocalStorage.write(cacheFile.toString(), data);
					}
				});
		worker.execute();
	}



	private static File genCacheFile(String url, Context context) {
		if (url == null)
			return null;
		// The file name is the MD5 digest of the URL, so each URL maps to one file directly under
		// the cache directory.
		String fileName = Digest.md5(url);
		return new File(context.getCacheDir().getPath() + '/' + fileName);
	}

	private boolean onLoadResult(byte[] data) {
		boolean result = false;

		try {

			// Null data throws here and the catch turns it into false, the same outcome as bytes
			// BitmapFactory cannot decode.
			currentBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (currentBitmap == null)
				return result;
			imageView.setImageBitmap(currentBitmap);
			imageView.setVisibility(View.VISIBLE);
			result = true;

		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Blocking GET that returns the whole response body, or null on any exception; the connection
	 * manager is shut down on every path.
	 */
	private static byte[] downloadFromUrl(String url) {
		byte[] result = null;

		HttpClient client = new DefaultHttpClient();
		try {
			HttpUriRequest query = new HttpGet(url);
			HttpResponse response = client.execute(query);
			result = EntityUtils.toByteArray(response.getEntity());

		} catch (Exception e) {
		} finally {
			client.getConnectionManager().shutdown();
		}

		return result;
	}

	private class LoadingWorker extends AsyncTask<Void, Integer, Void> {

		private String url;
		private ImageAsyncLoader.OnLoadingResultListener onLoadingResult;
		private byte[] result;

		public LoadingWorker(String url,
							 ImageAsyncLoader.OnLoadingResultListener onLoadingResult) {
			this.url = url;
			this.onLoadingResult = onLoadingResult;
		}
		@Override
		protected Void doInBackground(Void... params) {
			result = downloadFromUrl(url);
			return null;
		}

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread inside execute(), so the newest worker claims
			// currentWorker before any older worker can post its result.
			currentWorker = this;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A worker replaced by a later loadUrl call drops its result, so a slow earlier
			// download cannot overwrite the newer image.
			if (currentWorker != this)
				return;
			currentWorker = null;
			onLoadingResult.onLoadingResult(this.result);
		}
	}
}
