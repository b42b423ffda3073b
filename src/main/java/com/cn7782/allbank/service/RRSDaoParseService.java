/*
 * Pull-parses a UTF-8 XML stream and returns one new RRSDao per item element, adding it when the
 * element's closing tag is reached; parser errors propagate to the caller as exceptions.
 */
package com.cn7782.allbank.service;

import android.util.Xml;

import com.cn7782.allbank.dao.RRSDao;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * XML解析
 * 
 */
public class RRSDaoParseService {
	public static List<RRSDao> getItems(InputStream inputStream) throws Exception {
		List<RRSDao> rrsDaoList = null;
		RRSDao dao = null;
		
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {

				// The parser's first event is START_DOCUMENT, so the list exists before any tag
				// arrives, and an input with no items returns an empty list.
				case XmlPullParser.START_DOCUMENT:
					rrsDaoList = new ArrayList<RRSDao>();
					break;
				case XmlPullParser.START_TAG:
					if ("item".equals(parser.getName())) {
						dao = new RRSDao();
					}
					break;
				case XmlPullParser.END_TAG:
					if ("item".equals(parser.getName())) {
						rrsDaoList.add(dao);
						dao = null;
					}
			}
			eventType = parser.next();
		}
		return rrsDaoList;
	}
}
