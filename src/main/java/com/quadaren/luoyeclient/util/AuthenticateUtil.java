/*
 * Only delegates to MD5Method.MD5, so equal inputs always map to the same name.
 */
package com.quadaren.luoyeclient.util;

/**
 * 用JDK的摘要算法把地址变成可作文件名的字符串
 */
public class AuthenticateUtil {

	public static String jdkEncrypt(String s) {
		return MD5Method.MD5(s);
	}
}
