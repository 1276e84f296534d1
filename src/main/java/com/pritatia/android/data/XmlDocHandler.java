/*
 * Builds a list of Document objects from a SAX stream of file elements, each of which can hold a
 * links block of link entries. startElement creates the current Document, Link and link list and
 * resets the chunk counters. characters fills whichever object is current, chosen by tagName.
 * endElement attaches finished links to the file and finished files to the list. All of this state
 * is held in fields, so read getDocumentList only after parsing ends.
 */
package com.pritatia.android.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlDocHandler extends DefaultHandler {
    /**
     * startDocument replaces this with an empty list, so each parse starts fresh. A Document is
     * appended only when its file element closes.
     */
    private List<Document> documentList;
    private Document file;
    private List<Link> links;
    private Link link;
    /**
     * True from a links start tag to its end tag. While it is set, text of the link fields goes to
     * the current Link instead of the Document.
     */
    private boolean linksFlag;
    private String tagName;
    /**
     * Every start tag sets this and every end tag clears it. Text between elements is therefore
     * ignored, and so is parent text that follows a closed child.
     */
    private boolean flag;
    /**
     * column is the first attribute of the latest Category tag. It is not cleared per file, so
     * every links block that closes afterwards gets the same value until another Category supplies
     * one.
     */
    private String column,usertype;
    /**
     * Collects httpurl text for the current link. setUserType and each link start tag clear it,
     * and it is copied onto the Link when the link closes.
     */
    private String httpurl="";
    private int index=0;
    /**
     * Chunk counters for the current element's text. Every start tag resets all three to 0.
     */
    private int textChunks=0;
    private int imgChunks=0;
    private int filmChunks=0;
    public void setUserType(String userType)
    {
    	this.httpurl="";
    	this.usertype=userType;
    }
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (flag) {
            // The first chunk (counter 0) replaces any earlier name and later chunks are appended:
            // "Big " then "Show" gives "Big Show".
            if (tagName.equals("name")) {
                file.setDocName((textChunks++ == 0 ? "" : file.getDocName()) + new String(ch, start, length));
            } else if (tagName.equals("description")) {
            
            	// textChunks counts the characters() chunks of a name or description. Chunk 0 sets
            	// the text, and every later chunk is appended.
            	if(textChunks==0){
                file.setDescription(new String(ch, start, length));
            	}
            	if(textChunks==1){
                  	String destxt = file.getDescription();
                    file.setDescription(new String(ch, start, length));
                    destxt += file.getDescription();
                    file.setDescription(destxt);
                    }
                if(textChunks==2){
                 	String destxt = file.getDescription();
                    file.setDescription(new String(ch, start, length));
                    destxt += file.getDescription();
                    file.setDescription(destxt);
                    }
                  if(textChunks>=3){
               	 String destxt = file.getDescription();
                    file.setDescription(new String(ch, start, length));
                    destxt += file.getDescription();
                    file.setDescription(destxt);
                     }
            	textChunks++;
                
            } else if (linksFlag) {
                // vodid, format, linkid, type, price and servertype take each chunk as it comes,
                // so a split value keeps only its last piece.
                if (tagName.equals("vodid")) {
                    link.setVodid(new String(ch, start, length));
                }
                if (tagName.equals("filmname")) {
                    link.setFilmname((filmChunks++ == 0 ? "" : link.getFilmname()) + new String(ch, start, length));
                }
                if (tagName.equals("filmid")) {
                   
                	// filmid and filmname text is joined across all its chunks in the same way as
                	// description.
                	if(filmChunks==0){
                    link.setFilmid(new String(ch, start, length));
                	}
                	if(filmChunks==1){
                		String desftxt = link.getFilmid();
                    	link.setFilmid(new String(ch, start, length));
                    	desftxt += link.getFilmid();
                    	link.setFilmid(desftxt);
                    	}
                    if(filmChunks==2){
                    	String desftxt = link.getFilmid();
                    	link.setFilmid(new String(ch, start, length));
                    	desftxt += link.getFilmid();
                    	link.setFilmid(desftxt);
                     	}
                      if(filmChunks>=3){
                    	 String desftxt = link.getFilmid();
                    	link.setFilmid(new String(ch, start, length));
                    	desftxt += link.getFilmid();
                    	link.setFilmid(desftxt);
                     	 }
                	filmChunks++;
                  }
                if (tagName.equals("format")) {
                    link.setFormat(new String(ch, start, length));
                }
                if (tagName.equals("linkid")) {
                    link.setLinkid(new String(ch, start, length));
                }
                if (tagName.equals("type")) {
                    link.setType(new String(ch, start, length));
                }
                if (tagName.equals("price")) {
                    link.setPrice(new String(ch, start, length));
                }
             
                // This appends rather than sets, and the field is cleared only at a link start.
                // Two httpurl elements in one link are therefore joined: "ab" and "cd" give
                // "abcd".
                if (tagName.equals("httpurl")) {
                    this.httpurl= httpurl + new String(ch, start, length);
                   
                }
                if (tagName.equals("servertype")) {
                    link.setServertype(new String(ch, start, length));
                }
            } else if (tagName.equals("Server")) {
                file.setServer(new String(ch, start, length));
            } else if (tagName.equals("Img")) {
       
                // Img is joined across all its chunks. It only applies outside a links block,
                // because the branches above it are checked first.
                if(imgChunks==0){
            	    file.setImg(new String(ch, start, length));
            	       	}
                if(imgChunks==1){
               	 String imgtxt = file.getImg();
                    file.setImg(new String(ch, start, length));
                    imgtxt += file.getImg();
                    file.setImg(imgtxt);
                    }
              if(imgChunks==2){
               	 String imgtxt = file.getImg();
                    file.setImg(new String(ch, start, length));
                    imgtxt += file.getImg();
                    file.setImg(imgtxt);
                     }
               if(imgChunks>=3){
            	   String imgtxt = file.getImg();
            	   file.setImg(new String(ch, start, length));
            	   imgtxt += file.getImg();
            	   file.setImg(imgtxt);
                  }
             
                	imgChunks++;
                }
                
            }
    }
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // httpurl is copied here because its text was collected in a field rather than on the
        // Link.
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
        flag = false;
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
        // Only this capitalisation is matched. getValue(0) reads the first attribute by position,
        // whatever its name, and a Category with no attributes leaves column as it was.
        if (tagName.equals("Category")) {
            String columnid = attributes.getValue(0);
            if (columnid != null) {
                column = columnid;
            }
        } else if (tagName.equals("file")) {
            // A new links list for each file keeps link entries from carrying over to the next
            // Document.
            file = new Document();
            links = new ArrayList<Link>();
        } else if (tagName.equals("links")) {
            linksFlag = true;
        }else if (tagName.equals("link")) {
            link = new Link();
            // Clearing httpurl for each link stops the previous link's URL text from being put in
            // front of this one.
            this.httpurl="";
          }
       this.textChunks=0;
       this.imgChunks=0;
       this.filmChunks=0;
       this.index++;
        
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
}
