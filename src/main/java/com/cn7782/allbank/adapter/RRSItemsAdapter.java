/*
 * Binds a list of RRSDao news items into rows that show a title, a formatted time and an abstract.
 * Rows are recycled through a ViewHolder, and each bind converts the item's time string to "MM-dd
 * HH:mm" text.
 */
package com.cn7782.allbank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn7782.allbank.R;
import com.cn7782.allbank.dao.RRSDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RRSItemsAdapter extends BaseAdapter {

	Context context;
	List<RRSDao> rrsList;

	public RRSItemsAdapter(Context context, List<RRSDao> rrsList) {

		this.context = context;
		this.rrsList = rrsList;

	}

	@Override
	public int getCount() {

		return rrsList.size();
	}

	@Override
	public Object getItem(int position) {

		return rrsList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.rrs_listview_item, null);
			holder.rrs_name = (TextView) convertView
					.findViewById(R.id.rrs_name);
			holder.rrs_time = (TextView) convertView
					.findViewById(R.id.rrs_time);
			holder.rrs_desc = (TextView) convertView
					.findViewById(R.id.rrs_desc);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RRSDao item = rrsList.get(position);

		String s;
		// An abstract that is empty after trimming is replaced by a fixed prompt; otherwise the
		// untrimmed abstract is shown.
		if (item.getNews_abstr().trim().length() == 0) {
			s = "本文无摘要,点击查看详情";
		} else {
			s = item.getNews_abstr();
		}
		holder.rrs_name.setText(item.getNews_title());

		holder.rrs_time.setText(stringToDate(item.getNews_time()));

		holder.rrs_desc.setText(s);

		return convertView;
	}

	private String stringToDate(String time) {

		// The time string must be a decimal count of milliseconds since the epoch, as Date(long)
		// expects; any other text makes parseLong throw NumberFormatException. A new
		// SimpleDateFormat is built on each call and uses the device's default time zone.
		long newsTime = Long.parseLong(time);
		// 设置时间格式
		SimpleDateFormat allTime = new SimpleDateFormat("MM-dd HH:mm");
		return allTime.format(new Date(newsTime));

	}

	static class ViewHolder {
		TextView rrs_name;
		TextView rrs_time;
		TextView rrs_desc;

	}

}
