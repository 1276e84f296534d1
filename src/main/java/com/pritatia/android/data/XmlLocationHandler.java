/*
 * Builds GeoLocation objects from a SAX response that holds an ip_address and a geolocation_data
 * block. A response start tag creates the GeoLocation, its location list and one LocationInfo, and
 * characters fills them by tag name. The geolocation_data end tag attaches the location, and the
 * response end tag adds the GeoLocation to the list returned by getGeoList.
 */
package com.pritatia.android.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlLocationHandler extends DefaultHandler {
	private List<GeoLocation> geoList;
	private List<LocationInfo> locations;
	private GeoLocation geoLocation;
	private LocationInfo location;
	private boolean locationFlag;
	private String tagName;
	private boolean flag;
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (flag) {
			// ip_address is tested before locationFlag, so it goes to the GeoLocation even inside
			// geolocation_data. Each field keeps only the last chunk of a split value.
			if (tagName.equals("ip_address")) {
				geoLocation.setIp_address(new String(ch, start, length));
			} 
			else if( locationFlag){
			     if (tagName.equals("continent_name")) {
					location.setContinent_name(new String(ch, start, length));
				}
				if (tagName.equals("country_name")) {
					location.setCountry(new String(ch, start, length));
				}
				if (tagName.equals("region_name")) {
					location.setCity(new String(ch, start, length));
				}
				if (tagName.equals("latitude")) {
				location.setLatitude(new String(ch, start, length));
				}
				if (tagName.equals("longitude")) {
					location.setLongitude(new String(ch, start, length));
				}
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("geolocation_data")) {
		// The LocationInfo is created once per response, so a second geolocation_data block in the
		// same response adds the same object again.
		locations.add(location);
		geoLocation.setLocation(locations);
		locationFlag = false;
		} else if (localName.equals("response")) {
			geoList.add(geoLocation);
		}
		flag = false;
	}

	@Override
	public void startDocument() throws SAXException {
		geoList = new ArrayList<GeoLocation>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		this.tagName = localName;
		flag = true;
		 if (tagName.equals("response")) {
			geoLocation = new GeoLocation();
			locations = new ArrayList<LocationInfo>();
			location =new LocationInfo();
		}else if (tagName.equals("geolocation_data")) {
			   locationFlag = true;
		}
	}

	public List<GeoLocation> getGeoList() {
		return geoList;
	}
}
