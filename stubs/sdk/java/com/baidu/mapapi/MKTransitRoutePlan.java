// Stand-in for Baidu Map SDK 1.x MKTransitRoutePlan: walks (routes) and rides (lines) taken in
// turn: route k is the walk before line k, the last route the walk to the destination.
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKTransitRoutePlan {

	private final int distance;
	private final ArrayList<MKRoute> routes;
	private final ArrayList<MKLine> lines;

	MKTransitRoutePlan(int distance, ArrayList<MKRoute> routes, ArrayList<MKLine> lines) {
		this.distance = distance;
		this.routes = routes;
		this.lines = lines;
	}

	public int getDistance() {
		return distance;
	}

	public int getNumRoute() {
		return routes.size();
	}

	public MKRoute getRoute(int i) {
		return routes.get(i);
	}

	public int getNumLines() {
		return lines.size();
	}

	public MKLine getLine(int i) {
		return lines.get(i);
	}

	@Override
	public String toString() {
		return "MKTransitRoutePlan: distance " + distance + ", routes " + routes.size() + ", lines "
				+ lines.size();
	}
}
