/*
 * Shows the non-group entries of a place list as markers on a Baidu map; the list is filtered once
 * in the constructor, and the overlay reads it back through size and createItem.
 */
package com.cn7782.allbank.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.OverlayItem;
import com.cn7782.allbank.model.MyPoiInfo;

import java.util.ArrayList;
import java.util.List;

/**	poi标注
 */
public class PoiItemizedOverlay extends ItemizedOverlay<OverlayItem>{

	private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
	private Context mContext;

	public PoiItemizedOverlay(Drawable marker, Context context,List<MyPoiInfo> myPoiInfos) {
		super(boundCenterBottom(marker));//调整标注的位置为底部居中
		this.mContext = context;
		// Group entries are dropped, so marker index i counts only the kept entries and can differ
		// from the entry's index in myPoiInfos.
		for(MyPoiInfo myPoiInfo : myPoiInfos){
			if(!myPoiInfo.isGroup()){
				GeoList.add(new OverlayItem(myPoiInfo.getPt(), myPoiInfo.getName(), myPoiInfo.getAddress()));
			}
		}
		// Must run after GeoList is filled, because it makes the overlay read size and createItem.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return GeoList.get(i);
	}

	@Override
	public int size() {
		return GeoList.size();
	}

	@Override
	protected boolean onTap(int i) {
		// Focuses the tapped marker and returns true, so the tap is handled here.
		setFocus(GeoList.get(i)); 
		return true;
	}


}
