// Stand-in for Baidu Map SDK 1.x MKStep: one instruction of a route, at its map point.
package com.baidu.mapapi;

public class MKStep {

	private final GeoPoint point;
	private final String content;

	MKStep(GeoPoint point, String content) {
		this.point = point;
		this.content = content;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getContent() {
		return content;
	}
}
