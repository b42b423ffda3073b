// Stand-in for Baidu Map SDK 1.x ItemizedOverlay: a list of marked items with one focused item.
// Nothing is drawn; populate() reads the items through size()/createItem() and setFocus() tells
// the focus listener, as the SDK does when an item is tapped.
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	public interface OnFocusChangeListener {
		void onFocusChanged(ItemizedOverlay<?> overlay, OverlayItem newFocus);
	}

	private final List<Item> items = new ArrayList<Item>();
	private Item focus;
	private OnFocusChangeListener onFocusChangeListener;

	/**
	 * The default marker is ignored here, whereas the SDK draws items that lack their own marker
	 * with it.
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	/** Anchors the marker at its bottom centre: the point is under the middle of its lower edge. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		if (marker != null) {
			int w = marker.getIntrinsicWidth();
			int h = marker.getIntrinsicHeight();
			marker.setBounds(-w / 2, -h, w - w / 2, 0);
		}
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		int n = size();
		for (int i = 0; i < n; i++) {
			items.add(createItem(i));
		}
	}

	protected boolean onTap(int index) {
		setFocus(items.get(index));
		return true;
	}

	public void setFocus(Item item) {
		if (item == focus) {
			return;
		}
		focus = item;
		if (onFocusChangeListener != null) {
			onFocusChangeListener.onFocusChanged(this, item);
		}
	}

	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		onFocusChangeListener = listener;
	}
}
