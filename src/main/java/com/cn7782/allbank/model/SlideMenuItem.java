/*
 * Serializable holder for one side-menu row that carries either menu fields (tag, image id, title,
 * remark, image-nav flag, group title) or app fields (name, version, icon, description, url). Each
 * of the four constructors fills a different subset, and every field it is not given stays null, 0
 * or false, so code reading an item must rely only on the fields its constructor sets.
 */
package com.cn7782.allbank.model;

import java.io.Serializable;

public class SlideMenuItem implements Serializable{
	
	/**
	 * Identifies the row; only the two menu-style constructors set it, so app-style items carry a
	 * null tag.
	 */
	private String tag;//item标签
	private int imageId;
	private String itemTitle;
	private String itemRemark;
	/**
	 * Read through isShowImageNav and written through setShowImageNav, the bean naming used for a
	 * boolean field.
	 */
	private boolean isShowImageNav;
	private String groupTitle;
	
	
	private String app_name;
	private String app_version;
	private String app_icon;
	private String app_desc;
	private String app_url;
	
	
	
	/**
	 * Menu row without a group: groupTitle and every app_ field stay null.
	 */
	public SlideMenuItem(String tag, int imageId, String itemTitle,
			String itemRemark, boolean isShowImageNav) {
		super();
		this.tag = tag;
		this.imageId = imageId;
		this.itemTitle = itemTitle;
		this.itemRemark = itemRemark;
		this.isShowImageNav = isShowImageNav;
	}


	/**
	 * App row under a group title with a remark: tag and itemTitle stay null, imageId stays 0 and
	 * isShowImageNav stays false.
	 */
	public SlideMenuItem(String groupTitle, String app_name,
			String app_version, String app_icon, String app_desc, String app_url,String itemRemark) {
		super();
		this.groupTitle = groupTitle;
		this.app_name = app_name;
		this.app_version = app_version;
		this.app_icon = app_icon;
		this.app_desc = app_desc;
		this.app_url = app_url;
		this.itemRemark = itemRemark;
	}


	/**
	 * App row without a group or a remark: only the flag and the app_ fields are filled.
	 */
	public SlideMenuItem(boolean isShowImageNav, String app_name,
			String app_version, String app_icon, String app_desc, String app_url) {
		super();
		this.isShowImageNav = isShowImageNav;
		this.app_name = app_name;
		this.app_version = app_version;
		this.app_icon = app_icon;
		this.app_desc = app_desc;
		this.app_url = app_url;
	}


	/**
	 * Same as the five-argument menu constructor, plus groupTitle.
	 */
	public SlideMenuItem(String tag, int imageId, String itemTitle,
			String itemRemark, boolean isShowImageNav, String groupTitle) {
		super();
		this.tag = tag;
		this.imageId = imageId;
		this.itemTitle = itemTitle;
		this.itemRemark = itemRemark;
		this.isShowImageNav = isShowImageNav;
		this.groupTitle = groupTitle;
	}


	public String getTag() {
		return tag;
	}


	public void setTag(String tag) {
		this.tag = tag;
	}


	public int getImageId() {
		return imageId;
	}
	public void setImageId(int imageId) {
		this.imageId = imageId;
	}
	public String getItemTitle() {
		return itemTitle;
	}
	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}
	public String getItemRemark() {
		return itemRemark;
	}
	public void setItemRemark(String itemRemark) {
		this.itemRemark = itemRemark;
	}
	public boolean isShowImageNav() {
		return isShowImageNav;
	}
	public void setShowImageNav(boolean isShowImageNav) {
		this.isShowImageNav = isShowImageNav;
	}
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


	public String getGroupTitle() {
		return groupTitle;
	}


	public void setGroupTitle(String groupTitle) {
		this.groupTitle = groupTitle;
	}
	
}
