/*
 * Holds an id, title, page url and image url for one entry; the fields are written through setters
 * only.
 */
package com.pritatia.android.data;

public class Internet {
	private String id;
	private String title;
	private String url;
	private String imgUrl;
	public void setId(String id) {
		this.id = id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
