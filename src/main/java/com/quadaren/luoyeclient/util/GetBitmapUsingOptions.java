/*
 * Reads the image bounds first, then decodes with a power-of-two sample size so the long side ends
 * up at or below MAX_SIDE.
 */
package com.quadaren.luoyeclient.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按比例缩小读取图片，避免大图占满内存
 */
public class GetBitmapUsingOptions {

	/** 长边不超过此值 */
	private static final int MAX_SIDE = 1280;

	/** 读取失败时返回null */
	public static Bitmap execute(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// Example: a 4000 px long side gives sample 4 and decodes at 1000 px; if reading the
		// bounds fails, the sizes are negative and sample stays 1.
		while (side / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
