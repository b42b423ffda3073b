/*
 * Flattens a two-level list of sections into the single range of positions a ListView expects,
 * with one header row ahead of each section's items. Subclasses supply counts, items, ids and
 * views per section. getView, getItem, getItemId and getItemViewType each turn a flat position
 * into a section and an index through two linear walks, then dispatch, where index -1 means the
 * header.
 */
package com.cn7782.allbank.view.pinnedlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组适配器：每组先是一行组头，再是该组的条目。
 * 列表的平铺位置由此换算成（组，组内位置），组头的组内位置为-1。
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// The +1 counts each section's header row, so sections of 2 and 3 items give 7 rows.
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		return inSection < 0 ? null : getItem(section, inSection);
	}

	@Override
	public long getItemId(int position) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		// A header row's id is its section number.
		return inSection < 0 ? section : getItemId(section, inSection);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		if (inSection < 0) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, inSection, convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, so that ListView recycles header
		// views and item views separately.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	public boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) < 0;
	}

	/** 平铺位置所在的组 */
	public int getSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + getCountForSection(i) + 1;
			if (position < end) {
				return i;
			}
			start = end;
		}
		// A position past the last row falls through to section 0, and the -1 returned below then
		// makes it read as section 0's header.
		return 0;
	}

	/** 平铺位置在组内的位置，组头返回-1 */
	public int getPositionInSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + getCountForSection(i) + 1;
			if (position < end) {
				// With sections of 2 and 3 items, position 3 has start 3, so 3 - 3 - 1 = -1, which
				// is section 1's header; position 5 gives index 1 in section 1.
				return position - start - 1;
			}
			start = end;
		}
		return -1;
	}
}
