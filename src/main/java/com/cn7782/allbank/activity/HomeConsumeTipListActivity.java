/*
 * Lists the saved debit reminders. For each known reminder type it reads a "&&"-joined record from
 * the shared preferences and turns it into a TipModel with the debit day, a last-day count and the
 * next alert time, then shows the models sorted. The list is rebuilt in onResume, so changes made
 * on screens opened from here show up on return. Tapping a row opens CreditCardTipActivity for
 * that type. The add button opens HomeConsumeTipActivity with the names already listed, and that
 * screen leaves them out of its picker.
 */
package com.cn7782.allbank.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn7782.allbank.BaseActivity;
import com.cn7782.allbank.BaseApplication;
import com.cn7782.allbank.R;
import com.cn7782.allbank.adapter.HomeTipListAdapter;
import com.cn7782.allbank.constrant.ConsumeTipConstants;
import com.cn7782.allbank.model.Bank;
import com.cn7782.allbank.model.TipModel;
import com.cn7782.allbank.util.AlarmDateSetUtil;
import com.cn7782.allbank.util.ComparatorTipModelDay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class HomeConsumeTipListActivity extends BaseActivity {

	private static final String TAG = "coder";

	private Context context = HomeConsumeTipListActivity.this;

	private ListView listView;

	private HomeTipListAdapter adapter;

	private ArrayList<TipModel> list;

	public static final String NOTICE_DESC = "notice_desc";

	public static final String NOTICE_URL = "notice_url";

	public static final String NOTICE_TITLE = "notice_title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.notice_listview);
		initClass();
		initViews();
		initListeners();
	}

	@Override
	protected void onResume() {
		// Rebuilds and re-sorts the list and creates a fresh adapter, so the row positions match
		// list indexes.
		getData();
		ComparatorTipModelDay comparator = new ComparatorTipModelDay();
		Collections.sort(list, comparator);
		adapter = new HomeTipListAdapter(context, list);
		listView.setAdapter(adapter);
		super.onResume();
	}

	private void initClass() {

	}

	private void initViews() {
		setTitle("扣款提醒");
		getBtnRight().setImageResource(R.drawable.add_tip);
		listView = (ListView) findViewById(R.id.listview_notice);
	}

	private void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the same sorted list the adapter was built from.
				TipModel model = list.get(position);
				Bank bank = new Bank();
				bank.setBankName(model.getBankName());
				bank.set_ID(model.getBankId());
				Intent intent = new Intent(context, CreditCardTipActivity.class);
				intent.putExtra("data", bank);
				startActivity(intent);
			}
		});
		getBtnLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		getBtnRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These names become the tipType extra, which HomeConsumeTipActivity.initData uses
				// to hide types that already have reminders.
				ArrayList<String> typeList = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
					typeList.add(list.get(i).getBankName());
				}
				Intent intent = new Intent(context,
						HomeConsumeTipActivity.class);
				intent.putStringArrayListExtra("tipType", typeList);
				startActivity(intent);
			}
		});
	}

	private void getData() {
		list = new ArrayList<TipModel>();
		CharSequence[] tipArr = ConsumeTipConstants.CONSUMET_TIP_TYPE;

		// 遍历扣款提醒中的所有类型
		for (int i = 0; i < tipArr.length; i++) {
			String tempBankName = tipArr[i].toString();
			// A type missing from the map gives null; passing it to processTipInfo's int parameter
			// throws NullPointerException.
			Integer bankId = ConsumeTipConstants.getConsumetTipMap().get(
					tempBankName);
			// The name is trimmed to form the preference key; an absent key yields "", which is
			// skipped.
			String tipInfo = BaseApplication.preferences.getString(
					tempBankName.trim(), "");
			if (tipInfo.length() != 0) {
				TipModel model = processTipInfo(tipInfo, tempBankName, bankId);
				if (model != null) {
					list.add(model);
				}
			}
		}
	}

	private TipModel processTipInfo(String tipInfo, String bankName, int bankId) {
		TipModel model = new TipModel();
		model.setBankId(bankId);
		model.setBankName(bankName);
		String[] tipInfoArr = tipInfo.split("&&");
		if (tipInfoArr.length == 6) {
			String hhDate = tipInfoArr[0];
			model.setTipDay(hhDate);
			// Same parsing as setAlarmTip: the characters from index 2 up to "日" give the day of
			// month.
			int day = Integer.parseInt(hhDate.substring(2, hhDate.indexOf("日")));
			// Stores AlarmDateSetUtil.getLastDay's value for that day as the row's last-day
			// number.
			int lastDay = AlarmDateSetUtil.getLastDay(day);
			model.setLast_day_num(lastDay);
			int beforeDay = 0;
			if (tipInfoArr[1].contains("当天")) {
				beforeDay = 0;
			} else if (tipInfoArr[1].contains("提前")) {
				// Only the single digit at index 2 is read, as in setAlarmTip.
				beforeDay = Integer.parseInt(tipInfoArr[1].substring(2, 3));
			}
			Log.i(TAG, "提前天数：" + beforeDay);
			// Computed from the same inputs setAlarmTip uses, but at list time, and shown as
			// "yyyy/MM/dd HH:mm".
			long timeMillis = AlarmDateSetUtil.getAlarmMillis(day,
					tipInfoArr[2], beforeDay);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			String tipDate = sdf.format(new Date(timeMillis));
			Log.i(TAG, "提醒日期：" + tipDate);
			model.setTipDate(tipDate);
		} else {
			// A record without exactly six parts gives null, and getData leaves it out of the
			// list.
			model = null;
		}
		return model;
	}
}
