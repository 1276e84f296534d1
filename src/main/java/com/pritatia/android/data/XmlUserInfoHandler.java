/*
 * Builds one UserInfo from a SAX parse of a member record, plus one MyPackage for each "package"
 * element. startDocument creates the UserInfo and the package list. startElement tracks the
 * current tag and starts a new MyPackage on "package". characters routes member fields into the
 * UserInfo and package fields into the current MyPackage. endElement adds each finished package to
 * the list.
 */
package com.pritatia.android.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlUserInfoHandler  extends DefaultHandler {
	private String tagName;
	private UserInfo userinfo;
	private MyPackage pac;
	private int index=0;
	private List packagelist;
	private boolean flag;
	/**
	 * Counts the "expire" elements seen so far: the first sets the expiry outright, and each later
	 * one is added to it.
	 */
	private int money=0;
	
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (flag) {
			//判断是否一条记录的开始
			if (tagName.equals("memberid"))
				userinfo.setUserid(new String(ch, start, length));
			else if (tagName.equals("membername"))
				userinfo.setUsername(new String(ch, start, length));
			else if (tagName.equals("password"))
				userinfo.setPassword(new String(ch, start, length));
			else if (tagName.equals("status"))
				userinfo.setStatus(new String(ch, start, length));
			else if (tagName.equals("type"))
				userinfo.setType(new String(ch, start, length));
			else if (tagName.equals("phone"))
				userinfo.setPhone(new String(ch, start, length));
			else if (tagName.equals("playkey"))
				userinfo.setPlayKey(new String(ch, start, length));
			else if (tagName.equals("currentbalance"))
				userinfo.setBalance(new String(ch, start, length));
			else if (tagName.equals("name"))
				pac.setName(new String(ch, start, length));
			else if (tagName.equals("consumeMoney")){
				pac.setMoney(new String(ch, start, length));
			}
			else if (tagName.equals("expire")){
				// Example: expire values 30 then 15 leave the user expiry at "45", while only the
				// first package gets its own expiry. A non-numeric value makes parseInt throw
				// NumberFormatException.
				if (money==0){
				userinfo.setExpire(new String(ch, start, length));
				pac.setExpire(new String(ch, start, length));
				}
				else if (money>=1){
					int exp1=Integer.parseInt(userinfo.getExpire());
					userinfo.setExpire(new String(ch, start, length));
					exp1=exp1+Integer.parseInt(userinfo.getExpire());
					userinfo.setExpire(Integer.toString(exp1));
				}
				money++;
			}
			else if (tagName.equals("consumptionTime"))
				pac.setConsumptionTime(new String(ch, start, length));
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("package"))
			packagelist.add(pac);
		//判断是否一条记录的结束
		flag = false;
	}

	public UserInfo getUserinfo() {
		return userinfo;

	}

	@Override
	public void startDocument() throws SAXException {
		userinfo=new UserInfo();
		packagelist=new ArrayList();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagName = localName;

		//判断是否是一条记录的开始
		flag = true;
		if (tagName.equals("package")) 
			pac=new MyPackage();
		index++;
	}

}
