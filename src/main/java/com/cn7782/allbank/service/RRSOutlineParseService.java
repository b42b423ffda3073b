/*
 * Reads an XML outline feed from a stream with Android's pull parser and returns one RRSOutline
 * per outline element. An outline start tag opens a new object, the text and xmlUrl child elements
 * fill it, and the matching end tag adds it to the list. The list is created at the document-start
 * event, which is the parser's first event.
 */
package com.cn7782.allbank.service;

import android.util.Xml;

import com.cn7782.allbank.dao.RRSOutline;
import com.cn7782.allbank.util.log.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class RRSOutlineParseService {
	public static List<RRSOutline> getOutlines(InputStream inputStream) throws Exception {
		List<RRSOutline> rrsDaoList = null;
		RRSOutline dao = null;
		// 由android中的工具类实例化一个解析器
		XmlPullParser parser = Xml.newPullParser();
		// 设置解析编码
		parser.setInput(inputStream,"UTF-8");
		
		// 获取xml文件解析事件
		int eventType = parser.getEventType();
		// 当解析事件不是文档结束事件
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			// 判断事件是否是文档开始事件
			case XmlPullParser.START_DOCUMENT:
				rrsDaoList = new ArrayList<RRSOutline>();
				break;
			// 判断当前事件是否是标签元素开始事件
			case XmlPullParser.START_TAG:
				// 判断开始标签元素是否是outline
				if ("outline".equals(parser.getName())) {
					// A later outline start tag replaces any object still open.
					dao = new RRSOutline();
				}
				// Text or xmlUrl elements outside an outline are skipped, because no object is
				// open then.
				if (dao != null) {
					// 判断开始标签元素是否是text
					if ("text".equals(parser.getName())) {
						// 获取内容
						String title = parser.nextText();
						LogUtil.i("coder", "title: " + title);
						dao.setTitle(title);
						// Only five fixed titles get a style code, from a to e. The titles are
						// compared trimmed but stored as read, and any other title leaves the
						// style unset.
						if (title.trim().equals("财经要闻"))
							dao.setStyle("a");
						else if (title.trim().equals("股票要闻"))
							dao.setStyle("b");
						else if (title.trim().equals("基金要闻"))
							dao.setStyle("c");
						else if (title.trim().equals("理财要闻"))
							dao.setStyle("d");
						else if (title.trim().equals("期货要闻"))
							dao.setStyle("e");
					}
					// 判断开始标签元素是否是xmlUrl
					if ("xmlUrl".equals(parser.getName())) {
						dao.setXmlUrl(parser.nextText());
					}
				}
				break;
			// 判断当前事件是否是标签元素结束事件
			case XmlPullParser.END_TAG:
				// 判断结束标签元素是否是outline标签
				if ("outline".equals(parser.getName())) {
					rrsDaoList.add(dao); // 将outline添加到集合
					dao = null;
				}
				break;
			}
			// 进入下一个元素并触发相应事件
			eventType = parser.next();
		}
		// Holds no items when the feed has no outline elements.
		return rrsDaoList;
	}
}
