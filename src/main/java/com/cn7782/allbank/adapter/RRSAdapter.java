/*
 * Shows a list of RRSOutline entries as rows that display each entry's title, reusing recycled
 * rows through a ViewHolder tag.
 */
package com.cn7782.allbank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn7782.allbank.R;
import com.cn7782.allbank.dao.RRSOutline;

import java.util.List;

public class RRSAdapter extends BaseAdapter{

	Context context;
	List<RRSOutline> rrsList;

	public RRSAdapter(Context context,List<RRSOutline> rrs) {

		this.context = context;
		rrsList = rrs;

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

		// The row position doubles as the item id, so ids follow the list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.rrs_listview_outline_item, null);
			holder.rrs_name = (TextView) convertView
					.findViewById(R.id.rrs_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reads the entry at this position from the list the constructor stored by reference.
		RRSOutline outline = rrsList.get(position);

		holder.rrs_name.setText(outline.getTitle());

		return convertView;
	}

	static class ViewHolder {

		TextView rrs_name;
		
	}
}
