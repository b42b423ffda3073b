// Stand-in for Baidu Map SDK 1.x TransitOverlay: keeps the transit plan it shows; the map is not
// drawn.
package com.baidu.mapapi;

import android.app.Activity;

public class TransitOverlay extends Overlay {

	private MKTransitRoutePlan plan;

	public TransitOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKTransitRoutePlan plan) {
		this.plan = plan;
	}
}
