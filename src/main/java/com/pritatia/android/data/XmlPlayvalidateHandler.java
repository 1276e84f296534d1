package com.pritatia.android.data;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the play-validation reply: fills one PlayVilDateUrl from the elements result,
 * info, link and filmid (or filmId).
 */
public class XmlPlayvalidateHandler extends DefaultHandler {
	public PlayVilDateUrl play;
	private String tagName;
	private boolean flag;

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (flag) {
			String text = new String(ch, start, length);
			// result, info and filmid keep only the last chunk of their text; only link is joined.
			if (tagName.equals("result"))
				play.setResult(text);
			else if (tagName.equals("info"))
				play.setInfo(text);
			else if (tagName.equals("link"))
				// a link may come in several chunks (e.g. around &amp;), so they are joined
				play.setLink(play.getLink() == null ? text : play.getLink() + text);
			else if (tagName.equalsIgnoreCase("filmid"))
				play.setFilmId(text);
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Cleared at each end tag, so text between elements is not stored.
		flag = false;
	}

	@Override
	public void startDocument() throws SAXException {
		// A fresh object per parse; fields whose elements are absent stay null.
		play = new PlayVilDateUrl();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagName = localName;
		flag = true;
	}
}
