/*
 * Bank-branch marker layer that reuses MyOverlay's item list; a tap focuses the tapped item and
 * consumes the event.
 */
package com.cn7782.allbank.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 网点标注：用传入的银行图标标出网点，点中时把焦点移到该标注，由OnFocusChangeListener弹出气泡。
 */
public class MyItemizedOverlay extends MyOverlay {

	public MyItemizedOverlay(Context context, Drawable marker) {
		super(marker);// 标注底部居中对准该点
	}

	@Override
	protected boolean onTap(int i) {
		setFocus(createItem(i));
		return true;
	}
}
