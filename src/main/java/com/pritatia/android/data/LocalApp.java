/*
 * Pairs an app name with its icon Drawable; each field has a getter and a setter.
 */
package com.pritatia.android.data;

import android.graphics.drawable.Drawable;

public class LocalApp {
	private Drawable icon;
	private String appname;
	public Drawable getIcon() {
		return icon;
	}
	public String getAppname() {
		return appname;
	}
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	public void setAppname(String appname) {
		this.appname = appname;
	}
}
