/*
 * Reads a whole file into a byte array in 2 KB chunks, returning null when the path is missing or
 * is a directory; any read failure is rethrown as a new Exception with no message or cause, and
 * both streams are closed in the finally block.
 */
package com.quadaren.luoyeclient.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class FileConverter {
	public static byte[] getFile(String strPath) throws Exception {
		byte[] buffer = null;
		File file = new File(strPath);
		FileInputStream fin = null;
		ByteArrayOutputStream bos = null;
		try {
			if (file.exists() == false) {
				return buffer;
			}

			if (file.isDirectory()) {
				return buffer;
			}
			byte buf[] = new byte[2 * 1024];
			int length = -1;
			fin = new FileInputStream(file);
			bos = new ByteArrayOutputStream(2 * 1024);
			while ((length = fin.read(buf)) != -1) {
				bos.write(buf, 0, length);
			}
			buffer = bos.toByteArray();
			return buffer;
		} catch (Exception ex) {
			throw new Exception();
		} finally {
			if (null != bos) {
				bos.close();
			}
			if (null != fin) {
				fin.close();
			}
		}
	}
}
