/*
 * Chooses a MIME type for a local file by its extension and starts a view Intent. ENDINGS and
 * TYPES are parallel, so the i-th resource array of endings maps to the i-th type.
 */
package com.quadaren.luoyeclient.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quadaren.luoyeclient.R;

import java.io.File;
import java.util.Locale;

/**
 * 按扩展名（res/values/arrays.xml里的fileEnding*）选择应用打开本地文件
 */
public class FileOpen {

	/**
	 * Order matters: the first array with a matching ending wins, and each entry must stay aligned
	 * with the same position in TYPES.
	 */
	private static final int[] ENDINGS = { R.array.fileEndingImage, R.array.fileEndingAudio,
			R.array.fileEndingVideo, R.array.fileEndingPackage, R.array.fileEndingWebText,
			R.array.fileEndingText, R.array.fileEndingWord, R.array.fileEndingExcel,
			R.array.fileEndingPPT, R.array.fileEndingPdf };
	private static final String[] TYPES = { "image/*", "audio/*", "video/*",
			"application/vnd.android.package-archive", "text/html", "text/plain", "application/msword",
			"application/vnd.ms-excel", "application/vnd.ms-powerpoint", "application/pdf" };

	public static void open(String path, Context context) {
		File file = new File(path);
		if (!file.isFile()) {
			Out.Toast(context, "文件不存在");
			return;
		}
		// Lower-casing with Locale.US keeps matching independent of the device language; the
		// endings in the arrays are compared exactly as written.
		String name = file.getName().toLowerCase(Locale.US);
		String type = "*/*";
		for (int i = 0; i < ENDINGS.length && type.equals("*/*"); i++) {
			for (String ending : context.getResources().getStringArray(ENDINGS[i])) {
				if (name.endsWith(ending)) {
					type = TYPES[i];
				}
			}
		}
		try {
			context.startActivity(getIntent(file, type));
		} catch (ActivityNotFoundException e) {
			Out.Toast(context, "没有可以打开此文件的应用");
		}
	}

	public static Intent getPdfFileIntent(File file) {
		return getIntent(file, "application/pdf");
	}

	public static Intent getWordFileIntent(File file) {
		return getIntent(file, "application/msword");
	}

	private static Intent getIntent(File file, String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a non-Activity context start the viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type);
		return intent;
	}
}
