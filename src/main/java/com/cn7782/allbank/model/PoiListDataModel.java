/*
 * Pairs a group title with that group's list of MyPoiInfo entries. Both constructor and setter
 * store the list reference itself, so the group shares that list with its caller.
 */
package com.cn7782.allbank.model;

import java.util.List;

public class PoiListDataModel {
	private String poiGroupTitle;// 分组名称
	private List<MyPoiInfo> myPoiInfos; // 内容具体数据


	/**
	 * Both the title and the list stay null until they are set.
	 */
	public PoiListDataModel() {
	}


	public PoiListDataModel(String poiGroupTitle, List<MyPoiInfo> myPoiInfos) {
		this.poiGroupTitle = poiGroupTitle;
		this.myPoiInfos = myPoiInfos;
	}

	public String getPoiGroupTitle() {
		return poiGroupTitle;
	}

	public void setPoiGroupTitle(String poiGroupTitle) {
		this.poiGroupTitle = poiGroupTitle;
	}

	/**
	 * Returns the stored list, not a copy, or null if it was never set.
	 */
	public List<MyPoiInfo> getMyPoiInfos() {
		return myPoiInfos;
	}

	public void setMyPoiInfos(
			List<MyPoiInfo> myPoiInfos) {
		this.myPoiInfos = myPoiInfos;
	}
}
