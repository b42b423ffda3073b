// Stand-in for Baidu Map SDK 1.x MKWalkingRouteResult: the plans of a walking search.
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKWalkingRouteResult {

	private final ArrayList<MKRoutePlan> plans;

	MKWalkingRouteResult(ArrayList<MKRoutePlan> plans) {
		this.plans = plans;
	}

	public MKRoutePlan getPlan(int i) {
		return plans.get(i);
	}
}
