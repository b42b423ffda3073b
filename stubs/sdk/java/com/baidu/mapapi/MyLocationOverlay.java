// Stand-in for Baidu Map SDK 1.x MyLocationOverlay. The location is a device: this asks the
// platform's LocationManager for its last known fix, and has no compass.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class MyLocationOverlay extends Overlay {

	private final LocationManager locationManager;
	private boolean enabled;

	public MyLocationOverlay(Context context, MapView mapView) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean enableMyLocation() {
		enabled = locationManager != null;
		return enabled;
	}

	public void disableMyLocation() {
		enabled = false;
	}

	public void disableCompass() {
	}

	/** The last known fix as a GeoPoint, or null before there is one. */
	public GeoPoint getMyLocation() {
		if (!enabled) {
			return null;
		}
		Location best = null;
		try {
			for (String provider : locationManager.getProviders(true)) {
				Location l = locationManager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			return null;
		}
		// Platform fixes are WGS-84 and are used as they are, unlike the SDK's overlay, which
		// reports Baidu's offset BD-09 coordinates.
		return best == null ? null
				: new GeoPoint((int) (best.getLatitude() * 1e6), (int) (best.getLongitude() * 1e6));
	}
}
