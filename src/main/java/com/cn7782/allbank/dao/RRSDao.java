/*
 * Serializable value object for one finance news item, filled through setters. Only title,
 * abstract, time and URL have getters, so id, category and source can be written but not read back
 * through this class. Every field is a String, including the time, so readers must parse it before
 * comparing or formatting dates.
 */
package com.cn7782.allbank.dao;

import java.io.Serializable;

/**
 * 财经资讯条目; news_time 为毫秒时间的字符串
 */
public class RRSDao implements Serializable {

	private String news_id;
	private String news_title;
	private String news_abstr;
	private String news_cat;
	private String news_source;
	private String news_time;
	private String news_url;

	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}

	public String getNews_title() {
		return news_title;
	}

	public void setNews_title(String news_title) {
		this.news_title = news_title;
	}

	public String getNews_abstr() {
		return news_abstr;
	}

	public void setNews_abstr(String news_abstr) {
		this.news_abstr = news_abstr;
	}

	public void setNews_cat(String news_cat) {
		this.news_cat = news_cat;
	}

	public void setNews_source(String news_source) {
		this.news_source = news_source;
	}

	public String getNews_time() {
		return news_time;
	}

	public void setNews_time(String news_time) {
		this.news_time = news_time;
	}

	public String getNews_url() {
		return news_url;
	}

	public void setNews_url(String news_url) {
		this.news_url = news_url;
	}
}
