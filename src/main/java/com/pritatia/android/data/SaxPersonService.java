package com.pritatia.android.data;

import com.pritatia.android.iptv.IptvApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Static parsers for the server replies. Every read method closes the stream it is given, so
 * callers must not reuse it.
 */
public class SaxPersonService {

	/**
	 * Read and parse geo location XML
	 * @param inStream XML input stream
	 * @return List the geo locations
	 * @throws Exception on read or parse failure
	 */
	public static List<GeoLocation> readIP(InputStream inStream)
			throws Exception {
		// Creating XML parsing factory
		SAXParserFactory spf = SAXParserFactory.newInstance();

		// From the factory to get parser
		SAXParser saxParser = spf.newSAXParser();
		XmlLocationHandler handler = new XmlLocationHandler();
		saxParser.parse(inStream, handler);
		inStream.close();
		return handler.getGeoList();
	}

	public static List<Document> readdocXML(InputStream inStream)
			throws Exception {
		// Creating XML parsing factory
		SAXParserFactory spf = SAXParserFactory.newInstance();

		// From the factory to get parser
		SAXParser saxParser = spf.newSAXParser();
		XMLReader xmlreader = saxParser.getXMLReader();
		// When reading the file to a UTF8 encoding in it, need to set the
		// encoding format, otherwise, there will be corrupted
		InputStreamReader inputStreamReader = new InputStreamReader(inStream,
				"UTF8");
		// A character stream takes precedence over any encoding in the XML declaration, so the
		// reply is always decoded as UTF-8.
		InputSource inputSource = new InputSource(inputStreamReader);
		XmlDocHandler handler = new XmlDocHandler();
		xmlreader.setContentHandler(handler);
		xmlreader.parse(inputSource);
		inputStreamReader.close();
		inStream.close();
		return handler.getDocumentList();
	}

	/**
	 * Loads key=value lines into app.mainConfigMap, trimming both sides. A line is kept only if
	 * split gives exactly two parts. "a = b" stores a→b, while "a=b=c" and "a=" are skipped. A
	 * repeated key overwrites the earlier value. This method does not close the stream.
	 */
	public static void mainConfig(InputStream inputStream,IptvApplication app) throws Exception {
		BufferedReader br = new BufferedReader(new InputStreamReader(
				inputStream));
		String par = null;
		while ((par = br.readLine()) != null) {
			String[] pars = par.split("=");
			if (pars.length == 2) {
				app.mainConfigMap.put(pars[0].trim(),pars[1].trim());
			}
		}
	}
	public static void AddMac(InputStream inputStream) throws Exception {
		BufferedReader br = new BufferedReader(new InputStreamReader(
				inputStream));
	}
	public static List readMessage(InputStream inStream) throws Exception {
		
        SAXParserFactory spf = SAXParserFactory.newInstance();
		
		SAXParser saxParser = spf.newSAXParser();
		XmlMessageHandler handler =new XmlMessageHandler();
		saxParser.parse(inStream, handler);
		inStream.close();
		return handler.getMessageList();
	}
	
	
	public static List<Apps> readAppXML(InputStream inStream)
			throws Exception {
		// Creating XML parsing factory
		SAXParserFactory spf = SAXParserFactory.newInstance();

		// From the factory to get parser
		SAXParser saxParser = spf.newSAXParser();
		XmlAppHandler handler = new XmlAppHandler();
		saxParser.parse(inStream, handler);
		inStream.close();
		return handler.getAppsList();
	}

	public static List<Internet> readInternetXML(InputStream inStream)
			throws Exception {
		// Creating XML parsing factory
		SAXParserFactory spf = SAXParserFactory.newInstance();

		// From the factory to get parser
		SAXParser saxParser = spf.newSAXParser();
		XmlInternetHandler handler = new XmlInternetHandler();
		saxParser.parse(inStream, handler);
		inStream.close();
		return handler.getInternetList();
	}

	/**
	 * Reads the whole reply and joins the lines with no separator before parsing it as JSON.
	 * getString throws if result, reqType or msg is missing, so all three keys are required.
	 */
	public static Product readPlayProduct(String url) throws Exception{
		URL ur = new URL(url);
		InputStream ins = ur.openStream();
		StringBuilder builder =new StringBuilder();
		BufferedReader read = new BufferedReader(new InputStreamReader(ins));
		String temp = read.readLine();
		while(temp!=null){
			builder.append(temp);
			temp =read.readLine();
		}
		JSONObject jsonObject = new JSONObject(builder.toString());
		Product product_info = new Product();
		product_info.setResult(jsonObject.getString("result"));
		product_info.setReqType(jsonObject.getString("reqType"));
		product_info.setMsg(jsonObject.getString("msg"));
		return product_info;
	}
	public static List<VodColumn> readColumnXML(InputStream inStream,IptvApplication app)
			throws Exception {
		// Creating XML parsing factory
		SAXParserFactory spf = SAXParserFactory.newInstance();

		// From the factory to get parser
		SAXParser saxParser = spf.newSAXParser();
		XMLReader xmlreader = saxParser.getXMLReader();
		// Read the file into a UTF8, need to set the encoding
		InputStreamReader inputStreamReader = new InputStreamReader(inStream,
				"UTF-8");
		InputSource inputSource = new InputSource(inputStreamReader);
		XmlColumnHandler handler = new XmlColumnHandler();
		// This must happen before parse, because the handler only receives events while parse
		// runs.
		handler.setapp(app);
		xmlreader.setContentHandler(handler);
		xmlreader.parse(inputSource);
		inputStreamReader.close();
		inStream.close();
		return handler.getVodColumnList();
	}

	public static AntiLinkUrl readAntiLinkUrl(InputStream inStream)
			throws Exception {
		// Creating XML parsing factory
		SAXParserFactory spf = SAXParserFactory.newInstance();

		// From the factory to get parser
		SAXParser saxParser = spf.newSAXParser();
		XmlAntiLinkHandler handler = new XmlAntiLinkHandler();
		saxParser.parse(inStream, handler);
		inStream.close();
		// The field is read directly after parsing; no getter is involved.
		return handler.antilink;
	}

	public static UserInfo readUserInfo(InputStream inStream) throws Exception {
		// Creating XML parsing factory
		SAXParserFactory spf = SAXParserFactory.newInstance();

		// From the factory to get parser
		SAXParser saxParser = spf.newSAXParser();
		XMLReader xmlreader = saxParser.getXMLReader();
		// inStream, is set to read the file Unicode encoding, you need to set
		// the encoding format, or the Chinese output will become garbled
		// characters
		InputStreamReader inputStreamReader = new InputStreamReader(inStream,
				"UTF8");
		InputSource inputSource = new InputSource(inputStreamReader);
		XmlUserInfoHandler userInfoHandler = new XmlUserInfoHandler();
		xmlreader.setContentHandler(userInfoHandler);
		xmlreader.parse(inputSource);
		inputStreamReader.close();
		inStream.close();
		return userInfoHandler.getUserinfo();
	}

	public static PlayVilDateUrl readPlayvalidateUrl(InputStream inStream)
			throws Exception {
		// Creating XML parsing factory
		SAXParserFactory spf = SAXParserFactory.newInstance();

		// From the factory to get parser
		SAXParser saxParser = spf.newSAXParser();
		XmlPlayvalidateHandler handler = new XmlPlayvalidateHandler();
		saxParser.parse(inStream, handler);  
		inStream.close();
		// The field is read directly after parsing, as in readAntiLinkUrl.
		return handler.play;
	}
}
