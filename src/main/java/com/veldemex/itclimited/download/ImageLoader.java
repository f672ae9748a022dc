package com.veldemex.itclimited.download;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.veldemex.itclimited.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Loads thumbnails on one background thread, caching in memory and on disk by URL hash.
 */
public class ImageLoader {

	int placeholderRes = R.drawable.transparent_img;

	ImageQueue queue = new ImageQueue();
	LoaderThread loaderThread = new LoaderThread();
	private Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	private File cacheDir;

	public ImageLoader(Context context) {
		// Just below normal priority, so loading gives way to the UI thread.
		loaderThread.setPriority(Thread.NORM_PRIORITY - 1);

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			cacheDir = new File(
					Environment.getExternalStorageDirectory(),
					AppConstants.appName + "/images/thumbnail");
		else
			cacheDir = context.getCacheDir();

		// mkdirs failure is ignored; later file writes would then fail and yield null bitmaps.
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	/**
	 * Halves while both sides stay at least 80 after halving; 400x300 gives scale 2 (200x150),
	 * since a third halving would make the height 75.
	 */
	private Bitmap decodeSampled(File f) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			FileInputStream boundsStream = new FileInputStream(f);
			BitmapFactory.decodeStream(boundsStream, null, bounds);
			boundsStream.close();

			int width = bounds.outWidth, height = bounds.outHeight;
			int scale = 1;
			while (true) {
				if (width / 2 < 80 || height / 2 < 80)
					break;
				width /= 2;
				height /= 2;
				scale *= 2;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			// Returns null for a file that exists but cannot be decoded.
			FileInputStream stream = new FileInputStream(f);
			Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
			stream.close();
			return bitmap;

		} catch (IOException e) {
		}
		return null;
	}

	private Bitmap downloadBitmap(String url) {
		// Hash codes can collide, so two URLs may share a cached file.
		String filename = String.valueOf(url.hashCode());

		File f = new File(cacheDir, filename);
		// Try the disk cache first; a missing file returns null and triggers the download.
		Bitmap bitmap = decodeSampled(f);
		if (bitmap != null)
			return bitmap;

		try {
			URL httpUrl = new URL(url);
			try (InputStream istream = httpUrl.openStream();
					OutputStream ostream = new FileOutputStream(f)) {
				copyStream(istream, ostream);
			}

			bitmap = decodeSampled(f);

			return bitmap;
		} catch (Exception ex) {
			ex.printStackTrace();
			// A partial file would otherwise be served from the disk cache later.
			f.delete();
			return null;
		}
	}

	/**
	 * Errors end the copy and reach the caller, which drops the partial file.
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer, 0, buffer.length)) != -1) {
			os.write(buffer, 0, len);
		}
	}

	class ImageQueue {

		/**
		 * A stack, so the latest request loads first, such as the rows just scrolled into view.
		 */
		private Stack<ImageRequest> stack = new Stack<ImageRequest>();

		// removes all instances of this imageView
		public void removeRequests(ImageView imageView) {
			// Removes in place without advancing when an item is removed, so adjacent matches are
			// not skipped; the loader thread pops under the same lock.
			synchronized (stack) {
				int i = 0;
				while (i < stack.size()) {
					if (stack.get(i).imageView == imageView)
						stack.remove(i);
					else
						++i;
				}
			}
		}
	}

	private class ImageRequest {
		public String url;
		public ImageView imageView;	
		private ProgressBar progressBar;
		
		public ImageRequest(String url, ImageView imageView,
				ProgressBar progressBar) {
			this.url = url;
			this.imageView = imageView;
			this.progressBar = progressBar;
		}
	}

	private void queueImage(String url, ImageView imageView,
			ProgressBar progressBar) {
		// This ImageView might have been used for another image, so we need to
		// check for that
		// and remove the old request.
		queue.removeRequests(imageView);
		ImageRequest request = new ImageRequest(url, imageView, progressBar);
		// notifyAll must hold the monitor of the object being waited on.
		synchronized (queue.stack) {
			queue.stack.push(request);
			queue.stack.notifyAll();
		}

		// start thread if it's not started yet
		if (loaderThread.getState() == Thread.State.NEW)
			loaderThread.start();
	}

	public void clearCache() {
		cache.clear();

		// listFiles returns null if the directory is missing, which makes this loop throw.
		File[] files = cacheDir.listFiles();
		for (File f : files)
			f.delete();
	}

	public void displayImage(String url, ImageView imageView,
			ProgressBar progressBar) {
		// Cached null bitmaps count as hits, so failed URLs are not retried until clearCache.
		if (cache.containsKey(url)) {
			imageView.setImageBitmap(cache.get(url));
			progressBar.setVisibility(View.GONE);
		} else {
			queueImage(url, imageView, progressBar);
			imageView.setImageResource(placeholderRes);
		}
	}

	/**
	 * Runs on the UI thread because views can only be touched there.
	 */
	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		ImageView imageView;
		ProgressBar progressBar;

		public BitmapDisplayer(Bitmap bitmap, ImageView imageView,
				ProgressBar progressBar) {
			this.bitmap = bitmap;
			this.imageView = imageView;
			this.progressBar = progressBar;
		}

		@Override
		public void run() {
			if (bitmap != null)
				imageView.setImageBitmap(bitmap);
			else
				imageView.setImageResource(placeholderRes);

			progressBar.setVisibility(View.GONE);
		}
	}

	class LoaderThread extends Thread {
		@Override
		public void run() {
			try {
				while (true) {
					// thread waits until there are images in the
					// queue to be retrieved; checked under the lock, so no push is missed
					synchronized (queue.stack) {
						if (queue.stack.size() == 0) {
							queue.stack.wait();
						}
					}

					// When we have images to be loaded
					if (queue.stack.size() != 0) {
						ImageRequest imageToLoad;

						synchronized (queue.stack) {
							// A request removed since the size check leaves nothing to pop.
							if (queue.stack.isEmpty()) {
								continue;
							}
							imageToLoad = queue.stack.pop();
						}

						Bitmap bitmap = downloadBitmap(imageToLoad.url);
						// Stores failures (null) too, so displayImage will not queue that URL
						// again.
						cache.put(imageToLoad.url, bitmap);

						Object tag = imageToLoad.imageView.getTag();

						// Make sure the view still expects this image
						if (tag != null
								&& ((String) tag).equals(imageToLoad.url)) {
							BitmapDisplayer bmpDisplayer = new BitmapDisplayer(
									bitmap, imageToLoad.imageView,
									imageToLoad.progressBar);
							// The ImageView's context must be an Activity to reach runOnUiThread.
							Activity activity = (Activity) imageToLoad.imageView
									.getContext();
							activity.runOnUiThread(bmpDisplayer);
						}
					}

					if (Thread.interrupted())
						break;
				}
			} catch (InterruptedException e) {
			}
		}
	}
}
