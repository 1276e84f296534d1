/*
 * Parses the same file, links and link structure as XmlDocHandler into Document objects, but with
 * one chunk counter shared by all joined fields and no linkid field. startElement creates the
 * current object and resets chunks. characters fills that object by tagName while flag is set.
 * endElement attaches links to files and files to the list returned by getDocumentList.
 */
package com.pritatia.android.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Simpler version of XmlDocHandler. httpurl, name, description, Img, filmname and filmid are joined
 * across chunks. For every other field, the last characters() chunk overwrites the earlier ones.
 */
public class XmlDocVodHandler extends DefaultHandler {
    private List<Document> documentList;
    private Document file;
    private List<Link> links;
    private Link link;
    private boolean linksFlag;
    private String tagName;
    private boolean flag;
    private String column,usertype;
    /**
     * Each link start tag clears this, and it is copied onto the Link at its end tag. Text from
     * several httpurl elements in one link is concatenated.
     */
    private String httpurl;
	/**
	 * Counts Category start tags only. It is read just in the description debug print.
	 */
	private int index=0;
	/**
	 * One counter for the current element's text, reset by every start tag. The first chunk (0)
	 * replaces the field and later chunks are appended.
	 */
	private int chunks=0;
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (flag) {
            if (tagName.equals("name")) {
                file.setDocName((chunks++ == 0 ? "" : file.getDocName()) + new String(ch, start, length));
            } else if (tagName.equals("description")) {
            	// Prints the Category count to standard output on every description chunk.
            	System.out.println("index======"+index);
                file.setDescription((chunks++ == 0 ? "" : file.getDescription()) + new String(ch, start, length));
                
            } else if (linksFlag) {
                if (tagName.equals("vodid")) {
                    link.setVodid(new String(ch, start, length));
                }
                if (tagName.equals("filmname")) {
                    link.setFilmname((chunks++ == 0 ? "" : link.getFilmname()) + new String(ch, start, length));
                }
                if (tagName.equals("filmid")) {
                    link.setFilmid((chunks++ == 0 ? "" : link.getFilmid()) + new String(ch, start, length));
                }
                // format, type, price, vodid and servertype keep only the last chunk of a split
                // value.
                if (tagName.equals("format")) {
                    link.setFormat(new String(ch, start, length));
                }
                if (tagName.equals("type")) {
                    link.setType(new String(ch, start, length));
                }
                if (tagName.equals("price")) {
                    link.setPrice(new String(ch, start, length));
                }
                if (tagName.equals("httpurl")) {
                    this.httpurl= httpurl + new String(ch, start, length);
                   
                }
                if (tagName.equals("servertype")) {
                    link.setServertype(new String(ch, start, length));
                }
            } else if (tagName.equals("Server")) {
                file.setServer(new String(ch, start, length));
            } else if (tagName.equals("Img")) {
                file.setImg((chunks++ == 0 ? "" : file.getImg()) + new String(ch, start, length));
            }
        }
    }
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (localName.equals("link")) {
            link.setHttpurl(httpurl);
            links.add(link);
        } else if (localName.equals("links")) {
            file.setLinks(links);
            file.setColumn(column);
            linksFlag = false;
        } else if (localName.equals("file")) {
            documentList.add(file);
        }
        // This is cleared on every end tag, so text between elements, or after a child element
        // closes, is dropped.
        flag = false;
    }
    public List<Document> getDocumentList() {
        return documentList;
    }
    public void print() {
        for (int i = 0; i < documentList.size(); i++) {
            Document doc = documentList.get(i);
            System.out.println(doc);
            System.out.println(doc.getDocName());
            System.out.println(doc.getServer());
            System.out.println(doc.getImg());
            List<Link> links = doc.getLinks();
            for (int j = 0; j < links.size(); j++) {
                System.out.println(links.get(j).getFilmname());
                System.out.println(links.get(j).getFilmid());
            }
        }
    }
    @Override
    public void startDocument() throws SAXException {
        documentList = new ArrayList<Document>();
    }
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        this.tagName = localName;
        flag = true;
        // Only the capitalised tag is matched. Its first attribute by position becomes column and
        // stays for later files until another Category replaces it.
        if (tagName.equals("Category")) {
            String columnid = attributes.getValue(0);
            if (columnid != null) {
                column = columnid;
            }
            index++;
        } else if (tagName.equals("file")) {
            file = new Document();
            links = new ArrayList<Link>();
        } else if (tagName.equals("links")) {
            linksFlag = true;
        }else if (tagName.equals("link")) {
            link = new Link();
            this.httpurl="";
          }
        chunks=0;
    }
}
