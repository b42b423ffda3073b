/*
 * ListView that draws a copy of the current section's header over its top edge. onScroll finds the
 * section of the first visible row, gets and measures that header view from the adapter, and works
 * out how far to push it up as the next section's header nears the top. dispatchDraw then paints
 * it after the rows. The nested click listener uses the same adapter to turn raw list positions
 * into section and in-section indices.
 */
package com.cn7782.allbank.view.pinnedlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 当前组的组头固定在列表顶部，下一组的组头到达时把它推上去。
 * 适配器须为SectionedBaseAdapter。
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	private SectionedBaseAdapter adapter;
	private View pinnedHeader;
	private int pinnedSection = -1;
	private float headerOffset;
	private boolean showPinned;

	public PinnedHeaderListView(Context context) {
		super(context);
		// Registered on super so this view receives its own scroll callbacks; calling
		// setOnScrollListener later would replace it.
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Requires a SectionedBaseAdapter, since any other adapter fails this cast. The cached
		// header state is reset so the previous adapter's view is not reused.
		this.adapter = (SectionedBaseAdapter) adapter;
		pinnedHeader = null;
		pinnedSection = -1;
		showPinned = false;
		super.setAdapter(adapter);
	}

	/**
	 * Accepts only the section-aware listener, so click callbacks arrive as section and in-section
	 * positions.
	 */
	public void setOnItemClickListener(PinnedHeaderListView.OnItemClickListener listener) {
		super.setOnItemClickListener(listener);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Subtracts the ListView header views so that position indexes the sectioned adapter.
		int position = firstVisibleItem - getHeaderViewsCount();
		showPinned = false;
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return;
		}
		// 首行就是组头且正好贴顶时，不必再画固定组头
		if (adapter.isSectionHeader(position) && getChildCount() > 0 && getChildAt(0).getTop() == 0) {
			return;
		}
		int section = adapter.getSectionForPosition(position);
		// The header view is rebuilt only when the section changes, and the old view is passed
		// back for reuse.
		if (pinnedHeader == null || section != pinnedSection) {
			pinnedHeader = adapter.getSectionHeaderView(section, pinnedHeader, this);
			pinnedSection = section;
		}
		// Measured at exactly the list's inner width with unbounded height, then laid out at the
		// origin; dispatchDraw shifts it into place.
		int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight()),
				MeasureSpec.EXACTLY);
		pinnedHeader.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
		// 下一组的组头顶上来时，固定组头随之上移
		headerOffset = 0;
		for (int i = 1; i < visibleItemCount; i++) {
			if (position + i < adapter.getCount() && adapter.isSectionHeader(position + i)) {
				View child = getChildAt(i);
				if (child != null && child.getTop() < pinnedHeader.getMeasuredHeight()) {
					// Example: with a 40 px header and the next header row's top at 25, the offset
					// is -15, so the pinned header is drawn 15 px above the list top. At 40 or
					// lower, the offset stays 0.
					headerOffset = child.getTop() - pinnedHeader.getMeasuredHeight();
				}
				// Only the first following header matters, so the loop stops there.
				break;
			}
		}
		showPinned = true;
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (showPinned) {
			// Saving and restoring the canvas keeps the translation from affecting later drawing.
			int saved = canvas.save();
			canvas.translate(getPaddingLeft(), headerOffset);
			pinnedHeader.draw(canvas);
			canvas.restoreToCount(saved);
		}
	}

	/**
	 * 把列表的点击换算成（组，组内位置）：点到组头回调onSectionClick，否则回调onItemClick。
	 */
	public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
			ListAdapter listAdapter = (ListAdapter) adapterView.getAdapter();
			int position = rawPosition;
			// The adapter is wrapped when the list has header or footer views, so it is unwrapped
			// and the position shifted.
			if (listAdapter instanceof HeaderViewListAdapter) {
				position -= ((HeaderViewListAdapter) listAdapter).getHeadersCount();
				listAdapter = ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
			}
			SectionedBaseAdapter sectioned = (SectionedBaseAdapter) listAdapter;
			// Clicks on list header or footer views fall outside this range and are ignored.
			if (position < 0 || position >= sectioned.getCount()) {
				return;
			}
			int section = sectioned.getSectionForPosition(position);
			int inSection = sectioned.getPositionInSectionForPosition(position);
			// A negative in-section index marks a section header row.
			if (inSection < 0) {
				onSectionClick(adapterView, view, section, id);
			} else {
				onItemClick(adapterView, view, section, inSection, id);
			}
		}

		public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

		public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
	}
}
