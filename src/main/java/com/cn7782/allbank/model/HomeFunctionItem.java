/*
 * Describes one home-screen entry: a title, an int icon, the activity class to open, and the key
 * and value lists passed to it.
 */
package com.cn7782.allbank.model;

import java.util.List;

/**
 * 首页功能项: 点击后以 keysList/valuesList 为 extra 打开 animActivity
 */
public class HomeFunctionItem {

	private String title;
	private int iconImage;
	private Class animActivity;
	/**
	 * Paired by index with valuesList, so the key at index i goes with the value at index i and
	 * both lists need the same length.
	 */
	private List<String> keysList;
	private List<Object> valuesList;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIconImage() {
		return iconImage;
	}

	public void setIconImage(int iconImage) {
		this.iconImage = iconImage;
	}

	public Class getAnimActivity() {
		return animActivity;
	}

	public void setAnimActivity(Class animActivity) {
		this.animActivity = animActivity;
	}

	public List<String> getKeysList() {
		return keysList;
	}

	public void setKeysList(List<String> keysList) {
		this.keysList = keysList;
	}

	public List<Object> getValuesList() {
		return valuesList;
	}

	public void setValuesList(List<Object> valuesList) {
		this.valuesList = valuesList;
	}
}
