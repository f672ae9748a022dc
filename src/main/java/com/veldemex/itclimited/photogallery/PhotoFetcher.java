/*
 * Shows a remote photo in an ImageView. A memory-cache hit is set at once. Otherwise the view gets
 * a placeholder and a visible progress bar, and a new thread downloads the url into its cache file
 * if the file is absent, decodes it subsampled toward the requested size and stores the bitmap in
 * the memory cache. The result is posted to the activity's UI thread. Both caches are shared by
 * every call on one fetcher, and clearCache empties both.
 */
package com.veldemex.itclimited.photogallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.veldemex.itclimited.download.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Loads full-size photos on a background thread, kept on disk in ImageFileCache and in memory in
 * BitmapMemoryCache, decoded no larger than the screen needs.
 */
public class PhotoFetcher {

	private Activity activity;
	private BitmapMemoryCache memoryCache = new BitmapMemoryCache();
	private ImageFileCache fileCache;

	public PhotoFetcher(Activity activity) {
		this.activity = activity;
		fileCache = new ImageFileCache(activity);
	}

	public void displayImage(final String url, int placeholderResId, final ImageView imageView,
			final ProgressBar progressBar, final int height, final int width) {
		Bitmap cached = memoryCache.getBitmap(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			progressBar.setVisibility(View.GONE);
			return;
		}
		imageView.setImageResource(placeholderResId);
		progressBar.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = fetchBitmap(url, height, width);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The view may have been given another url meanwhile.
						if (url.equals(imageView.getTag())) {
							// A failed fetch leaves the placeholder in place but still hides the
							// progress bar, and only for a view whose tag still equals url.
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							}
							progressBar.setVisibility(View.GONE);
						}
					}
				});
			}
		}.start();
	}

	private Bitmap fetchBitmap(String url, int height, int width) {
		File file = fileCache.getFileFor(url);
		try {
			if (!file.exists()) {
				try (InputStream input = new URL(url).openStream();
						OutputStream output = new FileOutputStream(file)) {
					ImageLoader.copyStream(input, output);
				}
			}
			Bitmap bitmap = decodeSampled(file, height, width);
			// decodeFile gives null for a file it cannot decode; that null is returned without
			// caching, and the file is kept.
			if (bitmap != null) {
				memoryCache.put(url, bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, in the download or the decode, deletes the file so the next call
			// downloads it again instead of reusing a partial copy.
			file.delete();
			return null;
		}
	}

	/**
	 * Halves the sample size while the halved image still covers the given screen size.
	 */
	private Bitmap decodeSampled(File file, int height, int width) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
		int scale = 1;
		// Example: a 1600x1200 image for width 400 and height 300 doubles scale to 2 (800x600) and
		// then 4 (400x300), stops because 200 < 400, and decodes at 400x300. If the bounds cannot
		// be read, outWidth is -1 and scale stays 1.
		while (bounds.outWidth / (scale * 2) >= width && bounds.outHeight / (scale * 2) >= height) {
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	public void clearCache() {
		memoryCache.clear();
		fileCache.clear();
	}
}
