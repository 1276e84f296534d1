/*
 * Shared string constants: action names under the app's package, such as MEMBERNAME, which
 * config() broadcasts after the member check, plus the standard VIEW action and a data directory
 * path.
 */
package com.pritatia.android.data;

public class IptvConstant {
	public static final String MEMBERNAME = "com.pritatia.android.MEMBERNAME";
	public static final String BG = "com.pritatia.android.BG";
	public static final String UPDATENET = "com.pritatia.android.UPDATENET";
	public static final String USB = "com.pritatia.android.USB";
	public static final String VIEW = "android.intent.action.VIEW";
	public static final String upgradepath = "/data/data/com.pritatia.android.iptv";
}
