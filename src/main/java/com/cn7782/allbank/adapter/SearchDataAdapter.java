/*
 * Supplies the search suggestion list of bank names and acts on the name the user taps. A tap
 * passes the row's text to findBrand. findBrand then does one of three things: pages the ViewPager
 * to a bank already in use, opens AddBankActivity for an unknown name, or marks a known bank as
 * added and hands it to MyMainActivity. The rows come from listStr, which the inner Filter
 * replaces with matches taken from a snapshot made at the first filtering.
 */
package com.cn7782.allbank.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn7782.allbank.R;
import com.cn7782.allbank.activity.AddBankActivity;
import com.cn7782.allbank.activity.MyMainActivity;
import com.cn7782.allbank.constrant.GlobalConstant;
import com.cn7782.allbank.model.Bank;
import com.cn7782.allbank.util.SysUtil;
import com.cn7782.allbank.util.log.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索的自动选择
 */
public class SearchDataAdapter extends BaseAdapter implements Filterable {

	private static final int VIEWOTHERBRAND = 1;
	private static final int ADDBRRAND = 2;

	private List<String> listStr;
	private List<Bank> usedBanks;

	/**
	 * Kept as an Activity because findBrand needs startActivityForResult, getCurrentFocus and a
	 * cast to MyMainActivity; on the paths that cast, any other Activity throws
	 * ClassCastException.
	 */
	private Activity context;

	private ViewPager viewPager;

	/**
	 * All known banks; findBrand looks up the trimmed selection here.
	 */
	private Map<String, Bank> allBankMap;

	EditText at_search;

	public SearchDataAdapter(Activity context, List<String> listStr,
			List<Bank> usedBanks, ViewPager viewPager,
			Map<String, Bank> allBankMap, EditText at_search) {

		this.context = context;
		this.listStr = listStr;
		this.usedBanks = usedBanks;
		this.viewPager = viewPager;
		this.allBankMap = allBankMap;
		this.at_search = at_search;
		LogUtil.d("coder", "listStr.size():" + listStr.size());
	}

	@Override
	public int getCount() {
		return listStr.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.searchdata_text_item, null);
			holder = new ViewHolder();
			holder.tv_brandName = (TextView) convertView
					.findViewById(R.id.tv_brandName);

			holder.ly_search_item = (LinearLayout) convertView
					.findViewById(R.id.ly_search_item);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ViewHolder holder1 = holder;

		// The listener is set again on each bind and reads the name from the TextView at click
		// time, so a recycled row acts on the name it currently shows.
		holder.ly_search_item.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				findBrand(holder1.tv_brandName.getText().toString());

			}
		});

		holder.tv_brandName.setText(listStr.get(position));

		return convertView;
	}

	// 处理搜索的结果
	/**
	 * 跳转到已添加银行
	 * 
	 * @param curentSelectName
	 *            搜索的结果
	 */

	public void findBrand(String curentSelectName) {
		// 查找该银行
		boolean isHas = false;

		// Compares trimmed names against usedBanks in order and stops at the first match.
		for (int i = 0; i < usedBanks.size(); i++) {
			String name = curentSelectName.trim();

			if (name.equals(usedBanks.get(i).getBankName().trim())) {
				isHas = true;
				at_search.clearFocus();
				MyMainActivity mainActivity = (MyMainActivity) context;
				mainActivity.hideLySearchData();
					
				// 跳转到指定的银行
				LogUtil.d("coder", " searchadapter   findBrand  " + i);
				// The page index is the bank's index plus one, so the bank at index 0 of usedBanks
				// is page 1.
				viewPager.setCurrentItem(i + 1);
				break;
			}
		}

		// 该银行已经被添加
		if (isHas) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			// Hiding the keyboard uses the window token of the view that currently has focus in
			// the Activity.
			imm.hideSoftInputFromWindow(context.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} else {

			// 更新视图数据,第一个参数是要更新的数据，第二个参数是是否是添加还是删除
			if (!allBankMap.containsKey(curentSelectName.trim())) {

				// An unknown name opens AddBankActivity with the untrimmed text as bank_name.
				Intent intent = new Intent(context, AddBankActivity.class);
				intent.putExtra("bank_name", curentSelectName);
				// The result returns to the Activity's onActivityResult with request code
				// ADDBRRAND, which is 2.
				context.startActivityForResult(intent, ADDBRRAND);

			} else {

				Bank bank = allBankMap.get(curentSelectName.trim());
				// A known bank that was not in usedBanks is flagged as added; if its isUsed is 1,
				// its icon id is also looked up again by its trimmed name code.
				bank.setIsAdded(1);

				// 常用的银行
				if (bank.getIsUsed() == 1) {
					// 对图标重新设置

					bank.setImageIconId(GlobalConstant.getImageIconMap().get(
							bank.getBankNameCode().trim()));
				}

				((MyMainActivity) context).callBackUpdateViewPager(bank, false);

			}

			// 搜索银行统计
			Map<String, String> param = new HashMap<String, String>();
			// The appbank_search event is sent only when the name was not among usedBanks, and it
			// carries the app name, the version name and the untrimmed selection.
			param.put("source", context.getString(R.string.app_name));
			param.put("source_appversion", SysUtil.getVerName(context));
			param.put("search_bankname", curentSelectName);
			MobclickAgent.onEvent(context, "appbank_search", param);
		}

	}

	private MyFilter myFilter;

	@Override
	public Filter getFilter() {
		// One Filter instance is created lazily and reused for every call.
		if (myFilter == null) {
			myFilter = new MyFilter();
		}

		return myFilter;
	}

	/**
	 * Snapshot of the full suggestion list, taken once at the first filtering; every later
	 * filtering matches against it, not against the narrowed listStr.
	 */
	private ArrayList<String> mOriginalValues;
	private final Object mLock = new Object();

	private class MyFilter extends Filter {

		/**
		 * 找出数据元中符合条件的数据返回。
		 */
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			// performFiltering runs on the Filter's worker thread, and mLock guards the creation
			// and copying of the snapshot.
			if (mOriginalValues == null) {
				synchronized (mLock) {
					mOriginalValues = new ArrayList<String>(listStr);
				}
			}

			// A null or empty query returns a copy of the whole snapshot.
			if (prefix == null || prefix.length() == 0) {
				synchronized (mLock) {
					ArrayList<String> list = new ArrayList<String>(
							mOriginalValues);
					results.values = list;
					results.count = list.size();
				}
			} else {

				// The query is lowercased. A value matches when it or its lowercase form starts
				// with the query, or when the value in its own case contains it. So "ab" matches
				// "ABC" through the lowercase start check and "xab" through contains, while "XAB"
				// matches neither.
				String prefixString = prefix.toString().toLowerCase();
				ArrayList<String> values = mOriginalValues;
				int count = values.size();
				ArrayList<String> newValues = new ArrayList<String>(count);

				for (int i = 0; i < count; i++) {

					String value = values.get(i);
					String valueText = value.toLowerCase();

					if (value.startsWith(prefixString)
							|| valueText.startsWith(prefixString)
							|| value.contains(prefixString)) {
						newValues.add(value);
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// publishResults runs on the UI thread, and the adapter reads from the new list from
			// then on; a zero count calls notifyDataSetInvalidated instead of
			// notifyDataSetChanged.
			listStr = (List<String>) results.values;

			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

	static class ViewHolder {
		LinearLayout ly_search_item;
		TextView tv_brandName;
	}

}
