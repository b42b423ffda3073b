/*
 * Serializable holder for one news category. Title and style can be read and written, while xmlUrl
 * can only be set.
 */
package com.cn7782.allbank.dao;

import java.io.Serializable;

/**
 * 财经资讯分类(assets/RRSOutline.xml); style 为请求参数 news_cat
 */
public class RRSOutline implements Serializable {

	private String title;
	private String style;
	private String xmlUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setXmlUrl(String xmlUrl) {
		this.xmlUrl = xmlUrl;
	}
}
