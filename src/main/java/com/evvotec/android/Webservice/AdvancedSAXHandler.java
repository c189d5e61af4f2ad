package com.evvotec.android.Webservice;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that tracks the path of open elements (qNames joined with "/", root included, no
 * leading "/") and the text of each open element, for subclasses to read in their overrides.
 */
public class AdvancedSAXHandler extends DefaultHandler {

	private ArrayList<String> mNames = new ArrayList<String>();
	private ArrayList<StringBuilder> mTexts = new ArrayList<StringBuilder>();

	@Override
	public void startDocument() throws SAXException {
		mNames.clear();
		mTexts.clear();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		mNames.add(qName);
		mTexts.add(new StringBuilder());
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		mNames.remove(mNames.size() - 1);
		mTexts.remove(mTexts.size() - 1);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (!mTexts.isEmpty()) {
			mTexts.get(mTexts.size() - 1).append(ch, start, length);
		}
	}

	/**
	 * The open elements down to the current one, e.g. "locations/location/lat".
	 */
	protected String getPath() {
		StringBuilder path = new StringBuilder();
		for (String name : mNames) {
			if (path.length() > 0) {
				path.append('/');
			}
			path.append(name);
		}
		return path.toString();
	}

	/**
	 * The current element's own text as received, untrimmed.
	 */
	protected String getCharData() {
		return mTexts.isEmpty() ? "" : mTexts.get(mTexts.size() - 1).toString();
	}
}
