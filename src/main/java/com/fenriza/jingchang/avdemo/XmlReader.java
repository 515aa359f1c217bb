package com.fenriza.jingchang.avdemo;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * Reads one XML string with a pull parser. The event numbers are XmlPullParser's: 1 is the end of
 * the document, 2 a start tag, 3 an end tag, 4 text.
 */
public class XmlReader {

	private XmlPullParser parser;

	public void setXML(String xml) throws XmlPullParserException {
		parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
	}

	public int getEventType() throws XmlPullParserException {
		return parser.getEventType();
	}

	public int getNextEvent() throws XmlPullParserException, IOException {
		return parser.next();
	}

	public String getName() {
		return parser.getName();
	}

	// 读取当前开始标签的文本
	public String getNextText() throws XmlPullParserException, IOException {
		return parser.nextText();
	}
}
