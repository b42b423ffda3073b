/*
 * Row model for a branch or ATM list that mixes real places with group heading rows. The
 * nine-argument constructor fills the place fields, while the two-argument one builds a heading
 * that carries only a name and the group flag. Callers set distance and poiRate afterwards.
 */
package com.cn7782.allbank.model;

import com.baidu.mapapi.GeoPoint;

/**
 * 网点/ATM 信息: 复制自地图检索结果 MKPoiInfo 的各字段, 另加分组标记、距离(米)和评价。
 */
public class MyPoiInfo {

	private String address;
	private String city;
	private int ePoiType;
	private boolean hasCaterDetails;
	private String name;
	private String phoneNum;
	private String postCode;
	private GeoPoint pt;
	private String uid;

	/**
	 * False for place rows built with the full constructor; heading rows leave address, point and
	 * phone null, so readers should check isGroup first.
	 */
	private boolean isGroup;
	private double distance;
	private PoiRate poiRate;

	public MyPoiInfo(String address, String city, int ePoiType,
			boolean hasCaterDetails, String name, String phoneNum,
			String postCode, GeoPoint pt, String uid) {
		this.address = address;
		this.city = city;
		this.ePoiType = ePoiType;
		this.hasCaterDetails = hasCaterDetails;
		this.name = name;
		this.phoneNum = phoneNum;
		this.postCode = postCode;
		this.pt = pt;
		this.uid = uid;
	}

	/** 分组标题行 */
	public MyPoiInfo(boolean isGroup, String name) {
		this.isGroup = isGroup;
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public GeoPoint getPt() {
		return pt;
	}

	public boolean isGroup() {
		return isGroup;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public PoiRate getPoiRate() {
		return poiRate;
	}

	public void setPoiRate(PoiRate poiRate) {
		this.poiRate = poiRate;
	}
}
