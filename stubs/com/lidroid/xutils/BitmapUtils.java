// Replacement for the xUtils library's BitmapUtils: loads an image from its URL on a background thread
// (HttpURLConnection) and sets it on the view on the main thread, with a memory cache and a disk cache
// in the given folder.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** The last URL asked for each view (main thread only): a late answer for an older URL is dropped. */
	private static final Map<View, String> WANTED = new WeakHashMap<View, String>();
	private static final int MAX_SIDE = 1024;

	private final Context context;
	private final File diskDir;
	private boolean cacheOn = true;
	private int failedImage;

	public BitmapUtils(Context context) {
		this(context, new File(context.getCacheDir(), "bitmaps").getPath());
	}

	public BitmapUtils(Context context, String diskCachePath) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.diskDir = new File(diskCachePath);
	}

	/** From now on this instance neither reads nor writes a cache: every display loads afresh. */
	public void closeCache() {
		cacheOn = false;
	}

	public void configDefaultLoadFailedImage(int resId) {
		failedImage = resId;
	}

	public void display(final View view, final String url) {
		WANTED.put(view, url);
		Bitmap hit = cacheOn && url != null ? MEMORY.get(url) : null;
		if (hit != null) {
			show(view, hit);
			return;
		}
		HttpUtils.POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				HttpUtils.MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (url == null ? WANTED.get(view) != null : !url.equals(WANTED.get(view))) {
							return;
						}
						if (bitmap != null) {
							show(view, bitmap);
						} else if (failedImage != 0 && view instanceof ImageView) {
							((ImageView) view).setImageResource(failedImage);
						} else if (failedImage != 0) {
							view.setBackgroundResource(failedImage);
						}
					}
				});
			}
		});
	}

	private void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
		}
	}

	/** Runs on a worker thread; null when the URL cannot be read or is no image. */
	private Bitmap load(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		try {
			File cached = new File(diskDir, md5(url));
			byte[] data = null;
			if (cacheOn && cached.isFile()) {
				data = read(new FileInputStream(cached));
			}
			if (data == null) {
				data = read(HttpUtils.open(url));
				if (cacheOn && (diskDir.isDirectory() || diskDir.mkdirs())) {
					FileOutputStream out = new FileOutputStream(cached);
					try {
						out.write(data);
					} finally {
						out.close();
					}
				}
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = 1;
			while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > MAX_SIDE) {
				opts.inSampleSize *= 2;
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			if (bitmap != null && cacheOn) {
				MEMORY.put(url, bitmap);
			}
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			HttpUtils.copy(in, out);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			return Integer.toHexString(s.hashCode());
		}
	}
}
