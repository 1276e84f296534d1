/*
 * Node of a column tree: each column holds its name, id, document URL, domain and image, plus a
 * list of child columns. SaxPersonService.readColumnXML returns a list of these.
 */
package com.pritatia.android.data;

import java.util.ArrayList;
import java.util.List;

public class VodColumn {
	private String img;
	public String columnName;
	public String columnid;
	public String docUrl;
	public String domain;
	/**
	 * Starts empty, so the getter returns a non-null list unless the setter was given null; the
	 * getter returns the live list and the setter stores the given list itself.
	 */
	private List<VodColumn> vodColumnList = new ArrayList<VodColumn>();

	public String getImg() {
		return img;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getColumnid() {
		return columnid;
	}

	public String getDocUrl() {
		return docUrl;
	}

	public String getDomain() {
		return domain;
	}

	public void setColumnid(String columnid) {
		this.columnid = columnid;
	}

	public void setDocUrl(String docUrl) {
		this.docUrl = docUrl;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public List<VodColumn> getVodColumnList() {
		return vodColumnList;
	}

	public void setVodColumnList(List<VodColumn> vodColumnList) {
		this.vodColumnList = vodColumnList;
	}

}
