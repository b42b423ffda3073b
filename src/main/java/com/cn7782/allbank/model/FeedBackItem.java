/*
 * Bean pairing a feedback option's id with its description text, both Strings with getters and
 * setters.
 */
package com.cn7782.allbank.model;

/**
 * 反馈选项
 */
public class FeedBackItem {

	private String item_id;
	private String item_desc;

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getItem_desc() {
		return item_desc;
	}

	public void setItem_desc(String item_desc) {
		this.item_desc = item_desc;
	}
}
