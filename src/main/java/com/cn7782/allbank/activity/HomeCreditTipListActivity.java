/*
 * Shows every bank that has a stored credit-card reminder, sorted by ComparatorTipModelDay, with
 * its next reminder time. The list is rebuilt on each onResume, so reminders added or changed on
 * other screens appear on return. getData walks all banks from the cache or the database and looks
 * up each one's stored record through GlobalConstant.getTipInfo. processTipInfo turns each
 * six-field record into a TipModel. Tapping a row opens CreditCardTipActivity for that bank. The
 * add button opens HomeCreditCardTipActivity only when an added bank has a credit-card phone
 * number.
 */
package com.cn7782.allbank.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn7782.allbank.BaseActivity;
import com.cn7782.allbank.BaseApplication;
import com.cn7782.allbank.R;
import com.cn7782.allbank.adapter.HomeTipListAdapter;
import com.cn7782.allbank.constrant.GlobalConstant;
import com.cn7782.allbank.dao.impl.AddBankDaoImpl;
import com.cn7782.allbank.dao.impl.BankDaoImpl;
import com.cn7782.allbank.model.Bank;
import com.cn7782.allbank.model.HomeAddBankModel;
import com.cn7782.allbank.model.TipModel;
import com.cn7782.allbank.util.ACache;
import com.cn7782.allbank.util.AlarmDateSetUtil;
import com.cn7782.allbank.util.ComparatorTipModelDay;
import com.cn7782.allbank.util.SharepreferenceUtil;
import com.cn7782.allbank.util.ToastUtil;
import com.cn7782.allbank.util.log.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 信用卡提醒列表
 * 
 */
