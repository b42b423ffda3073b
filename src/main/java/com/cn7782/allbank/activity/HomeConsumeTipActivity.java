/*
 * Edits one debit reminder. The user picks a reminder category, a debit day, how many days ahead
 * to remind, a time and a message style, each from a pick-list or a time dialog. onCreate wires
 * the views and listeners, then initData builds the category choices from the tipType extra; this
 * has to happen before any category click reads SELECT_CONSUME_TIP. Saving runs saveTipInfo,
 * getBankId, SharepreferenceUtil, setAlarmTip and addString in that order, then finishes. The
 * static addString and removeString keep the stored category list as names joined by "&&".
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
import com.cn7782.allbank.constrant.ConsumeTipConstants;
import com.cn7782.allbank.dao.impl.AddBankDaoImpl;
import com.cn7782.allbank.dao.impl.BankDaoImpl;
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

public class HomeConsumeTipActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "coder";

	private Context context = HomeConsumeTipActivity.this;

	private ImageView bank_triangle;

	private TextView hh_bank;

	private TextView hh_date;

	private TextView tip_before;

	private TextView tip_time;

	private TextView tip_style;

	private Button tip_save_btn;

	private Button tip_cancel_btn;

	private List<TipModel> tipModel;

	private List<HomeAddBankModel> selectedList;

	private BankDaoImpl bankDaoImpl;

	private ACache aCache;

	private AddBankDaoImpl addBankDaoImpl;

	/**
	 * Category labels still offered in the picker. It is null until initData runs, and it is empty
	 * when the tipType extra is absent or already names every type.
	 */
	public CharSequence[] SELECT_CONSUME_TIP = null;

	public CharSequence[] SELECT_CONSUME_INFO = null;

	private String consumeType = "";

	private StringBuffer queryNameSB = new StringBuffer();

	private StringBuffer queryDescSB = new StringBuffer();

	static final int TIME_DIALOG_ID = 0;

	/**
	 * Hour and minute the time dialog opens at. initClass replaces the 9:00 defaults with the
	 * current time, and each picked time replaces them again.
	 */
	private int mHour = 9;

	private int mMinute = 0;

	Calendar calendar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.consume_tip);
		initClass(); // 初始化数据实例化
		findViewById(); // 初始化所有控件
		setListener(); // 设置监听器
		initData(); // 初始化数据
		initTipInfo(); // 初始化已有的提醒设置
	}

	/**
	 * 初始化数据
	 */
	private void initClass() {
		aCache = ACache.get(context);
		bankDaoImpl = new BankDaoImpl(context);
		addBankDaoImpl = new AddBankDaoImpl(context);
		calendar = Calendar.getInstance();
		mHour = calendar.get(Calendar.HOUR_OF_DAY);
		mMinute = calendar.get(Calendar.MINUTE);

	}

	/**
	 * 初始化所有控件
	 */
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
		setTitle("扣款提醒设置");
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

	private void initData() {
		List<String> lastArr = new ArrayList<String>();
		List<String> consumeArr = Arrays
				.asList(ConsumeTipConstants.CONSUMET_TIP_TYPE_ARR);
		// Without the tipType extra, lastArr stays empty, so a category click shows the all-set
		// toast instead of a list.
		if (getIntent().hasExtra("tipType")) {
			ArrayList<String> typeList = getIntent().getStringArrayListExtra(
					"tipType");
			for (int i = 0; i < consumeArr.size(); i++) {
				// 如果信用卡列表已经添加过提醒，那么在添加提醒时的列表中不显示
				if (!typeList.contains(consumeArr.get(i))) {
					lastArr.add(consumeArr.get(i));
				}
			}
		}
		// Keeps the constant array's order: types A, B, C with B already listed give [A, C].
		SELECT_CONSUME_TIP = lastArr.toArray(new CharSequence[lastArr.size()]);
	}

	@Override
	public void onClick(View item) {
		switch (item.getId()) {
			// 选择扣款类别
			case R.id.hh_bank_name:
				// An empty array would open an empty dialog, so a toast is shown instead.
				if (SELECT_CONSUME_TIP.length == 0) {
					ToastUtil.showMessage(context, "所有扣款项已经设置提醒了！请返回查看");
				} else {
					selectSample(hh_bank, SELECT_CONSUME_TIP);
				}
				break;
			// 扣款日
			case R.id.hh_date:
				selectSample(hh_date, ConsumeTipConstants.HH_DATE);
				break;
			// 提前
			case R.id.tip_before:
				selectSample(tip_before, ConsumeTipConstants.TIP_BEFORE);
				break;
			// 时间
			case R.id.tip_time:
				// Opens in 24-hour mode at the last chosen time; the result comes back through
				// mTimeSetListener.
				AlertDialog alertDialog = new TimePickerDialog(context,
						mTimeSetListener, mHour, mMinute, true);
				alertDialog.show();
				break;
			// 风格
			case R.id.tip_style:
				selectSample(tip_style, ConsumeTipConstants.TIP_STYLE);
				break;
			// 保存按钮
			case R.id.tip_save_btn:
				saveTipInfo();
				break;
			// 后退按钮
			case R.id.btn_left:
				onBackPressed();
				break;
		}

	}

	/**
	 * 时间选择器监听
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			String hour;
			String min;
			// Zero-pads both parts, so 9 and 5 become "09:05"; this text is what setAlarmTip later
			// passes on as the alarm time.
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
			// Kept so the next time dialog opens at this choice rather than at the current time.
			mHour = hourOfDay;
			mMinute = minute;
			tip_time.setText(new StringBuilder().append(hour).append(":")
					.append(min).toString());
		}

	};

	public void selectSample(final TextView sourceView,
			final CharSequence[] arr) {
		new AlertDialog.Builder(context).setItems(arr,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the field's text changes; saveTipInfo reads the choice back from
						// the view.
						sourceView.setText(arr[which]);
					}
				}).show();
	}

	/**
	 * 保存扣款信息
	 */
	public void saveTipInfo() {
		String hhDate = hh_date.getText().toString();
		String tipBefore = tip_before.getText().toString();
		String tipDate = tip_time.getText().toString();
		String tipStyle = tip_style.getText().toString();
		String bankName = hh_bank.getText().toString();
		// The category is checked first. The toast tells an empty choice list apart from a choice
		// not yet made.
		if (bankName == null || bankName.length() == 0) {
			Log.i(TAG, "银行名字为空");
			if (SELECT_CONSUME_TIP.length == 0) {
				ToastUtil.showMessage(context, "您添加的银行已经设置过了！请返回查看");
			} else {
				ToastUtil.showMessage(context, "请先选择扣款类别");
			}
		} else {
			// This runs before the other fields are checked. A name missing from the constant map
			// returns null, and unboxing it to int throws NullPointerException.
			int bankId = getBankId(bankName);
			// All four fields must be non-empty; otherwise nothing is saved and the screen stays
			// open.
			if (hhDate.length() != 0 && tipBefore.length() != 0
					&& tipDate.length() != 0 && tipStyle.length() != 0) {
				CreditCardTip cct = new CreditCardTip();
				cct.setBankId(bankId);
				cct.setBankName(bankName.trim());
				cct.setHhDate(hhDate);
				cct.setTipBefore(tipBefore);
				cct.setTipDate(tipDate);
				cct.setTipStyle(tipStyle);
				// Persist first, then schedule the alarm from the same entity, then record the
				// name in the shared list before closing.
				SharepreferenceUtil.saveBankCreditCardTip(cct);
				setAlarmTip(cct);
				HomeConsumeTipActivity.addString(cct.getBankName());
				finish();
			} else {
				Log.i(TAG, "没有选择完成");
				ToastUtil.showMessage(context, "请完成设置再保存");
			}
		}
	}

	public int getBankId(String bankName) {
		return ConsumeTipConstants.getConsumetTipMap().get(bankName);
	}

	private void initTipInfo() {
		String tipInfo = BaseApplication.preferences.getString(consumeType, "");
		Log.i(TAG, "提醒信息>>" + tipInfo);
		if (tipInfo != null && tipInfo.length() != 0) {
			// A stored record has six "&&"-separated parts. Only the first four (debit day, days
			// ahead, time, style) fill the form, and any other part count leaves the form blank.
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

	private void cancelTipInfo() {
		String bankName = consumeType;
		CreditCardTip cct = new CreditCardTip();
		cct.setBankName(bankName);
		Log.i(TAG, "取消闹钟，ID为" + getBankId(bankName));
		AlarmSetUtil.cancelLocalNotification(context, getBankId(bankName));
		SharepreferenceUtil.cancelBankCreditCardTip(cct);
		HomeConsumeTipActivity.removeString(bankName);
		finish();
	}

	/**
	 * 设置定时提醒
	 * 
	 * @param cct
	 *            消费提醒实体
	 */
	private void setAlarmTip(CreditCardTip cct) {
		String hhDate = cct.getHhDate();
		String tipBefore = cct.getTipBefore();
		String tipTime = cct.getTipDate();
		String tipStyle = cct.getTipStyle();
		String tipType = cct.getBankName();
		int tipId = cct.getBankId();
		// Takes the characters from index 2 up to "日" as the day of month: a label with two
		// leading characters followed by "15日" yields 15.
		int date = Integer.parseInt(hhDate
				.substring(2, hhDate.indexOf("日")));
		Log.i(TAG, "扣款日期：" + date);
		int day = 0;
		if (tipBefore.contains("当天")) {
			day = 0;
		} else if (tipBefore.contains("提前")) {
			// Reads only the single character at index 2, so one-digit counts parse: "提前3天" gives
			// 3.
			day = Integer.parseInt(tipBefore.substring(2, 3));
		}
		Log.i(TAG, "提前天数：" + day);
		long timeMillis = AlarmDateSetUtil.getAlarmMillis(date, tipTime, day);

		Log.i(TAG, "提醒日期：" + new Date(timeMillis).toLocaleString());
		// replaceAll takes a regex. "XX" becomes the category name and "xx" the day count, so 3
		// days ahead turns "xx" into "3".
		tipStyle = tipStyle.replaceAll("XX", tipType);
		tipStyle = tipStyle.replaceAll("xx", day + "");
		// A same-day reminder drops the chosen style and uses a fixed message.
		if (day == 0) {
			tipStyle = "今天是" + tipType + "的扣款日!";
		}
		LogUtil.i(TAG, "扣款提醒内容：" + tipStyle);
		LogUtil.i(TAG, "扣款闹钟ID：" + tipId);
		// Cancels under the same id before setting, so saving a category again reuses its alarm
		// id.
		AlarmSetUtil.cancelLocalNotification(context, tipId);
		AlarmSetUtil.setAlarmTime(context, timeMillis, tipId, tipStyle);
	}

	/**
	 * Adds a category name to the stored "&&"-joined list unless it is already there; the existing
	 * entries are re-split and re-joined before the new name is appended.
	 */
	public static void addString(String addBank) {
		String hisStr = SharepreferenceUtil.getBankListTip();
		StringBuffer temp = new StringBuffer();
		// This is a substring test on the whole stored string, so a name contained in any stored
		// text counts as present and nothing is written.
		if (!hisStr.contains(addBank.trim())) {
			if (hisStr != null && hisStr.trim().length() != 0) {
				String[] arr = hisStr.split("&&");
				for (int i = 0; i < arr.length; i++) {
					temp.append(arr[i]).append("&&");
				}
			}
			temp.append(addBank.trim());
			SharepreferenceUtil.saveBankListTip(temp.toString());
		}
	}

	/**
	 * Removes a category name from the stored "&&"-joined list and writes the remainder back.
	 */
	public static void removeString(String removeBank) {
		String hisStr = SharepreferenceUtil.getBankListTip();
		StringBuffer temp = new StringBuffer();
		// The set collapses duplicates and loses order: "A&&B&&C" minus B may come back as "C&&A".
		HashSet<String> set = new HashSet<String>();
		if (hisStr != null) {
			String[] arr = hisStr.split("&&");
			for (String arrs : arr) {
				set.add(arrs);
			}
		}

		set.remove(removeBank);
		if (set != null | !set.isEmpty()) {
			Object[] objects = set.toArray();
			for (int index = 0; index < objects.length; index++) {
				if (index != objects.length - 1) {
					temp.append(objects[index].toString());
					temp.append("&&");
				} else {
					temp.append(objects[index].toString());
				}
			}
		}
		// Writes even when the set is empty, leaving no names stored once the last one is removed.
		SharepreferenceUtil.saveBankListTip(temp.toString());
	}
}
