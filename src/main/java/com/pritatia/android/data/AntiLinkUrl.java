/*
 * Holds the single link string that XmlAntiLinkHandler builds from a reply.
 */
package com.pritatia.android.data;

public class AntiLinkUrl {
	private String link;
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
}
