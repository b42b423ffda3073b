/*
 * Map overlay backed by its own item list: addOverlay appends an item and calls populate, so the
 * map re-reads size and createItem.
 */
package com.cn7782.allbank.overlay;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的位置等单个标注。默认图标可以为null（此时标注自带图标，见OverlayItem.setMarker）。
 */
public class MyOverlay extends ItemizedOverlay<OverlayItem> {

	private List<OverlayItem> overlayItems = new ArrayList<OverlayItem>();

	public MyOverlay(Drawable marker) {
		super(boundCenterBottom(marker));
	}

	public void addOverlay(OverlayItem item) {
		overlayItems.add(item);
		// populate must follow every add, otherwise the base class keeps working with the old item
		// count.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return overlayItems.get(i);
	}

	@Override
	public int size() {
		return overlayItems.size();
	}
}
