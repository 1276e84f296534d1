/*
 * Hashes text encoded as UTF-8 with MD5 and returns the 16 digest bytes as 32 lower-case hex
 * characters.
 */
package com.pritatia.android.tool;

import java.security.MessageDigest;

public class MD5 {
	public String getMD5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
