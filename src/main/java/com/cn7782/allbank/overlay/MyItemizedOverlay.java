package com.cn7782.allbank.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 网点标注：用传入的银行图标标出网点，点中时把焦点移到该标注，由OnFocusChangeListener弹出气泡。
 */
public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private List<OverlayItem> overlayItems = new ArrayList<OverlayItem>();

	public MyItemizedOverlay(Context context, Drawable marker) {
		super(boundCenterBottom(marker));// 标注底部居中对准该点
	}

	public void addOverlay(OverlayItem item) {
		overlayItems.add(item);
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

	@Override
	protected boolean onTap(int i) {
		setFocus(overlayItems.get(i));
		return true;
	}
}
