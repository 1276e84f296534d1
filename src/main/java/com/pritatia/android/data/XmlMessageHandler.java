/*
 * Collects message records from a SAX parse into a list of Messages objects. startDocument creates
 * the list. startElement records the current tag name and starts a new Messages on each "messager"
 * element. characters copies the text of the known child tags into that object, and endElement
 * appends it to the list when "messager" closes. getMessageList only returns a list after a parse
 * has run startDocument.
 */
package com.pritatia.android.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlMessageHandler extends DefaultHandler {
	private String tagName;
	private Messages messages;
	private List <Messages> messageList;
	private boolean flag;
	private String content="";
	private String title="";
	
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (flag) {
			//判断是否一条记录的开始
			if (tagName.equals("messName"))
				messages.setmessName(new String(ch, start, length));
			else if (tagName.equals("messContent"))
				messages.setmessContent(new String(ch, start, length));
			else if (tagName.equals("startTime"))
				messages.setstartTime(new String(ch, start, length));
			else if (tagName.equals("endTime"))
				messages.setendTime(new String(ch, start, length));
			else if (tagName.equals("fontSize"))
				messages.setfontSize(new String(ch, start, length));
			else if (tagName.equals("fontColor"))
				messages.setfontColor(new String(ch, start, length));
			else if (tagName.equals("showTime"))
				messages.setshowTime(new String(ch, start, length));
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("messager"))
			messageList.add(messages);
		//判断是否一条记录的结束
		flag = false;
	}

	public List getMessageList() {
		return messageList;

	}

	@Override
	public void startDocument() throws SAXException {
		messageList = new ArrayList();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagName = localName;

		//判断是否是一条记录的开始
		flag = true;
		if (tagName.equals("messager")) 
				messages = new Messages();
	}
}
