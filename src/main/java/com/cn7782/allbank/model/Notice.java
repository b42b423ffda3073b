/*
 * Bean for one announcement or activity. Every field, status included, is a String, so status
 * codes are compared as text such as "1". The id can be set but has no getter here.
 */
package com.cn7782.allbank.model;

/**
 * 公告活动; status: 0 已结束, 1 进行中, 2 即将开始, 3 公告说明
 */
public class Notice {

	private String id;
	private String name;
	private String time;
	private String desc;
	private String status;
	private String url;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
