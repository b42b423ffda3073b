/*
 * Plain bean for one recommended app, holding its name, version, icon, description and URL. Each
 * is a String with a getter and a setter, and no validation or conversion happens here.
 */
package com.cn7782.allbank.model;

/**
 * 推荐应用(侧边栏), 字段同服务端 JSON 的键
 */
public class AppRecommd {

	private String app_name;
	private String app_version;
	private String app_icon;
	private String app_desc;
	private String app_url;

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public String getApp_version() {
		return app_version;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public String getApp_icon() {
		return app_icon;
	}

	public void setApp_icon(String app_icon) {
		this.app_icon = app_icon;
	}

	public String getApp_desc() {
		return app_desc;
	}

	public void setApp_desc(String app_desc) {
		this.app_desc = app_desc;
	}

	public String getApp_url() {
		return app_url;
	}

	public void setApp_url(String app_url) {
		this.app_url = app_url;
	}
}
