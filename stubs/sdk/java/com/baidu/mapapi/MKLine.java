// Stand-in for Baidu Map SDK 1.x MKLine: one bus or metro ride of a transit plan.
package com.baidu.mapapi;

public class MKLine {

	private final String title;
	private final int distance;
	private final MKPoiInfo getOnStop;
	private final MKPoiInfo getOffStop;
	private final int numViaStops;

	MKLine(String title, int distance, MKPoiInfo getOnStop, MKPoiInfo getOffStop, int numViaStops) {
		this.title = title;
		this.distance = distance;
		this.getOnStop = getOnStop;
		this.getOffStop = getOffStop;
		this.numViaStops = numViaStops;
	}

	public String getTitle() {
		return title;
	}

	public int getDistance() {
		return distance;
	}

	public MKPoiInfo getGetOnStop() {
		return getOnStop;
	}

	public MKPoiInfo getGetOffStop() {
		return getOffStop;
	}

	public int getNumViaStops() {
		return numViaStops;
	}
}
