package com.pritatia.android.data;

import com.pritatia.android.iptv.IptvApplication;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds a tree of VodColumn objects from nested category elements. The field
 * index is the current category depth: depth 1 creates vodColumn, depth 2 creates subColumn and
 * depth 3 creates childVodColumn.
 */
public class XmlColumnHandler extends DefaultHandler {
    private List<VodColumn> vodColumnList;
    private VodColumn vodColumn;
    private VodColumn childVodColumn;
    private VodColumn subColumn;
    private IptvApplication app;
    private VodColumn liveColumn;
    private VodColumn interColumn;
    private VodColumn asiaColumn;
    private VodColumn thaiColumn;
    private VodColumn cartoonColumn;
    private VodColumn movieInterColumn;
    private VodColumn newsColumn;
    private VodColumn movieColumn;
    private VodColumn varietiesColumn;
    private VodColumn educationColumn;
    private VodColumn documentaryColumn;
    private VodColumn sportsColumn;
    private VodColumn kidsColumn;
    private VodColumn extraColumn;

    String cocolid = "";
    String cocolname = "";
    String cocolimg = "";
    String colid = "";
    String colname = "";
    String colimg = "";
    private String tagName;
    private boolean flag=false;
    private int index=0;
    private int indexlive=0;
    private int urlChunks=0;
    private int imgChunks=0;
    private LinkedList<Boolean> levels = new LinkedList<Boolean>();
    public void setapp(IptvApplication app)
    {
    	this.app = app;
    }
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // flag is true only between a category start tag and the next end tag, so text in later
        // sibling elements falls through to the else branch below.
        if (flag) {
        
             if (index == 2) 
            {
	                if (tagName.equals("Img")) {
	                	this.vodColumn.setImg((imgChunks++ == 0 ? "" : this.vodColumn.getImg()) + new String(ch, start, length));
	                }
	                if (tagName.equals("url")) {
	                	 this.vodColumn.setDocUrl((urlChunks++ == 0 ? "" : this.vodColumn.getDocUrl()) + new String(ch, start, length));
	                	
	                }
		    } else if (index == 3) 
            {
                if (tagName.equals("Img")) {
                    this.subColumn.setImg((imgChunks++ == 0 ? "" : this.subColumn.getImg()) + new String(ch, start, length));
                }
                
                if (tagName.equals("url")) {
                 // SAX may split one text node into several characters() calls. urlChunks counts
                 // the chunks, so the chunks after the first are appended rather than overwriting
                 // the earlier text.
                 if(urlChunks==1){
                 String docurl = this.subColumn.getDocUrl();
                 this.subColumn.setDocUrl(new String(ch, start, length));
                 docurl += this.subColumn.getDocUrl();
                 this.subColumn.setDocUrl(docurl);
                 }
                 if(urlChunks>=2){
                     String docurl = this.subColumn.getDocUrl();
                     this.subColumn.setDocUrl(new String(ch, start, length));
                     docurl += this.subColumn.getDocUrl();
                     this.subColumn.setDocUrl(docurl);
                     
                    }
                 // The first chunk replaces any value left from before. urlChunks is reset to 0
                 // each time a new category starts.
                 if(urlChunks==0){
                 this.subColumn.setDocUrl(new String(ch, start, length));
                 }
                 urlChunks++;
            	}

         } else if (index == 4) 
        	{
                    if (tagName.equals("Img")) {
                        this.childVodColumn.setImg((imgChunks++ == 0 ? "" : this.childVodColumn.getImg()) + new String(ch, start, length));
                    }
                    if (tagName.equals("url")) {
                    	
                        
                        // After the first chunk urlChunks stays at 1, so every later chunk of the
                        // same url is appended.
                        if(urlChunks==1){
                        String docurl = this.childVodColumn.getDocUrl();
                        this.childVodColumn.setDocUrl(new String(ch, start, length));
                        docurl += this.childVodColumn.getDocUrl();
                        this.childVodColumn.setDocUrl(docurl);
                        }else{
                            this.childVodColumn.setDocUrl(new String(ch, start, length));
                            urlChunks++;
                           }
                    }
		    }
        } else {
		    // Here flag is already false, so only Img text at depth 4 is still collected. It is
		    // joined across chunks through imgChunks.
		    if (index == 4) {
		        if (tagName.equals("Img")) 
		        {
		        	
		            if(imgChunks==1)
                    {
		            	 String imgurl = this.childVodColumn.getImg();
		                 this.childVodColumn.setImg(new String(ch, start, length));
		                 imgurl += this.childVodColumn.getImg();
		                 this.childVodColumn.setImg(imgurl);
		            }else
                    {
		            	this.childVodColumn.setImg(new String(ch, start, length));
		            	imgChunks++;

		            }
                   
                }

		    }
		}
    }
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // Both capitalisations of the tag close a level. index is lowered only for category tags
        // that raised it, so other end tags leave the depth unchanged.
        if ((localName.equals("category") || localName.equals("Category")) && levels.pop()) {
            if (index == 2) 
            {
                // indexlive counts the top-level categories of the document that have closed. On the
                // ninth one, the held columns are appended in a fixed order.
                indexlive++;
                String name =vodColumn.getColumnName();
                if (name.equals("DigitalTV") ||name.equals("Digital TV") ) 
                {
                	// Named columns are held back here instead of being added straight away, so
                	// they can be placed after the other columns by the indexlive == 9 block.
                	liveColumn = vodColumn;
                } else if(name.equals("FreeTV") ||name.equals("FreeTV2") )
                {
                    vodColumn.columnName = "Satelite";
                    vodColumnList.add(vodColumn);
                }
                else if (name.equals("News")) 
                {
                     newsColumn = vodColumn;
             } 
                else if (name.equals("Kids")) 
                {
                     kidsColumn = vodColumn;
             }else if (name.equals("Sport")) 
                {
                     vodColumn.columnName="Sports";
                    sportsColumn = vodColumn;
             }
                
                else if (name.equals("Movie")) 
                {
                     vodColumn.columnName="Movies";
                    movieColumn = vodColumn;
             }else if (name.equals("Varieties")) 
                {
                    varietiesColumn = vodColumn;
             } else if (name.equals("Documentary")) 
                {
                     vodColumn.columnName="Documentarys";
                     documentaryColumn = vodColumn;
           } else if (name.equals("Series")) 
                {
                     // Series adds movieColumn first, if Movie has closed, and then no longer holds it.
                     if(movieColumn!=null){ vodColumnList.add(movieColumn); movieColumn = null; }
                     vodColumnList.add(vodColumn);

           }
        		 else if (name.equals("Education")) 
                {
                     educationColumn = vodColumn;

           }
        		 else if (name.equals("test")) 
                 {
                      educationColumn = vodColumn;

            }
                 else {
                    vodColumnList.add(vodColumn);
                }
                // Nothing else flushes the held columns, so they only appear in the result if
                // nine or more top-level categories close. Columns that close after the ninth are
                // only added if they go straight into the list.
                if (indexlive ==9)
                {
                	if(this.liveColumn!=null){
                		vodColumnList.add(liveColumn);
                		}
                	if(this.movieColumn!=null){
                	vodColumnList.add(movieColumn);
                	}
                	if(this.sportsColumn!=null){
                	vodColumnList.add(sportsColumn);
                	}
                	if(this.newsColumn!=null){
                	vodColumnList.add(newsColumn);
                       }
                	if(this.documentaryColumn!=null){
                	vodColumnList.add(documentaryColumn);
                	}
                	if(this.varietiesColumn!=null){
                	vodColumnList.add(varietiesColumn);
                	}
                	if(this.kidsColumn!=null){
                	vodColumnList.add(kidsColumn);
                	}

                }
            } else if (index == 3) 
            {
            	// Sub-columns are renamed here, and the five movie groups are held until "Movie"
            	// closes. Then those seen so far under this column are added in a fixed order.
            	String name =subColumn.getColumnName();
            	if(name.equals("Inter"))
            	{	subColumn.columnName = "\u0e2b\u0e19\u0e31\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e0a\u0e19\u0e42\u0e23\u0e07";
            		interColumn = subColumn;
            	}
            	else if (name.equals("Asia"))
            	{
            		subColumn.columnName="Movie Asia";
            		asiaColumn = subColumn;
            	}
            	else if (name.equals("Thai"))
            	{
            		subColumn.columnName="Movie Thai";
            		thaiColumn = subColumn;
            	}
            	else if (name.equals("Cartoon"))
            	{
            		subColumn.columnName = "Animation";
            		cartoonColumn = subColumn;
            	}else if (name.equals("Movie"))
            	{
            		subColumn.columnName="Movie Inter";
                    movieInterColumn = subColumn;
            		
            		if(interColumn!=null) vodColumn.getVodColumnList().add(interColumn);
            		vodColumn.getVodColumnList().add(movieInterColumn);
            		if(thaiColumn!=null) vodColumn.getVodColumnList().add(thaiColumn);
            		if(asiaColumn!=null) vodColumn.getVodColumnList().add(asiaColumn);
            		if(cartoonColumn!=null) vodColumn.getVodColumnList().add(cartoonColumn);

            	}else  {
                   vodColumn.getVodColumnList().add(subColumn);
                 }
            } else if (index == 4) 
            {
                subColumn.getVodColumnList().add(childVodColumn);
            }
            // index is lowered only for a category whose start tag raised it.
            index--;
        }
        tagName = "";
        // Clearing flag stops text between tags, such as whitespace, from being written into the
        // current column.
        flag=false;
    }
    /**
     * Returns null when nothing was parsed. Setting app.loadstate also needs setapp to have been
     * called first.
     */
    public List<VodColumn> getVodColumnList() {
        if (vodColumnList != null && !vodColumnList.isEmpty())
		{
        	if(flag==false){
        		app.loadstate=1;
        	}
            return vodColumnList;
        } else {
            return null;
        }
    }
    @Override
    public void startDocument() throws SAXException {
        vodColumnList = new ArrayList<VodColumn>();
        indexlive =0;

    }
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        this.tagName = localName;
        if (tagName.equals("category") || tagName.equals("Category")) {
           	
            // getValue(0) is the first attribute. A category tag with no attributes is not counted
            // as a level, and levels remembers that for its end tag.
            levels.push(attributes.getValue(0) != null);
            if (attributes.getValue(0) != null) {
                flag=true;
                if (index == 1) {
                    vodColumn = new VodColumn();
                    vodColumn.setColumnid(attributes.getValue("id"));
                    vodColumn.setColumnName(attributes.getValue("name"));
                    vodColumn.setImg(attributes.getValue("img"));
                    urlChunks = 0;
                    imgChunks =0;
                    interColumn = asiaColumn = thaiColumn = cartoonColumn = null;

                } else if (index == 2) {
                	
                    subColumn = new VodColumn();
                    subColumn.setColumnid(attributes.getValue("id"));
                    subColumn.setColumnName(attributes.getValue("name"));
                    subColumn.setImg(attributes.getValue("img"));
                    urlChunks = 0;
                    imgChunks =0;

                } else if (index == 3) 
                {
                    childVodColumn = new VodColumn();
                    childVodColumn.setColumnid(attributes.getValue("id"));
                    childVodColumn.setColumnName(attributes.getValue("name"));
                    childVodColumn.setImg(attributes.getValue("img"));
                    urlChunks = 0;
                    imgChunks =0;
                }
                index++;
            }
        }
    }
}
