/*
 * Fixed picture folder luoye/pic under the external storage root; each getLocalPicPath call tries
 * to create it, ignoring the result, then returns the path.
 */
package com.quadaren.luoyeclient.util;

import android.os.Environment;

import java.io.File;

public class FilePath {

	private final static String localPicPath = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "luoye"
			+ File.separator + "pic";

	public static String getLocalPicPath() {
		File file = new File(localPicPath);
		file.mkdirs();
		return localPicPath;
	}

}
