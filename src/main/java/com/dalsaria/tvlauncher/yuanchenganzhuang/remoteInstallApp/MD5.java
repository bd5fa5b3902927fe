/*
 * Hashes a string's UTF-8 bytes with MD5 and returns lower-case hex, or an empty string on any
 * exception.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang.remoteInstallApp;

import java.security.MessageDigest;

public class MD5 {
	public static String encode(String str) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
				// & 0xff turns e.g. byte -1 into 255, and %02x pads each byte to two digits,
				// giving 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
