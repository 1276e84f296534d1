/*
 * Shared string constants for setting names, so every caller uses one spelling of each key.
 */
package com.pritatia.android.data;

public class Seting {
	public static final String SETTING_INFOS = "SETTINGInfos";
	public static final String PATH = "PATH";
	public static final String VODPATH = "VODPATH";
	public static final String CITY = "CITY";
	public static final String THEME = "THEME";
}
