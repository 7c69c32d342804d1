/*
 * Blank check where null, "" and whitespace-only strings such as " \t" all count as empty.
 */
package com.quadaren.luoyeclient.util;

public class StringUtils {

	/** null或只含空白时为空 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
