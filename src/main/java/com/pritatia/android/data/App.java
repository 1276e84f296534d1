/*
 * Carries one app entry's name, url, mark, description and status strings. Only setters are
 * declared, so the class offers no way to read its five fields back.
 */
package com.pritatia.android.data;

public class App {
	private String name;
	private String url;
	private String mark;
	private String description;
	private String status;
	public void setName(String name) {
		this.name = name;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
