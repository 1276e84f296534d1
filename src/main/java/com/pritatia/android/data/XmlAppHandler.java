/*
 * Builds a list of Apps groups from app XML with SAX. startElement records the current tag and
 * starts a group on app or an App on item. characters routes text into the current App by tag, and
 * endElement attaches finished items to their group and groups to the result. Call getAppsList
 * after parsing ends.
 */
package com.pritatia.android.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlAppHandler  extends DefaultHandler{
	/**
	 * Recreated at each startDocument, so it is null before any parse and holds only the latest
	 * document's groups.
	 */
	private List appsList = null;
	private Apps apps;
	private String mark = "";
	private List<App> appList;
	private App app ;
	private boolean flag =false;
	private String tagName;
	/**
	 * Joins text chunks for name, url and description: chunks "Vid" and "eo" call setName("Vid")
	 * and then setName("Video").
	 */
	private String text="";
	@Override
	public void characters(char[] ch, int start, int length)throws SAXException {
		if (flag) {
			if (tagName.equals("name")) {
				app.setName(text += new String(ch, start, length));
			}
			else if (tagName.equals("url")) {
				app.setUrl(text += new String(ch, start, length));
			}
			else if (tagName.equals("mark")) {
				// mark text may arrive in several chunks
				mark = mark + new String(ch, start, length);
			}
			else if (tagName.equals("description")) {
				app.setDescription(text += new String(ch, start, length));
			}
			else if (tagName.equals("status")) {
				app.setStatus(new String(ch, start, length));
			}
			
		}
	}
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("item")) {
			// Assumes an enclosing app element has already created appList and apps.
			appList.add(app);
		}
		else if (localName.equals("app")) {
			apps.setAppList(appList);
			appsList.add(apps);
		}
		else if (localName.equals("mark")) {
			app.setMark(mark);
			// Cleared after use so the next item's mark starts empty.
			mark = "";
		}
		// Any end tag stops text capture until the next start tag, so parent text after a closing
		// child tag is dropped.
		flag  = false;
	}
	@Override
	public void startDocument() throws SAXException {
		appsList = new ArrayList<Apps>();
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagName = localName;
		if (tagName.equals("app")) {
			apps = new Apps();
			appList = new ArrayList<App>();
			// Attributes are read by position: the first becomes the name and the second the type,
			// so their order in the XML matters.
			apps.setName(attributes.getValue(0));
			apps.setType(attributes.getValue(1));
		}
		else if (tagName.equals("item")) {
			app = new App();
		}
		flag  = true;
		// Resetting on every start tag keeps one element's text from running into the next.
		text = "";
	}
	 public List getAppsList(){
	 return appsList;
	 }

}
