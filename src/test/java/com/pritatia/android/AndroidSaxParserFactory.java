/*
 * Wraps the JDK's default SAX factory with namespace awareness switched on, so handlers under test
 * get local element names as they do on Android. Parser creation and feature access pass straight
 * to the wrapped factory.
 */
package com.pritatia.android;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/** Android's SAX parser reports local names; the JDK's only does so when namespace-aware. */
public class AndroidSaxParserFactory extends SAXParserFactory {
	/**
	 * newDefaultInstance ignores the factory lookup, so this class never ends up wrapping itself
	 * if it is registered as the SAX factory.
	 */
	private final SAXParserFactory factory = SAXParserFactory.newDefaultInstance();

	public AndroidSaxParserFactory() {
		factory.setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		return factory.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		factory.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return factory.getFeature(name);
	}
}
