/*
 * Drives the screen for adding a credit-card repayment reminder. initData builds the bank choices
 * from banks that the user added on the home screen, that have a credit-card phone number, and
 * that have no stored reminder yet. The user picks a bank, repayment day, lead days, time and
 * message style, each shown as the text of a TextView. saveTipInfo reads those texts back, stores
 * the reminder, and schedules a local notification keyed by the bank id. It then appends the bank
 * name to the "&&"-joined list of banks with reminders and closes the screen. onCreate must run
 * initClass before initData, because initData needs the DAOs and cache, and initData must run
 * before any click, because the click handlers read tipModel and SELECT_BANK.
 */
package com.cn7782.allbank.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn7782.allbank.BaseActivity;
import com.cn7782.allbank.BaseApplication;
import com.cn7782.allbank.R;
import com.cn7782.allbank.constrant.CreditCardTipConstants;
import com.cn7782.allbank.dao.impl.AddBankDaoImpl;
import com.cn7782.allbank.dao.impl.BankDaoImpl;
import com.cn7782.allbank.model.Bank;
import com.cn7782.allbank.model.CreditCardTip;
import com.cn7782.allbank.model.HomeAddBankModel;
import com.cn7782.allbank.model.TipModel;
import com.cn7782.allbank.util.ACache;
import com.cn7782.allbank.util.AlarmDateSetUtil;
import com.cn7782.allbank.util.AlarmSetUtil;
import com.cn7782.allbank.util.SharepreferenceUtil;
import com.cn7782.allbank.util.ToastUtil;
import com.cn7782.allbank.util.log.LogUtil;
import com.cn7782.allbank.view.TimePicker;
import com.cn7782.allbank.view.TimePickerDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class HomeCreditCardTipActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "coder";
	private Context context = this;
	private TextView hh_bank;
	private ImageView bank_triangle;
	private TextView hh_date;
	private TextView tip_before;
	private TextView tip_time;
	private TextView tip_style;
	private Button tip_save_btn;
	private Button tip_cancel_btn;
	private ACache aCache;
	private BankDaoImpl bankDaoImpl;
	private AddBankDaoImpl addBankDaoImpl;
	private List<HomeAddBankModel> selectedList;
	private List<TipModel> tipModel;
	/**
	 * Bank names offered in the picker, in the same order as tipModel. An empty array means every
	 * eligible added bank already has a reminder.
	 */
	public CharSequence[] SELECT_BANK = null;
	private String currentBankName = "";
	private StringBuffer queryNameSB = new StringBuffer();
	private StringBuffer queryDescSB = new StringBuffer();
	private Bank currentBank;

	// 配置时间
	private int mHour = 9; // 默认设为9点
	private int mMinute = 0;
	Calendar calendar = null;

	/**
	 * Zero-pads the chosen time to HH:mm (hour 9, minute 5 gives "09:05"), which is the text
	 * setAlarmTip later passes to AlarmDateSetUtil. It also keeps the values so the picker reopens
	 * at the last choice.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			String hour;
			String min;
			if (hourOfDay < 10) {
				hour = "0" + hourOfDay;
			} else {
				hour = "" + hourOfDay;
			}
			if (minute < 10) {
				min = "0" + minute;
			} else {
				min = "" + minute;
			}
			mHour = hourOfDay;
			mMinute = minute;
			tip_time.setText(hour + ":" + min);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: the DAOs and cache must exist before initData, and the views must
		// exist before listeners are attached.
		setContentLayout(R.layout.creditcard_tip);
		initClass();
		findViewById();
		setListener();
		initData();
	}

	private void initClass() {
		aCache = ACache.get(context);
		bankDaoImpl = new BankDaoImpl(context);
		addBankDaoImpl = new AddBankDaoImpl(context);
		// 设置默认时间
		calendar = Calendar.getInstance();
		mHour = calendar.get(Calendar.HOUR_OF_DAY);
		mMinute = calendar.get(Calendar.MINUTE);
	}

	private void findViewById() {
		hh_bank = (TextView) findViewById(R.id.hh_bank_name);
		bank_triangle = (ImageView) findViewById(R.id.bank_triangle);
		bank_triangle.setVisibility(View.VISIBLE);
		hh_date = (TextView) findViewById(R.id.hh_date);
		tip_before = (TextView) findViewById(R.id.tip_before);
		tip_time = (TextView) findViewById(R.id.tip_time);
		tip_style = (TextView) findViewById(R.id.tip_style);
		tip_save_btn = (Button) findViewById(R.id.tip_save_btn);
		tip_cancel_btn = (Button) findViewById(R.id.tip_cancel_btn);
		setTitle("还款提醒设置");
	}

	private void setListener() {
		getBtnLeft().setOnClickListener(this);
		getBtnRight().setVisibility(View.GONE);
		hh_bank.setOnClickListener(this);
		hh_date.setOnClickListener(this);
		tip_before.setOnClickListener(this);
		tip_time.setOnClickListener(this);
		tip_style.setOnClickListener(this);
		tip_save_btn.setOnClickListener(this);
		tip_cancel_btn.setOnClickListener(this);
	}

	/**
	 * Builds tipModel from every bank with a credit-card phone number whose name contains the
	 * title of one of the user's added banks. Banks that already have a stored reminder are left
	 * out.
	 */
	private void initData() {
		selectedList = addBankDaoImpl.find(); // 选择的
		// 获取缓存银行
		List<Bank> allBankLists = (List<Bank>) aCache.getAsObject("all_bank");
		// 缓存不存在，从数据库取
		if (allBankLists == null || allBankLists.size() == 0) {
			allBankLists = bankDaoImpl.find();
		}
		LogUtil.i(TAG, "所有银行长度：" + allBankLists.size());
		LogUtil.i(TAG, "选择银行长度：" + selectedList.size());
		tipModel = new ArrayList<TipModel>();
		String seted_bank;

		for (int i = 0; i < allBankLists.size(); i++) {
			// 判断在选择的列表中
			Bank bank = allBankLists.get(i);
			// 是否有信用卡电话，有才可以设置提醒
			String bankCreditTel = bank.getBankCreditTel();
			if (bankCreditTel == null || bankCreditTel.length() == 0) {
				continue;
			}

			for (int j = 0; j < selectedList.size(); j++) {
				// The added-bank title "广东发展银行" is matched as "广发银行", so that the contains test
				// can find it in the bank table's names.
				String tempBankName = selectedList.get(j).getTitle().trim();
				if (tempBankName.equals("广东发展银行")) {
					tempBankName = "广发银行";
				}
				if (bank.getBankName().contains(tempBankName)) {
					// 还没有设置闹钟，则添加
					seted_bank = BaseApplication.preferences.getString(
							bank.getBankName().trim(), "");
					LogUtil.i("ck", "seted bank" + seted_bank);
					if (seted_bank.length() == 0) {
						TipModel model = new TipModel();
						model.setBankName(bank.getBankName());
						model.setBankId(bank.get_ID());
						tipModel.add(model);
					}
				}
			}
		}
		LogUtil.i(TAG, "tipModel：" + tipModel.size());

		List<String> tempList = new ArrayList<String>();
		for (int i = 0; i < tipModel.size(); i++) {
			tempList.add(tipModel.get(i).getBankName());
		}

		LogUtil.i(TAG, "tempList：" + tempList.size());
		// The picker labels are taken from tipModel in order, so a chosen label can be mapped back
		// to its id by getBankId.
		SELECT_BANK = tempList.toArray(new CharSequence[tipModel.size()]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_bank_name:
			// 数组长度为0，提示
			if (SELECT_BANK.length == 0) {
				ToastUtil.showMessage(context, "您添加的银行已经设置过了！请返回查看");
				return;
			}
			selectSample(hh_bank, SELECT_BANK);
			break;
		// 设置返还日期
		case R.id.hh_date:
			selectSample(hh_date, CreditCardTipConstants.HH_DATE);
			break;
		// 设置多少天前提醒
		case R.id.tip_before:
			selectSample(tip_before, CreditCardTipConstants.TIP_BEFORE);
			break;
		// 设置多少点提醒
		case R.id.tip_time:
			// A 24-hour picker that starts at mHour:mMinute, which is either the current time or
			// the last time chosen.
			TimePickerDialog dialog = new TimePickerDialog(this,
					mTimeSetListener, mHour, mMinute, true);
			dialog.show();
			break;
		// 设置提醒风格
		case R.id.tip_style:
			selectSample(tip_style, CreditCardTipConstants.TIP_STYLE);
			break;
		// 保存设置
		case R.id.tip_save_btn:
			saveTipInfo();
			break;
		// The title bar's back button.
		case R.id.btn_left:
			onBackPressed();
			break;
		}
	}

	/**
	 * 弹出选择列表，选择后将内容显示在指定的控件上
	 * 
	 * @param sourceView
	 *            显示选择结果的控件
	 * @param arr
	 *            可选择的内容数组
	 */
	public void selectSample(final TextView sourceView, final CharSequence[] arr) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setItems(arr, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index of the tapped row in arr. The chosen label becomes
						// the view's text, and saveTipInfo reads that text back as the setting.
						sourceView.setText(arr[which]);
					}
				});
		builder.show();
	}

	/**
	 * currentBank must be filled in before setAlarmTip, which reads its name and id. The steps run
	 * in this order: store the reminder, schedule the alarm, record the bank name, finish.
	 */
	public void saveTipInfo() {
		currentBank = new Bank();
		String bankName = hh_bank.getText().toString();
		// The id is 0 when no tipModel name is found in the text, for example before any bank is
		// chosen.
		int bankId = getBankId(bankName);
		currentBank.set_ID(bankId);
		currentBank.setBankName(bankName);

		String hhDate = hh_date.getText().toString();
		String tipBefore = tip_before.getText().toString();
		String tipDate = tip_time.getText().toString();
		String tipStyle = tip_style.getText().toString();

		if (bankName == null || bankName.length() == 0) {
			Log.i("coder", "银行名字为空");
			if (SELECT_BANK.length == 0) {
				ToastUtil.showMessage(context, "您添加的银行已经设置过了！请返回查看");
			} else {
				ToastUtil.showMessage(context, "请先选择银行");
			}
			return;
		}

		// All four settings are required. Otherwise setAlarmTip would fail to parse the empty
		// text.
		if (hhDate.length() == 0 || tipBefore.length() == 0
				|| tipDate.length() == 0 || tipStyle.length() == 0) {
			Log.i("coder", "没有选择完成");
			ToastUtil.showMessage(context, "请完成设置再保存");
			return;
		}

		// 如果完整，存入缓存，设置提醒
		CreditCardTip cct = new CreditCardTip();
		cct.setBankId(bankId);
		cct.setBankName(bankName.trim());
		cct.setHhDate(hhDate);
		cct.setTipBefore(tipBefore);
		cct.setTipDate(tipDate);
		cct.setTipStyle(tipStyle);
		// 保存信用卡提醒
		SharepreferenceUtil.saveBankCreditCardTip(cct);
		// 设置闹钟
		setAlarmTip(cct);
		// 记录已设置提醒的银行
		HomeCreditCardTipActivity.addString(cct.getBankName());
		finish();
	}

	/**
	 * 根据银行名称搜索银行id
	 * 
	 * @param bankName
	 *            选择的银行名称
	 * @return 选择的银行id
	 */
	public int getBankId(String bankName) {
		// Returns the id of the first tipModel entry whose name is contained in bankName, or 0 if
		// there is none.
		int bankId = 0;
		for (int i = 0; i < tipModel.size(); i++) {
			if (bankName.contains(tipModel.get(i).getBankName())) {
				bankId = tipModel.get(i).getBankId();
				break;
			}
		}
		return bankId;
	}

	/**
	 * 初始化提醒信息
	 */
	private void initTipInfo() {
		String tipInfo = BaseApplication.preferences.getString(currentBank
				.getBankName().trim(), "");
		Log.i(TAG, "提醒信息>>" + tipInfo);
		if (tipInfo != null && tipInfo.length() != 0) {
			// A stored reminder has six "&&"-separated fields. Only the first four (day, lead,
			// time, style) are shown. Any other field count leaves the form unchanged.
			String[] tipInfoArr = tipInfo.split("&&");
			if (tipInfoArr.length == 6) {
				hh_date.setText(tipInfoArr[0]);
				tip_before.setText(tipInfoArr[1]);
				tip_time.setText(tipInfoArr[2]);
				tip_style.setText(tipInfoArr[3]);
				tip_cancel_btn.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 取消提醒
	 */
	private void cancelTipInfo() {
		String bankName = currentBank.getBankName();
		CreditCardTip cct = new CreditCardTip();
		cct.setBankName(bankName);
		Log.i(TAG, "取消闹钟，ID为" + currentBank.get_ID());
		// The notification is identified by the bank id, the same key setAlarmTip uses.
		AlarmSetUtil.cancelLocalNotification(context, currentBank.get_ID()); 
		// 取消信用卡提醒
		SharepreferenceUtil.cancelBankCreditCardTip(cct);
		removeString(bankName);
		finish();
	}

	/**
	 * 设置闹钟提醒
	 * 
	 * @param cct
	 *            信用卡提醒信息
	 */
	private void setAlarmTip(CreditCardTip cct) {
		String hhDate = cct.getHhDate();
		String tipBefore = cct.getTipBefore();
		String tipTime = cct.getTipDate();
		String tipStyle = cct.getTipStyle();

		// 还款日期
		String tempDate = hhDate.substring(2, hhDate.indexOf("日")); // 每月几号
		int date = Integer.parseInt(tempDate);
		Log.i(TAG, "还款日期：" + date);

		// 提前天数
		int day = 0;
		if (tipBefore.contains("当天")) {
			day = 0;
		} else if (tipBefore.contains("提前")) {
			// Only the single character at index 2 is read. For example, 提前3天 gives 3.
			day = Integer.parseInt(tipBefore.substring(2, 3));
		}
		Log.i(TAG, "提前天数：" + day);
		// 当前时间之后的最近的那个时间
		long alarmMillis = AlarmDateSetUtil.getAlarmMillis(date, tipTime, day);

		Log.i(TAG, "提醒日期：" + new Date(alarmMillis).toLocaleString());

		// replaceAll treats its first argument as a regex. The "XX银行" placeholder becomes the bank
		// name, and "xx" becomes the lead-day count.
		tipStyle = tipStyle.replaceAll("XX银行", currentBank.getBankName().trim());
		// 提醒提示语中替换天数
		tipStyle = tipStyle.replaceAll("xx", day + "");
		// When the lead is zero, the styled text is replaced by a fixed "today is the repayment
		// day" message.
		if (day == 0) {
			tipStyle = "今天是" + currentBank.getBankName().trim() + "信用卡还款日!";
		}
		// 取消闹钟，再设置
		AlarmSetUtil.cancelLocalNotification(context, currentBank.get_ID());
		// 设置闹钟
		AlarmSetUtil.setAlarmTime(context, alarmMillis, currentBank.get_ID(),
				tipStyle);
	}

	/**
	 * 在缓存中记录已设置信用卡提醒的银行
	 * 
	 * @param addBank
	 *            添加的银行名称
	 */
	public static void addString(String addBank) {
		String hisStr = SharepreferenceUtil.getBankListTip();
		StringBuffer temp = new StringBuffer();

		if (!Arrays.asList(hisStr.split("&&")).contains(addBank.trim())) {
			// The list is rebuilt from its split parts, each followed by the separator, and the
			// new name is appended last, so no trailing "&&" is left.
			if (hisStr != null && hisStr.trim().length() != 0) {
				String[] arr = hisStr.split("&&");
				for (int i = 0; i < arr.length; i++) {
					temp.append(arr[i]);
					temp.append("&&");
				}
			}
			temp.append(addBank.trim());
			SharepreferenceUtil.saveBankListTip(temp.toString());
		}
	}

	/**
	 * 在缓存中去掉已设置信用卡提醒的银行
	 * 
	 * @param removeBank
	 *            要去掉的银行名称
	 */
	public static void removeString(String removeBank) {
		String hisStr = SharepreferenceUtil.getBankListTip();
		StringBuffer temp = new StringBuffer();

		HashSet<String> set = new HashSet<String>(); // 存入的所有银行
		if (hisStr != null) {
			String[] arr = hisStr.split("&&");
			for (String arrs : arr) {
				set.add(arrs);
			}
		}
		set.remove(removeBank); // 去掉要删除的银行
		if (set != null | !set.isEmpty()) {
			Object[] objects = set.toArray();
			for (int index = 0; index < objects.length; index++) {
				// The separator goes between elements only, never after the last one.
				if (index != objects.length - 1) {
					temp.append(objects[index].toString());
					temp.append("&&");
				} else {
					temp.append(objects[index].toString());
				}
			}
		}
		SharepreferenceUtil.saveBankListTip(temp.toString());
	}
}
