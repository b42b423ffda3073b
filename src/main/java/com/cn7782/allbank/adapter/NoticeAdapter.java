/*
 * Lists Notice items, one row per notice, with name, time, description and a status label. The
 * status string is trimmed and mapped to a fixed label and colour. Code 1 is drawn in red, codes
 * 0, 2 and 3 in the main app colour.
 */
package com.cn7782.allbank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn7782.allbank.R;
import com.cn7782.allbank.model.Notice;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {

	Context context;
	List<Notice> notice = new ArrayList<Notice>();
	
	public NoticeAdapter(Context context, List<Notice> notice) {
		this.context = context;
		// The caller's list replaces the default empty one and is read on each adapter call.
		this.notice = notice;
	}
	@Override
	public int getCount() {
		return notice.size();
	}

	@Override
	public Object getItem(int position) {
		return notice.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Holder
	static class ViewHolder {
		TextView notice_name;
		TextView notice_time;
		TextView notice_desc;
		TextView notice_status;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when there is no view to reuse; otherwise the holder stored as
		// its tag supplies the four TextViews.
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.notice_item, null);

			holder.notice_name = (TextView) convertView
					.findViewById(R.id.notice_name);

			holder.notice_time = (TextView) convertView
					.findViewById(R.id.notice_time);

			holder.notice_desc = (TextView) convertView
					.findViewById(R.id.notice_desc);
			
			holder.notice_status = (TextView) convertView
					.findViewById(R.id.notice_status);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Notice item = notice.get(position);
		holder.notice_name.setText(item.getName());
		holder.notice_time.setText(item.getTime());
		holder.notice_desc.setText(item.getDesc());

		// Codes map as 0 ended, 1 in progress, 2 starting soon and 3 notice description. Any other
		// code leaves the label empty and keeps whatever colour the reused view last had.
		String status = item.getStatus().trim();
		String temp = "";
		if(status.equals("0")){
			holder.notice_status.setTextColor(context.getResources().getColor(R.color.common_main_color));
			temp = "已结束";
		}else if(status.equals("1")){			
			holder.notice_status.setTextColor(context.getResources().getColor(R.color.red));
			temp = "进行中";
		}else if(status.equals("2")){	
			holder.notice_status.setTextColor(context.getResources().getColor(R.color.common_main_color));
			temp = "即将开始";
		}else if(status.equals("3")){	
			holder.notice_status.setTextColor(context.getResources().getColor(R.color.common_main_color));
			temp = "公告说明";
		}
		holder.notice_status.setText(temp);
		return convertView;
	}

}
