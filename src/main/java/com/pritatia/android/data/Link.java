/*
 * One link of a Document: ids (vodid, filmid, linkid), film name, format, type, price, an HTTP url
 * and a server type. All of them are kept as strings. SQLiteHelper's lastplay table has matching
 * Vodid, Format, Servertype and Httpurl columns, where Vodid and Servertype are INTEGER.
 */
package com.pritatia.android.data;

public class Link {
	private String vodid;
	private String filmname;
	private String filmid;
	private String format;
	private String linkid;
	private String type;
	/**
	 * Price is a string, so any arithmetic on it needs parsing first.
	 */
	private String price;
	private String httpurl;
	private String servertype;
	public String getVodid() {
		return vodid;
	}
	public String getFilmname() {
		return filmname;
	}
	public String getFilmid() {
		return filmid;
	}
	public String getFormat() {
		return format;
	}
	public String getLinkid() {
		return linkid;
	}
	public String getType() {
		return type;
	}
	public String getPrice() {
		return price;
	}
	public String getHttpurl() {
		return httpurl;
	}
	public String getServertype() {
		return servertype;
	}
	public void setVodid(String vodid) {
		this.vodid = vodid;
	}
	public void setFilmname(String filmname) {
		this.filmname = filmname;
	}
	public void setFilmid(String filmid) {
		this.filmid = filmid;
	}
	public void setFormat(String format) {
		this.format = format;
	}
	public void setLinkid(String linkid) {
		this.linkid = linkid;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setHttpurl(String httpurl) {
		this.httpurl = httpurl;
	}
	public void setServertype(String servertype) {
		this.servertype = servertype;
	}
}
