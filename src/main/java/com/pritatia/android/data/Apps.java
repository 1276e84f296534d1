/*
 * Groups a named, typed list of App entries; like App, it declares setters only.
 */
package com.pritatia.android.data;

import java.util.List;

public class Apps {
	private String name;
	private String type;
	private List<App> appList;
	public void setName(String name) {
		this.name = name;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setAppList(List<App> appList) {
		this.appList = appList;
	}
}
