/*
 * A grid adapter for the home bank cells: each HomeAddBankModel shows an icon when its sort_key
 * maps to one, and its title otherwise.
 */
package com.cn7782.allbank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn7782.allbank.R;
import com.cn7782.allbank.constrant.GlobalConstant;
import com.cn7782.allbank.model.HomeAddBankModel;

import java.util.List;
import java.util.Map;

/**
 * 首页银行宫格：有小图标的银行（按sort_key查GlobalConstant的小图标表）显示图标，
 * 其他银行和末尾的“+/-”按钮显示文字。
 */
public class HomeCardAdapter extends BaseAdapter {

	private Context context;
	private List<HomeAddBankModel> list;
	/**
	 * Map from sort_key to drawable id, fetched once per adapter.
	 */
	private Map<String, Integer> iconMap = GlobalConstant.getSmallImageIconMap();

	public HomeCardAdapter(Context context, List<HomeAddBankModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid, so getItem and getView are never asked for a position
		// in it.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views keep their last visibility, so both branches below set the image and the
		// name explicitly; otherwise a reused icon cell could show stale content.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.home_carditem_item, parent, false);
		}
		ImageView bank_image = (ImageView) convertView.findViewById(R.id.bank_image);
		TextView bank_name = (TextView) convertView.findViewById(R.id.bank_name);
		HomeAddBankModel model = list.get(position);
		// A null sort_key and a key missing from the map both fall through to the text branch.
		Integer icon = model.getSort_key() == null ? null : iconMap.get(model.getSort_key());
		if (icon != null) {
			bank_image.setImageResource(icon);
			bank_image.setVisibility(View.VISIBLE);
			bank_name.setVisibility(View.GONE);
		} else {
			bank_image.setVisibility(View.GONE);
			bank_name.setVisibility(View.VISIBLE);
			bank_name.setText(model.getTitle());
		}
		return convertView;
	}
}
