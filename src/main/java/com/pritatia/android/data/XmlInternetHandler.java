/*
 * Turns a SAX stream of Internet elements into a list of Internet objects, each filled from the
 * text of its id, title, url and imgUrl children; read the list from getInternetList after
 * parsing.
 */
package com.pritatia.android.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlInternetHandler extends DefaultHandler {
    private List<Internet> internetList;
    private Internet internet;
    private String tagName;
    private boolean flag;
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Every start tag sets flag and every end tag clears it, so only text directly inside a
        // leaf tag is stored. A split value keeps only its last chunk.
        if (flag) {
            if (tagName.equals("id")) {
                internet.setId(new String(ch, start, length));
            } else if (tagName.equals("title")) {
                internet.setTitle(new String(ch, start, length));
            } else if (tagName.equals("url")) {
                internet.setUrl(new String(ch, start, length));
            } else if (tagName.equals("imgUrl")) {
                internet.setImgUrl(new String(ch, start, length));
            }
        }
    }
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // The Internet object is added when its element closes. startDocument makes a new list for
        // each parse.
        if (localName.equals("Internet")) {
            internetList.add(internet);
        }
        flag = false;
    }
    @Override
    public void startDocument() throws SAXException {
        internetList = new ArrayList<Internet>();
    }
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        this.tagName = localName;
        if (tagName.equals("Internet")) {
            internet = new Internet();
        }
        flag = true;
    }
    public List getInternetList() {
        return internetList;
    }
}
