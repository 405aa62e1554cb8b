/*
 * Stand-in for xUtils' BitmapUtils (the library is not served): loads a picture from its URL
 * off the UI thread, decodes it (within the configured size) and sets it on the ImageView.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapSize;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(32);

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean memoryCacheEnabled = true;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	private BitmapSize maxSize;
	private boolean paused;

	/**
	 * The context is ignored and nothing is cached on disk; xUtils' BitmapUtils also keeps a disk
	 * cache under the app's cache directory.
	 */
	public BitmapUtils(Context context) {
	}

	public void configMemoryCacheEnabled(boolean enabled) {
		memoryCacheEnabled = enabled;
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
	}

	public void configDefaultBitmapMaxSize(BitmapSize size) {
		maxSize = size;
	}

	/** Loading waits while paused (see PauseOnScrollListener). */
	public synchronized void setPaused(boolean paused) {
		this.paused = paused;
		notifyAll();
	}

	public void display(final ImageView imageView, final String url) {
		imageView.setTag(url);
		Bitmap cached = memoryCacheEnabled ? CACHE.get(url) : null;
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap;
				try {
					waitWhilePaused();
					bitmap = load(url);
				} catch (Exception e) {
					return;
				}
				if (bitmap == null) {
					return;
				}
				if (memoryCacheEnabled) {
					CACHE.put(url, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private synchronized void waitWhilePaused() throws InterruptedException {
		while (paused) {
			wait();
		}
	}

	private Bitmap load(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		byte[] data = out.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (maxSize != null) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inJustDecodeBounds = false;
			while (options.outWidth / (options.inSampleSize * 2) >= maxSize.width
					&& options.outHeight / (options.inSampleSize * 2) >= maxSize.height) {
				options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
			}
		}
		options.inPreferredConfig = bitmapConfig;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
