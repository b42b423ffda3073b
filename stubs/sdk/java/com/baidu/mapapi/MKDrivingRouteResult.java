// Stand-in for Baidu Map SDK 1.x MKDrivingRouteResult: the plans of a driving search.
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKDrivingRouteResult {

	private final ArrayList<MKRoutePlan> plans;

	MKDrivingRouteResult(ArrayList<MKRoutePlan> plans) {
		this.plans = plans;
	}

	public MKRoutePlan getPlan(int i) {
		return plans.get(i);
	}
}
