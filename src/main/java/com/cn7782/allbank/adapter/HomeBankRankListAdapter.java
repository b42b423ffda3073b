/*
 * Shows a bank ranking list with one row per BankRank. Each row has the bank's display name, its
 * positive rating as a percentage, the vote count and the message count. The constructor builds a
 * map from bank name code to display name out of the full bank list. getView uses that map to turn
 * each rank's bank name code into a readable name.
 */
package com.cn7782.allbank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn7782.allbank.R;
import com.cn7782.allbank.model.Bank;
import com.cn7782.allbank.model.BankRank;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeBankRankListAdapter extends BaseAdapter {

	Context context;
	List<BankRank> list = new ArrayList<BankRank>();
	private HashMap<String,String> map = new HashMap<String,String>();
	
	public HomeBankRankListAdapter(Context context,List<BankRank> list,List<Bank> allBankList) {
		this.context = context;
		this.list = list;
		setAllBankHashMap(allBankList);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.home_bank_rank_item, null);
			holder.bank_name = (TextView) convertView.findViewById(R.id.bank_name);
			holder.good_rate = (TextView) convertView.findViewById(R.id.positive_scale);
			holder.vote_number = (TextView) convertView.findViewById(R.id.vote_number);
			holder.message_number = (TextView) convertView.findViewById(R.id.message_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BankRank br = list.get(position);
		// The rank's bank name is used as a key into the code-to-name map, and a code that is not
		// in the map gives null.
		holder.bank_name.setText(
				map.get(br.getBankName()));
		// getPositiveScale must parse as a float, or getView throws NumberFormatException.
		holder.good_rate.setText(formatPoint(Float.parseFloat(br.getPositiveScale())));
		holder.vote_number.setText(br.getVoteNumber());
		holder.message_number.setText(br.getMessageNumber());
		return convertView;
	}

	/**
	 * 计算好评率
	 */
	public static String formatPoint(float instance) {
		String s;
		if (instance == 0f) {
			s = "0%";
		} else {
			DecimalFormat df = new DecimalFormat("#.00");
			String s1 = String.valueOf((int) (Float.parseFloat(df
					.format(instance)) * 100));
			s = s1 + "%";
		}
		return s;
	}
	
	/**
	 * 将所有银行存放到集合map中
	 */
	public void setAllBankHashMap(List<Bank> list) {
		// Entries are added to the existing map without clearing it, and a repeated code keeps the
		// last name seen.
		for (int i = 0; i < list.size(); i++) {
			map.put(list.get(i).getBankNameCode(), list.get(i).getBankName());
		}
	}

	static class ViewHolder {
		TextView bank_name;
		TextView good_rate;
		TextView vote_number;
		TextView message_number;
	}
}
