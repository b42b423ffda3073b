// Stand-in for Baidu Map SDK 1.x BMapManager: the map engine. Nothing is rendered here; it only
// keeps its started state for the map screens and MKSearch.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private boolean started;

	public BMapManager(Context context) {
	}

	/**
	 * The key is neither checked nor reported to the listener here, unlike the SDK.
	 */
	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		started = true;
		return true;
	}

	boolean isStarted() {
		return started;
	}
}
