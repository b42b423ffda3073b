// Stand-in for Baidu Map SDK 1.x MapView. The map itself is a renderer and is not drawn: this is a
// plain FrameLayout (usable in XML layouts by its class name) that keeps the overlays, the pop-up
// views added with MapView.LayoutParams, and a controller with the centre and zoom.
package com.baidu.mapapi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/**
	 * Places a child view at a map point. alignment uses android.view.Gravity values (BOTTOM_CENTER
	 * = 81 = BOTTOM | CENTER_HORIZONTAL); x and y offset the view from that point in pixels.
	 */
	public static class LayoutParams extends FrameLayout.LayoutParams {

		public static final int BOTTOM_CENTER = 81;

		public GeoPoint point;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height, alignment);
			this.point = point;
			// Here x and y only become frame margins and the point is merely kept, so unlike the
			// SDK nothing places the view at the map point.
			leftMargin = x;
			topMargin = y;
		}
	}
}
