/*
 * Plain mutable holder for the result, info, link and filmId strings;
 * SaxPersonService.readPlayvalidateUrl returns one taken from its parse handler, and unset fields
 * read null.
 */
package com.pritatia.android.data;

public class PlayVilDateUrl {
	private String result;
	private String info;
	private String link;
	private String filmId;
	
	public String getFilmId() {
		return filmId;
	}
	public String getInfo() {
		return info;
	}
	public String getLink() {
		return link;
	}
	public String getResult() {
		return result;
	}
	public void setFilmId(String filmId) {
		this.filmId = filmId;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public void setResult(String result) {
		this.result = result;
	}
	
	
}
