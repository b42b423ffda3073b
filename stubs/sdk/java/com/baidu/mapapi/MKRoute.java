// Stand-in for Baidu Map SDK 1.x MKRoute: one walking or driving leg, its steps and its length.
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKRoute {

	private final int index;
	private final int distance;
	private final GeoPoint end;
	private final ArrayList<MKStep> steps;
	private final ArrayList<ArrayList<GeoPoint>> arrayPoints;

	MKRoute(int index, int distance, GeoPoint end, ArrayList<MKStep> steps,
			ArrayList<ArrayList<GeoPoint>> arrayPoints) {
		this.index = index;
		this.distance = distance;
		this.end = end;
		this.steps = steps;
		this.arrayPoints = arrayPoints;
	}

	public int getIndex() {
		return index;
	}

	public int getDistance() {
		return distance;
	}

	public GeoPoint getEnd() {
		return end;
	}

	public int getNumSteps() {
		return steps.size();
	}

	public MKStep getStep(int i) {
		return steps.get(i);
	}

	public ArrayList<ArrayList<GeoPoint>> getArrayPoints() {
		return arrayPoints;
	}
}
