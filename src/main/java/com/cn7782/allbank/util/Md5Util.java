/*
 * Hex-encodes the MD5 digest of a string's UTF-8 bytes.
 */
package com.cn7782.allbank.util;

import java.security.MessageDigest;

public class Md5Util {

	/** 字符串(UTF-8)的 MD5, 32 位小写十六进制 */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps negative bytes positive, so -1 prints as ff and not as a
				// sign-extended value.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
