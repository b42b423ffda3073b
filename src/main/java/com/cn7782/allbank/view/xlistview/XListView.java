/*
 * A ListView that grows a header as the user drags down from the top and asks a listener to
 * refresh once the drag passes the header's natural height. It also asks for more rows when the
 * footer is tapped or the list is pushed up from its last row. The header's content layout height
 * is both what is drawn and the pull state that the touch code reads back. The refreshing and
 * loading flags keep each request from starting twice until stopRefresh or stopLoadMore clears
 * them.
 */
package com.cn7782.allbank.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn7782.allbank.R;

/**
 * 下拉刷新、上拉（或点击脚部）加载更多的ListView。
 * 头部视图占第0个位置，所以条目的position要减1。
 */
public class XListView extends ListView {

	/** 下拉距离按此比例缩小，手感更“重” */
	private static final float PULL_RATIO = 1.8f;
	/** 上拉超过这个距离（px）即加载更多 */
	private static final int LOAD_MORE_PULL = 50;

	private View headerView;
	private View headerContent;
	private TextView headerHint;
	private ProgressBar headerProgress;
	/**
	 * Natural header height, read from the layout before collapsing; pulling past it arms a
	 * refresh, and a running refresh holds the header at this height.
	 */
	private int headerHeight;

	private View footerView;
	private View footerContent;
	private TextView footerHint;
	private ProgressBar footerProgress;
	private boolean footerAdded;

	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing;
	private boolean loading;

	/**
	 * -1 means no gesture is being tracked, so a MOVE that arrives without a DOWN starts tracking
	 * from its own position.
	 */
	private float lastY = -1;
	private float downY;
	private IXListViewListener listener;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headerView = inflater.inflate(R.layout.xlistview_header, null);
		headerContent = headerView.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		// Must be read before setHeaderHeight(0) below, which overwrites this same layout height.
		headerHeight = headerContent.getLayoutParams().height;
		setHeaderHeight(0);
		addHeaderView(headerView);

		footerView = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		// A tap anywhere on the footer loads more, subject to the same guards as the pull-up
		// gesture.
		footerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 脚部只加一次，并保证在最后
		if (!footerAdded) {
			addFooterView(footerView);
			footerAdded = true;
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			// Collapses a partly pulled header so that it does not stay open once pulling is
			// turned off.
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// Only the footer content is hidden; the footer row stays in the list, and startLoadMore
		// refuses to run while loading is disabled.
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	/** 刷新结束，收起头部 */
	public void stopRefresh() {
		refreshing = false;
		headerProgress.setVisibility(View.GONE);
		headerHint.setText(R.string.xlistview_header_hint_normal);
		setHeaderHeight(0);
	}

	/** 加载更多结束，恢复脚部 */
	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(View.GONE);
		footerHint.setVisibility(View.VISIBLE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			downY = lastY;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
				downY = lastY;
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int visible = headerContent.getLayoutParams().height;
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (visible > 0 || dy > 0)) {
				// The finger's travel is divided by PULL_RATIO, so a 90 px drag grows the header
				// by 50 px. Dragging back up gives a negative dy, which shrinks the header until
				// setHeaderHeight stops it at 0.
				setHeaderHeight((int) (visible + dy / PULL_RATIO));
				headerHint.setText(getHeaderHeight() > headerHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				// Consuming the event keeps ListView from scrolling while the header is being
				// resized.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Positive when the finger ended higher than where it went down.
			float pulled = downY - ev.getRawY();
			lastY = -1;
			// An open header takes priority over load-more: released above its natural height it
			// starts a refresh, otherwise it snaps back to 0.
			if (pullRefreshEnable && !refreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > headerHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			} else if (pulled > LOAD_MORE_PULL && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		refreshing = true;
		// Holds the header at its natural height while the refresh runs; pulls are ignored until
		// stopRefresh is called.
		setHeaderHeight(headerHeight);
		headerHint.setText(R.string.xlistview_header_hint_loading);
		headerProgress.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Stops a second load while one is running; stopLoadMore must clear loading before the
		// next load can start.
		if (!pullLoadEnable || loading) {
			return;
		}
		loading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerHint.setVisibility(View.GONE);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		// Negative heights from dragging back up are clamped to 0.
		lp.height = height < 0 ? 0 : height;
		headerContent.setLayoutParams(lp);
	}

	/** 刷新和加载更多的回调 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
