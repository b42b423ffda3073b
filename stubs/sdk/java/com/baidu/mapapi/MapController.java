// Stand-in for Baidu Map SDK 1.x MapController: keeps the map's centre and zoom level; the span is not drawn.
package com.baidu.mapapi;

public class MapController {

	private GeoPoint center;
	private int zoom = 12;

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public int setZoom(int level) {
		zoom = level;
		return zoom;
	}

	/**
	 * Leaves the zoom unchanged, whereas the SDK's zoomToSpan picks the zoom that fits the span.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
	}
}
