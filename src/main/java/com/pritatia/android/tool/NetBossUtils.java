package com.pritatia.android.tool;

/**
 * The decoder and encoder of the app's hidden strings. This build decodes none of them:
 * both return their text unchanged.
 */
public class NetBossUtils {
	/**
	 * key is never used; the result is text itself.
	 */
	public static String hashmapt(String text, String key) {
		return text;
	}

	public static String ehasmapt(String text, String key) {
		return text;
	}
}
