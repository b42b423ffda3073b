// Stand-in for SlidingMenu's SlidingMenu (com.slidingmenu.lib), a small working replacement: a
// FrameLayout holding the menu (the behind view) first, hidden, and the content above it.
// toggle() shows the menu and moves the content aside so that only the behind offset of it stays
// in view, or hides the menu and puts the content back. There are no swipes; the shadow, fade and
// touch-mode settings are kept but draw and change nothing here.
package com.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private View menu;
	private View content;
	private int behindOffset;
	private int shadowWidth;
	private int shadowDrawableRes;
	private float fadeDegree;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int mode = LEFT;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** Puts the menu behind the content, hidden; it is as wide as the menu less the behind offset. */
	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.rightMargin = behindOffset;
		view.setVisibility(View.GONE);
		addView(view, 0, lp);
	}

	public void setContent(View view, ViewGroup.LayoutParams params) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(view, params);
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadowDrawableRes = resId;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		if (menu != null) {
			((LayoutParams) menu.getLayoutParams()).rightMargin = behindOffset;
			menu.requestLayout();
		}
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setMode(int mode) {
		// The mode is only stored, so the menu always opens from the left, whereas the library's
		// RIGHT and LEFT_RIGHT modes open it from the right.
		this.mode = mode;
	}

	public void toggle() {
		if (menu == null) {
			return;
		}
		boolean show = menu.getVisibility() != View.VISIBLE;
		// The menu and content switch at once, whereas the library's toggle() animates the slide.
		menu.setVisibility(show ? View.VISIBLE : View.GONE);
		if (content != null) {
			content.setTranslationX(show ? Math.max(0, getWidth() - behindOffset) : 0);
		}
	}
}
