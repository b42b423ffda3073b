/*
 * Shows a list of TipModel reminders, one row per model, with bank name, tip day, a day count and
 * tip date. Rows whose bank name appears in ConsumeTipConstants.CONSUMET_TIP_TYPE_ARR get their
 * three label texts switched to the alternate wording, and all other rows are switched back. This
 * keeps recycled rows correct in both directions.
 */
package com.cn7782.allbank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn7782.allbank.R;
import com.cn7782.allbank.constrant.ConsumeTipConstants;
import com.cn7782.allbank.model.TipModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeTipListAdapter extends BaseAdapter {
	
	Context context;
	List<TipModel> list = new ArrayList<TipModel>();
	/**
	 * A fixed-size list view over the constant array, used only for the contains check in getView.
	 */
	List<String> consumeList = Arrays.asList(ConsumeTipConstants.CONSUMET_TIP_TYPE_ARR);
	public HomeTipListAdapter(Context context, List<TipModel> list) {
		this.context = context;
		// The caller's list replaces the default empty one and is read on each adapter call, so
		// the adapter shows exactly that list.
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Holder
	static class ViewHolder {
		TextView bank_name;
		TextView tip_day;
		TextView last_day_num;
		TextView tip_date;
		TextView tv_last_day;
		TextView tv_tip_date;
		TextView tv_next_tip_date;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when there is no view to reuse; otherwise the holder stored as
		// its tag supplies the child views.
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_tip_item, null);

			holder.bank_name = (TextView) convertView
					.findViewById(R.id.bank_name);

			holder.tip_day = (TextView) convertView.findViewById(R.id.tip_day);

			holder.last_day_num = (TextView) convertView
					.findViewById(R.id.last_day_num);

			holder.tip_date = (TextView) convertView.findViewById(R.id.tip_date);

			holder.tv_last_day = (TextView) convertView
					.findViewById(R.id.tv_last_day);
			holder.tv_tip_date = (TextView) convertView
					.findViewById(R.id.tv_tip_date);
			holder.tv_next_tip_date = (TextView) convertView
					.findViewById(R.id.tv_next_tip_date);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TipModel model = list.get(position);
		// For those rows, every 还 in the three label texts becomes 扣, and back for the others. The
		// replacement starts from the text the label currently shows, not from a resource.
		if(consumeList.contains(model.getBankName())){
			holder.tv_last_day.setText(holder.tv_last_day.getText().toString().replaceAll("还", "扣"));
			holder.tv_tip_date.setText(holder.tv_tip_date.getText().toString().replaceAll("还", "扣"));
			holder.tv_next_tip_date.setText(holder.tv_next_tip_date.getText().toString().replaceAll("还", "扣"));
		} else {
			holder.tv_last_day.setText(holder.tv_last_day.getText().toString().replaceAll("扣", "还"));
			holder.tv_tip_date.setText(holder.tv_tip_date.getText().toString().replaceAll("扣", "还"));
			holder.tv_next_tip_date.setText(holder.tv_next_tip_date.getText().toString().replaceAll("扣", "还"));
		}
		holder.bank_name.setText(model.getBankName());
		holder.tip_day.setText(model.getTipDay());
		// Turned into a String before setText, so a numeric count shows as text and is not taken
		// as a string resource id.
		holder.last_day_num.setText(model.getLast_day_num() + "");
		holder.tip_date.setText(model.getTipDate());
		return convertView;
	}

}
