// Stand-in for SlidingMenu's SlidingMenu (com.slidingmenu.lib).
package com.slidingmenu.lib;

public class SlidingMenu {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setBehindOffsetRes(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setMode(int mode) {
	}

	public void toggle() {
	}
}
