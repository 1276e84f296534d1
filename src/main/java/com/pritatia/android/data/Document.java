/*
 * Describes one document: its name, server, image, description, column and its list of Link
 * entries. LiveLoading fills lists of these from SaxPersonService and caches them in columnToDoc,
 * and Tools.search matches keywords against docName only.
 */
package com.pritatia.android.data;

import java.util.List;

public class Document {
	private String docName;
	private List<Link> links;
	private String server;
	private String img;
	private String description;
	private String column;
	public String getDocName() {
		return docName;
	}
	public List<Link> getLinks() {
		return links;
	}
	public String getServer() {
		return server;
	}
	public String getImg() {
		return img;
	}
	public String getDescription() {
		return description;
	}
	public String getColumn() {
		return column;
	}
	public void setDocName(String docName) {
		this.docName = docName;
	}
	public void setLinks(List<Link> links) {
		this.links = links;
	}
	public void setServer(String server) {
		this.server = server;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setColumn(String column) {
		this.column = column;
	}
}
