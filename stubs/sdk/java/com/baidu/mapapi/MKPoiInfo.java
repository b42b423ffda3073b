// Stand-in for Baidu Map SDK 1.x MKPoiInfo: one place found by a search (also a transit stop).
package com.baidu.mapapi;

public class MKPoiInfo {

	public String name;
	public String address;
	public String city;
	public String phoneNum;
	public String postCode;
	public String uid;
	public int ePoiType;
	public boolean hasCaterDetails;
	public GeoPoint pt;
}
