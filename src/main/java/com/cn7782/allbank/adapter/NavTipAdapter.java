/*
 * List adapter over route step strings. The caller sets the current step with setPosition, then
 * notifies, and getView colors the matching row.
 */
package com.cn7782.allbank.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn7782.allbank.R;

import java.util.List;

/**
 * 路线步骤列表，当前选中的一步用主色突出显示。列表按引用持有，内容变了调用notifyDataSetChanged。
 */
public class NavTipAdapter extends BaseAdapter {

	private Context context;
	private List<String> tips;
	/**
	 * Starts at 0, so the first step is highlighted until setPosition is called.
	 */
	private int position;

	public NavTipAdapter(Context context, List<String> tips) {
		this.context = context;
		this.tips = tips;
	}

	/** 设置当前选中的步骤 */
	public void setPosition(int position) {
		// Only stores the index; rows are redrawn after the caller calls notifyDataSetChanged.
		this.position = position;
	}

	@Override
	public int getCount() {
		return tips.size();
	}

	@Override
	public Object getItem(int position) {
		return tips.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.navtip_item, null);
		}
		TextView tv_navtip = (TextView) convertView.findViewById(R.id.tv_navtip);
		tv_navtip.setText(tips.get(position));
		// Both colors are set every time, because a recycled row keeps the color of the row it
		// last showed.
		if (position == this.position) {
			tv_navtip.setTextColor(context.getResources().getColor(R.color.common_main_color));
		} else {
			tv_navtip.setTextColor(Color.DKGRAY);
		}
		return convertView;
	}
}