public class HomeCreditTipListActivity extends BaseActivity {
	private static final String TAG = "coder";
	// 列表
	private ListView listView;
	/**
	 * Replaced on every resume and sorted before it is given to the adapter, so a clicked row's
	 * position indexes this list directly.
	 */
	private ArrayList<TipModel> list;
	private HomeTipListAdapter adapter;
	private Context context = this;
	private ACache aCache;
	private BankDaoImpl bankDaoImpl;
	private AddBankDaoImpl addBankDaoImpl;
	private List<HomeAddBankModel> selectedList;
	public static final String NOTICE_URL = "notice_url";
	public static final String NOTICE_DESC = "notice_desc";
	public static final String NOTICE_TITLE = "notice_title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.notice_listview);
		initClass();
		initViews();
		initListeners();
	}

	/**
	 * The data is reloaded and the adapter is recreated on every resume, not only in onCreate.
	 */
	@Override
	protected void onResume() {
		// 获取数据
		getData();
		ComparatorTipModelDay comparator = new ComparatorTipModelDay();
		Collections.sort(list, comparator);
		// 设置数据适配器
		adapter = new HomeTipListAdapter(context, list);
		listView.setAdapter(adapter);
		super.onResume();
	}

	private void initViews() {
		setTitle("信用卡还款提醒");
		getBtnRight().setImageResource(R.drawable.add_tip);
		listView = (ListView) findViewById(R.id.listview_notice);
	}

	private void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TipModel item = list.get(position);
				Bank currentBank = new Bank();
				currentBank.setBankName(item.getBankName());
				currentBank.set_ID(item.getBankId());
				Intent intent = new Intent(context, CreditCardTipActivity.class);
				intent.putExtra("data", currentBank);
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
				if (isContainsCreditTel()) {
					Intent intent = new Intent(context,
							HomeCreditCardTipActivity.class);
					startActivity(intent);
				}
			}

			// Returns true at the first bank whose name contains an added title and that has a
			// credit-card phone number. Otherwise it shows a message and returns false. It does
			// not check for existing reminders; the next screen handles an empty choice list
			// itself.
			public boolean isContainsCreditTel() {
				selectedList = addBankDaoImpl.find(); // 选择的
				if (selectedList == null || selectedList.size() == 0) {
					ToastUtil.showMessage(context, "请您先在首页添加您的银行");
					return false;
				}
				// 获取缓存银行
				List<Bank> allBankLists = (List<Bank>) aCache
						.getAsObject("all_bank");
				// 缓存不存在
				if (allBankLists == null || allBankLists.size() == 0) {
					// 从数据库取
					allBankLists = bankDaoImpl.find();
				}
				for (int i = 0; i < allBankLists.size(); i++) {
					// 判断在选择的列表中
					Bank bank = allBankLists.get(i);
					// 是否有信用卡电话，有才可以设置提醒
					for (int j = 0; j < selectedList.size(); j++) {
						String bankName = bank.getBankName();
						String title = selectedList.get(j).getTitle();
						if (bankName.contains(title)
								&& bank.getBankCreditTel().length() != 0) {
							return true;
						}
					}
				}
				ToastUtil.showMessage(context, "你所添加的银行不能设置信用卡提醒");
				return false;
			}

		});
	}

	private void initClass() {
		aCache = ACache.get(context);
		bankDaoImpl = new BankDaoImpl(context);
		addBankDaoImpl = new AddBankDaoImpl(context);
	}

	/**
	 * Each bank with a non-empty stored record is parsed. Records that do not have six fields
	 * yield null and are skipped.
	 */
	private void getData() {
		long start = System.currentTimeMillis();
		// 获取缓存银行
		List<Bank> allBankLists = (List<Bank>) aCache
				.getAsObject("all_bank");
		// 添加了缓存，但是缓存中的银行为空
		if (allBankLists == null || allBankLists.size() == 0) {
			// 从数据库取
			allBankLists = bankDaoImpl.find();
		}
		LogUtil.i(TAG, "allBank size=" + allBankLists.size());
		// 临时list,用于添加提醒还款信息
		list = new ArrayList<TipModel>();
		for (int i = 0; i < allBankLists.size(); i++) {
			String bankName = allBankLists.get(i).getBankName();
			Integer bankId = allBankLists.get(i).get_ID();
			String tipInfo = GlobalConstant.getTipInfo(bankName.trim());
			// The list is read again for each bank, so a save made inside this loop is seen by
			// later iterations.
			String hisStr = SharepreferenceUtil.getBankListTip();

			// A record under the old name "广东发展银行", when the list has no "广发银行", clears both
			// names' preferences and strips either name, with or without the trailing "&&", from
			// the list. The record is then discarded, so the bank is not shown.
			if (tipInfo.contains("广东发展银行") && !hisStr.contains("广发银行")) {
				SharedPreferences.Editor edit = BaseApplication.preferences
						.edit();
				edit.putString("广发银行", "");
				edit.putString("广东发展银行", "");
				edit.commit();
				hisStr = hisStr.replaceAll(
						"广发银行&&|广东发展银行&&|广发银行|广东发展银行", "");
				SharepreferenceUtil.saveBankListTip(hisStr);
				tipInfo = "";
			}
			// 存在提醒信息，包装进入list
			if (tipInfo.length() != 0) {
				TipModel model = processTipInfo(tipInfo, bankName, bankId);
				if (model != null) {
					list.add(model);
				}
			}
		}

		LogUtil.i(TAG, "耗时：" + (System.currentTimeMillis() - start) + "ms");
	}

	/**
	 * Field 0 is the repayment day text, field 1 the lead, and field 2 the time. The day is parsed
	 * from index 2 up to "日", and the lead from the single character at index 2. The alarm time is
	 * shown as yyyy/MM/dd HH:mm.
	 */
	private TipModel processTipInfo(String tipInfo, String bankName, int bankId) {
		TipModel model = new TipModel();
		model.setBankId(bankId);
		model.setBankName(bankName);
		String[] tipInfoArr = tipInfo.split("&&");
		for (String string : tipInfoArr) {
			LogUtil.i(TAG, string);
		}
		if (tipInfoArr.length == 6) {
			String hhDate = tipInfoArr[0];
			model.setTipDay(hhDate);

			// 还款日
			int date = Integer.parseInt(hhDate.substring(2,
					hhDate.indexOf("日")));
			// Whatever AlarmDateSetUtil.getLastDay derives from the repayment day is stored as
			// last_day_num.
			int lastDay = AlarmDateSetUtil.getLastDay(date);
			model.setLast_day_num(lastDay);

			// 提前天数
			int tipAheadDay = 0;
			if (tipInfoArr[1].contains("当天")) {
				// 还款当天
				tipAheadDay = 0;
			} else if (tipInfoArr[1].contains("提前")) {
				// 提前天数
				tipAheadDay = Integer.parseInt(tipInfoArr[1].substring(2, 3));
			}
			Log.i(TAG, "提前天数：" + tipAheadDay);

			long alarmTime = AlarmDateSetUtil.getAlarmMillis(date,
					tipInfoArr[2], tipAheadDay);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			String tipDate = sdf.format(new Date(alarmTime));
			Log.i(TAG, "提醒日期：" + tipDate);
			model.setTipDate(tipDate);
		} else {
			model = null;
		}

		return model;
	}

}
