/*
 * Composite view with a label and three item/count text pairs, each pair inside a clickable row.
 * onFinishInflate looks up every child view from the inflated layout and wires each row to forward
 * its click to the matching method of an optional listener. The setters and setFocus use those
 * children and the colors, so they must run only after inflation has finished. setFocus records
 * which row is selected and repaints the text so only that row's pair uses the highlight color.
 */
package com.cn7782.allbank.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.allbank.R;

public class PJItemView extends RelativeLayout {
	LinearLayout ly_pj_item1;
	LinearLayout ly_pj_item2;
	LinearLayout ly_pj_item3;
	TextView tv_pj_label;
	TextView tv_pj_item1;
	TextView tv_pj_count1;
	TextView tv_pj_item2;
	TextView tv_pj_count2;
	TextView tv_pj_item3;
	TextView tv_pj_count3;

	int greenColor;
	int mainTextColor;
	/**
	 * 聚焦项
	 */
	private int focusIndex = 1;
	/**
	 * Optional receiver of row clicks; while it is null, clicks are ignored.
	 */
	private OnPJItemLyClickListener clickListener;

	public PJItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PJItemView(Context context) {
		super(context);
	}

	/**
	 * Returns the last index passed to setFocus, or 1 before any call, even though no colors are
	 * applied until setFocus runs.
	 */
	public int getFocusIndex() {
		return focusIndex;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// These are the highlight color for the focused row and the normal color for the others;
		// they are only set here, so swithTextColor must not run before inflation.
		greenColor = Color.rgb(0x23, 0x9c, 0xad);
		mainTextColor = Color.rgb(0x82, 0x82, 0x82);
		tv_pj_label = (TextView) findViewById(R.id.tv_pj_label);

		ly_pj_item1 = (LinearLayout) findViewById(R.id.ly_pj_item1);
		ly_pj_item2 = (LinearLayout) findViewById(R.id.ly_pj_item2);
		ly_pj_item3 = (LinearLayout) findViewById(R.id.ly_pj_item3);

		tv_pj_item1 = (TextView) findViewById(R.id.tv_pj_item1);
		tv_pj_item2 = (TextView) findViewById(R.id.tv_pj_item2);
		tv_pj_item3 = (TextView) findViewById(R.id.tv_pj_item3);
		tv_pj_count1 = (TextView) findViewById(R.id.tv_pj_count1);
		tv_pj_count2 = (TextView) findViewById(R.id.tv_pj_count2);
		tv_pj_count3 = (TextView) findViewById(R.id.tv_pj_count3);

		// Each handler reads the listener at click time, so a listener set after inflation still
		// receives clicks.
		ly_pj_item1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.lyPjItem1Click();
				}
			}
		});

		ly_pj_item2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.lyPjItem2Click();
				}
			}
		});

		ly_pj_item3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.lyPjItem3Click();
				}
			}
		});

	}

	/**
	 * 设置label文字内容
	 * 
	 * @param text
	 */
	public void setLabelText(String text) {
		tv_pj_label.setText(text);
	}

	/**
	 * Like the other text setters, this needs onFinishInflate to have run first; before that the
	 * views are null.
	 */
	public void setTvPjLabel1(String str) {
		tv_pj_item1.setText(str);
	}

	public void setTvPjCount1(String str) {
		tv_pj_count1.setText(str);
	}

	public void setTvPjLabel2(String str) {
		tv_pj_item2.setText(str);
	}

	public void setTvPjCount2(String str) {
		tv_pj_count2.setText(str);
	}

	public void setTvPjLabel3(String str) {
		tv_pj_item3.setText(str);
	}

	public void setTvPjCount3(String str) {
		tv_pj_count3.setText(str);
	}

	/**
	 * The index is stored whatever its value, but only 1, 2 or 3 change colors. For example,
	 * setFocus(0) makes getFocusIndex return 0 while the previous coloring stays.
	 */
	public void setFocus(int index) {
		this.focusIndex = index;
		switch (focusIndex) {
		case 1:
			swithTextColor(tv_pj_item1, tv_pj_count1, tv_pj_item2, tv_pj_count2,
					tv_pj_item3, tv_pj_count3, 1);
			break;
		case 2:
			swithTextColor(tv_pj_item1, tv_pj_count1, tv_pj_item2, tv_pj_count2,
					tv_pj_item3, tv_pj_count3, 2);
			break;
		case 3:
			swithTextColor(tv_pj_item1, tv_pj_count1, tv_pj_item2, tv_pj_count2,
					tv_pj_item3, tv_pj_count3, 3);
			break;
		}
	}

	/**
	 * The parameters shadow the same-named fields, and callers pass those fields. type picks the
	 * pair set to greenColor and gives the other four views mainTextColor. For example, type 2
	 * highlights item2 and count2 and dims rows 1 and 3. Any other type changes nothing.
	 */
	private void swithTextColor(TextView tv_pj_item1, TextView tv_pj_count1,
			TextView tv_pj_item2, TextView tv_pj_count2, TextView tv_pj_item3,
			TextView tv_pj_count3, int type) {
		switch (type) {
		case 1:
			tv_pj_item1.setTextColor(greenColor);
			tv_pj_count1.setTextColor(greenColor);
			tv_pj_item2.setTextColor(mainTextColor);
			tv_pj_count2.setTextColor(mainTextColor);
			tv_pj_item3.setTextColor(mainTextColor);
			tv_pj_count3.setTextColor(mainTextColor);
			break;
		case 2:
			tv_pj_item2.setTextColor(greenColor);
			tv_pj_count2.setTextColor(greenColor);
			tv_pj_item1.setTextColor(mainTextColor);
			tv_pj_count1.setTextColor(mainTextColor);
			tv_pj_item3.setTextColor(mainTextColor);
			tv_pj_count3.setTextColor(mainTextColor);
			break;
		case 3:
			tv_pj_item3.setTextColor(greenColor);
			tv_pj_count3.setTextColor(greenColor);
			tv_pj_item2.setTextColor(mainTextColor);
			tv_pj_count2.setTextColor(mainTextColor);
			tv_pj_item1.setTextColor(mainTextColor);
			tv_pj_count1.setTextColor(mainTextColor);
			break;
		}
	}

	public void setOnPJItemLyClickListener(OnPJItemLyClickListener listerner) {
		this.clickListener = listerner;
	}

	/**
	 * One method per row, called from that row's click handler on the UI thread.
	 */
	public interface OnPJItemLyClickListener {
		public void lyPjItem1Click();

		public void lyPjItem2Click();

		public void lyPjItem3Click();
	}
}
