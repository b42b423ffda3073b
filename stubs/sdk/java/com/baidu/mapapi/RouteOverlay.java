// Stand-in for Baidu Map SDK 1.x RouteOverlay: keeps the walking or driving route it shows; the
// map is not drawn.
package com.baidu.mapapi;

import android.app.Activity;

public class RouteOverlay extends Overlay {

	private MKRoute route;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		this.route = route;
	}
}
