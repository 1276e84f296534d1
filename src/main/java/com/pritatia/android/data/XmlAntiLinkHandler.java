package com.pritatia.android.data;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the anti-link reply: fills one AntiLinkUrl from the "link" element.
 */
public class XmlAntiLinkHandler extends DefaultHandler {
	public AntiLinkUrl antilink;
	private String tagName;
	private boolean flag;

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (flag) {
			String text = new String(ch, start, length);
			if (tagName.equals("link"))
				// a link may come in several chunks (e.g. around &amp;), so they are joined
				antilink.setLink(antilink.getLink() == null ? text : antilink.getLink() + text);
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Cleared at each end tag, so whitespace between elements is not added to the link.
		flag = false;
	}

	@Override
	public void startDocument() throws SAXException {
		// A fresh object per parse, so a reply without a link element leaves link null.
		antilink = new AntiLinkUrl();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Matched on localName, which SAX leaves empty unless the parser is namespace-aware.
		tagName = localName;
		flag = true;
	}
}
