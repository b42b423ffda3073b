// Stand-in for Baidu Map SDK 1.x MapActivity: the Activity that hosts a MapView.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	public boolean initMapActivity(BMapManager manager) {
		return manager != null && manager.isStarted();
	}

	protected abstract boolean isRouteDisplayed();
}
