// Stand-in for Baidu Map SDK 1.x MKRoutePlan: a walking or driving plan made of routes.
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKRoutePlan {

	private final int distance;
	private final ArrayList<MKRoute> routes;

	MKRoutePlan(int distance, ArrayList<MKRoute> routes) {
		this.distance = distance;
		this.routes = routes;
	}

	public int getDistance() {
		return distance;
	}

	public MKRoute getRoute(int i) {
		return routes.get(i);
	}
}
