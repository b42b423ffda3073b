// Stand-in for Baidu Map SDK 1.x MKPoiResult: the places found for one key, or, for a search
// with several keys, one MKPoiResult per key.
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKPoiResult {

	private final ArrayList<MKPoiInfo> pois;
	private final ArrayList<MKPoiResult> multiPoiResult;

	MKPoiResult(ArrayList<MKPoiInfo> pois, ArrayList<MKPoiResult> multiPoiResult) {
		this.pois = pois;
		this.multiPoiResult = multiPoiResult;
	}

	public ArrayList<MKPoiInfo> getAllPoi() {
		return pois;
	}

	public ArrayList<MKPoiResult> getMultiPoiResult() {
		return multiPoiResult;
	}
}
