// Stand-in for Baidu Map SDK 1.x MKSearch (Baidu's search server).
package com.baidu.mapapi;

public class MKSearch {

	public boolean init(BMapManager manager, MKSearchListener listener) {
		return true;
	}

	public int poiMultiSearchNearBy(String[] keys, GeoPoint center, int radius) {
		return 0;
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		return 0;
	}

	public int setTransitPolicy(int policy) {
		return 0;
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		return 0;
	}

	public int setDrivingPolicy(int policy) {
		return 0;
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		return 0;
	}
}
