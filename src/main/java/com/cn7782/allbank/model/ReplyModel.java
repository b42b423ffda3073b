/*
 * Serializable bean for one comment or reply: the record fields describe the post, the user fields
 * its author, and province and city the location. user_image and user_name have setters only.
 * record_date is a long, while record_reply_count is kept as a String.
 */
package com.cn7782.allbank.model;

import java.io.Serializable;

/**
 * 评论或回复; record_date 为毫秒时间
 */
public class ReplyModel implements Serializable {

	private String record_id;
	private String record_content;
	/**
	 * As a primitive long, an unset date reads as 0, the epoch, rather than null.
	 */
	private long record_date;
	/**
	 * Stored as text, so callers must parse it before doing arithmetic or comparing counts as
	 * numbers.
	 */
	private String record_reply_count;
	private String user_id;
	private String user_image;
	private String user_name;
	private String user_phone_type;
	private String province_name;
	private String city_name;

	public String getRecord_id() {
		return record_id;
	}

	public void setRecord_id(String record_id) {
		this.record_id = record_id;
	}

	public String getRecord_content() {
		return record_content;
	}

	public void setRecord_content(String record_content) {
		this.record_content = record_content;
	}

	public long getRecord_date() {
		return record_date;
	}

	public void setRecord_date(long record_date) {
		this.record_date = record_date;
	}

	public String getRecord_reply_count() {
		return record_reply_count;
	}

	public void setRecord_reply_count(String record_reply_count) {
		this.record_reply_count = record_reply_count;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_phone_type() {
		return user_phone_type;
	}

	public void setUser_phone_type(String user_phone_type) {
		this.user_phone_type = user_phone_type;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
}
