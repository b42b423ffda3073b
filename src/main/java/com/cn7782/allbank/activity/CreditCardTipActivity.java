/*
 * Lets the user set or cancel a monthly reminder for one bank, passed in the intent as a
 * serialized Bank: a card repayment reminder or, for names in the consume-tip list, a deduction
 * reminder. onCreate wires the views, reads the bank, then fills the fields from a saved
 * '&&'-joined record if the bank is also in the stored reminder list. Date, advance days and
 * message template are picked from constant arrays through selectSample, and the time comes from a
 * picker that keeps mHour and mMinute in step with its label. Saving writes the record to
 * preferences, schedules an alarm keyed by the bank ID and adds the name to the '&&'-joined list.
 * Cancelling removes the alarm, the record and the list entry, and both then finish the screen.
 */
package com.cn7782.allbank.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cn7782.allbank.BaseActivity;
import com.cn7782.allbank.R;
import com.cn7782.allbank.constrant.ConsumeTipConstants;
import com.cn7782.allbank.constrant.CreditCardTipConstants;
import com.cn7782.allbank.constrant.GlobalConstant;
import com.cn7782.allbank.model.Bank;
import com.cn7782.allbank.model.CreditCardTip;
import com.cn7782.allbank.util.AlarmDateSetUtil;
import com.cn7782.allbank.util.AlarmSetUtil;
import com.cn7782.allbank.util.SharepreferenceUtil;
import com.cn7782.allbank.util.ToastUtil;
import com.cn7782.allbank.util.log.LogUtil;
import com.cn7782.allbank.view.TimePicker;
import com.cn7782.allbank.view.TimePickerDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

public class CreditCardTipActivity extends BaseActivity implements View.OnClickListener{
	private Context context = this;
	private static final String TAG = "coder";
	private Bank currentBank;
	private TextView hh_bank,hh_date,tip_before,tip_time,tip_style,tip_type;
	private String currentBankName = "";
	private StringBuffer queryNameSB = new StringBuffer();
	private StringBuffer queryDescSB = new StringBuffer();
	private Button tip_save_btn,tip_cancel_btn;
	
	/**
	 * These start at 9:00, but initClass replaces them with the current time and initTipInfo with
	 * a saved time, so the time picker opens at that value.
	 */
	private int mHour = 9;
    private int mMinute = 0;
	Calendar calendar = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.creditcard_tip);
		// The order matters: views must be found before listeners and intent data touch them, and
		// getIntentData must set currentBank before initTipInfo reads its name.
		initClass();

		findViewById();
		setListener();
		getIntentData();
		initTipInfo();
	}
	
	private void initClass() {
		calendar = Calendar.getInstance();
		mHour = calendar.get(Calendar.HOUR_OF_DAY);
		mMinute = calendar.get(Calendar.MINUTE);
	}


	private void findViewById() {
		hh_bank = (TextView) findViewById(R.id.hh_bank_name);
		hh_date = (TextView) findViewById(R.id.hh_date);
		tip_before = (TextView) findViewById(R.id.tip_before);
		tip_time = (TextView) findViewById(R.id.tip_time);
		tip_style = (TextView) findViewById(R.id.tip_style);
		tip_type = (TextView) findViewById(R.id.tip_type);
		tip_save_btn = (Button) findViewById(R.id.tip_save_btn);
		tip_cancel_btn = (Button) findViewById(R.id.tip_cancel_btn);
	}
	
	private void setListener() {
		getBtnLeft().setOnClickListener(this);
		getBtnRight().setVisibility(View.INVISIBLE);
		hh_date.setOnClickListener(this);
		tip_before.setOnClickListener(this);
		tip_time.setOnClickListener(this);
		tip_style.setOnClickListener(this);
		tip_save_btn.setOnClickListener(this);
		tip_cancel_btn.setOnClickListener(this);
	}
	
	/**获取从Intent中传入的参数**/
	private void getIntentData() {
		Intent intent = getIntent();
		if(intent.hasExtra("data")) {
			currentBank = (Bank) intent.getSerializableExtra("data");
			currentBankName = currentBank.getBankName();
			queryNameSB.append(currentBankName.trim());
			LogUtil.trace(Log.DEBUG, TAG, "currentBank:" + currentBank.toString());
		}
		
		
		// A name listed in the consume-tip constants switches the screen to deduction wording, and
		// the same test in onClick picks the matching template list for tip_style.
		if(Arrays.asList(ConsumeTipConstants.CONSUMET_TIP_TYPE).contains(currentBank.getBankName())) {
			setTitle(currentBank.getBankName().trim() + "扣款提醒");
			tip_type.setText("扣款类别");
			hh_date.setHint("扣款日期");
		} else {
			setTitle(currentBank.getBankName().trim() + "还款提醒");
		}
		
		hh_bank.setText(currentBank.getBankName());
		Log.i(TAG, currentBank.get_ID()+"");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_date:
			selectSample(hh_date, CreditCardTipConstants.HH_DATE);
			break;
		case R.id.tip_before:
			selectSample(tip_before, CreditCardTipConstants.TIP_BEFORE);
			break;
		case R.id.tip_time:
			// The picker opens in 24-hour mode at the last known hour and minute.
			AlertDialog dialog = new TimePickerDialog(context, mTimeSetListener ,mHour, mMinute, true);
	          dialog.show();
			break;
		case R.id.tip_style:
			if(Arrays.asList(ConsumeTipConstants.CONSUMET_TIP_TYPE).contains(currentBank.getBankName())) {
				selectSample(tip_style, ConsumeTipConstants.TIP_STYLE);
			} else {
				selectSample(tip_style, CreditCardTipConstants.TIP_STYLE);
			}
			break;
		case R.id.tip_save_btn:
			saveTipInfo();
			break;
		case R.id.tip_cancel_btn:
			cancelTipInfo();
			break;
		case R.id.btn_left:
			onBackPressed();
			
		default:
			break;
		}
	}
	
	/**列表选择**/
	public void selectSample(final TextView sourceView,final CharSequence[] arr) {
		new AlertDialog.Builder(context).setItems(arr, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sourceView.setText(arr[which]);	
			}
		} ).show();
	}
	
	public void saveTipInfo() {
		
		int bankId = currentBank.get_ID();
		
		String bankName = currentBank.getBankName();
		String hhDate = hh_date.getText().toString();
		String tipBefore = tip_before.getText().toString();
		String tipDate = tip_time.getText().toString();
		String tipStyle = tip_style.getText().toString();
		// Validation stops silently when the bank has no name, and with a toast when any of the
		// four choices is still empty; nothing is stored in either case.
		if(bankName == null || bankName.length() == 0) {
			Log.i(TAG, "银行名字为空");
			return;
		}
		
		if(hhDate.length() == 0 || tipBefore.length() == 0 || tipDate.length() == 0 || tipStyle.length() == 0) {
			Log.i(TAG, "没有选择完成");
			ToastUtil.showMessage(context, "请完成设置再保存");
			return;
		}
		
		
		CreditCardTip cct = new CreditCardTip();
		cct.setBankId(bankId);
		cct.setBankName(bankName.trim());
		cct.setHhDate(hhDate);
		cct.setTipBefore(tipBefore);
		cct.setTipDate(tipDate);
		cct.setTipStyle(tipStyle);
		
		// Preferences are written first, then the alarm is rescheduled and the name is appended to
		// the reminder list that initTipInfo and removeString read.
		SharepreferenceUtil.saveBankCreditCardTip(cct);
		setAlarmTip(cct);
		addString(cct.getBankName());
		CreditCardTipActivity.this.finish();
	}
	
	/**初始化已保存的提醒信息**/
	private void initTipInfo() {
		String tipInfo = GlobalConstant.getTipInfo(currentBank.getBankName().trim());
		Log.i(TAG, "提醒信息>>" + tipInfo);
		String bankListTip = SharepreferenceUtil.getBankListTip();
		// The stored record alone is not enough: the bank name must also be in the reminder list,
		// so a bank removed through cancelTipInfo starts with blank fields.
		if(tipInfo == null || tipInfo.length() == 0 || !bankListTip.contains(currentBank.getBankName().trim())) {
			return;
		}
		String [] tipInfoArr = tipInfo.split("&&");
		// Only a record with exactly six '&&'-separated parts is restored, with parts 0 to 3
		// holding date, advance, time and template. The time must be 'HH:mm' for the parsing
		// below, e.g. '08:30' gives mHour 8 and mMinute 30.
		if(tipInfoArr.length == 6) {
			hh_date.setText(tipInfoArr[0]);
			tip_before.setText(tipInfoArr[1]);
			tip_time.setText(tipInfoArr[2]);
			tip_style.setText(tipInfoArr[3]);
			
			tip_cancel_btn.setVisibility(View.VISIBLE);
			String time = tipInfoArr[2];
			mHour = Integer.parseInt(time.split(":")[0]);
			mMinute =  Integer.parseInt(time.split(":")[1]);
		}
	}
	
	private void cancelTipInfo() {
		// The name passed through modifyName is the key for both the preference record and the
		// list entry. The alarm is cancelled by bank ID, the same ID setAlarmTip uses.
		String bankName = GlobalConstant.modifyName(currentBank.getBankName().trim());
		CreditCardTip cct = new CreditCardTip();
		cct.setBankName(bankName);
		Log.i(TAG, "取消闹钟，ID为"+ currentBank.get_ID());
		AlarmSetUtil.cancelLocalNotification(context, currentBank.get_ID());
		SharepreferenceUtil.cancelBankCreditCardTip(cct);
		removeString(bankName);
		CreditCardTipActivity.this.finish();
	}
	
	/**
	 * Appends one trimmed name to the '&&'-joined reminder list unless it is already an entry.
	 * With 'A&&B' stored, adding 'C' rebuilds 'A&&B&&C'; with an empty list the result is just
	 * 'C'.
	 */
	public static void addString(String addBank) {
		StringBuffer temp = new StringBuffer();
		String hisStr = SharepreferenceUtil.getBankListTip();
		// Each stored entry is compared whole, so a name contained in another entry is still added.
		if(Arrays.asList(hisStr.split("&&")).contains(addBank.trim())) {
			return;
		}
		if(hisStr != null && hisStr.trim().length() != 0) {
			String [] arr = hisStr.split("&&");
			for(int i = 0 ; i < arr.length ; i ++) {
				temp.append(arr[i]);
				temp.append("&&");
			}
		}
		temp.append(addBank.trim());
		SharepreferenceUtil.saveBankListTip(temp.toString());
	}
	
	/**
	 * Rebuilds the list through a HashSet, so duplicates collapse and entry order is not kept:
	 * 'A&&B&&C' minus 'B' may come back as 'C&&A'.
	 */
	public static void removeString(String removeBank) {
		String hisStr = SharepreferenceUtil.getBankListTip();
		LogUtil.i("ck", "删除的银行名:" + removeBank);
		LogUtil.i("ck", "提醒信息:" + hisStr);
		// One stored spelling of a bank name is rewritten to the other spelling before the entries
		// are compared.
		if (hisStr.contains("广东发展银行")) {
			hisStr = hisStr.replaceAll("广东发展银行", "广发银行");
		}
		StringBuffer temp = new StringBuffer();
		HashSet<String> set = new HashSet<String>();
		if(hisStr != null) {
			String [] arr = hisStr.split("&&");
			for(String item : arr){
				set.add(item);
			}
		}
		set.remove(removeBank);
		if(set != null | !set.isEmpty()){
			Object[] objects = set.toArray();
			for(int i = 0 ; i < objects.length ; i ++) {
				
				// Separators go only between entries, so no trailing '&&' is written, and an
				// emptied set yields an empty string.
				if (i != objects.length - 1) {
					temp.append(objects[i].toString());
					temp.append("&&");
				} else {
					temp.append(objects[i].toString());
				}
			}
		}
		SharepreferenceUtil.saveBankListTip(temp.toString());
	}
	
	/**
     * 设置闹钟
     * @param cct
     */
    private void setAlarmTip(CreditCardTip cct) {
    	int alarmId = cct.getBankId();
		String hhDate = cct.getHhDate();
		String tipBefore = cct.getTipBefore();
		String tipTime = cct.getTipDate();
		String tipStyle = cct.getTipStyle();
		// The day of month sits between the first two characters and '日', so for a date text of
		// two leading characters followed by '15日' this parses 15.
		int date = Integer.parseInt(hhDate.substring(2,hhDate.indexOf("日")));
		Log.i(TAG, "还款日期：" + date);
		int day = 0;
		if(tipBefore.contains("当天")) {
			day = 0;
		} else if(tipBefore.contains("提前")) {
			// Only the single character after the two-character prefix is read, so advance values
			// are one digit: a text beginning '提前3' gives 3.
			day = Integer.parseInt(tipBefore.substring(2,3));
		}
		LogUtil.i(TAG, "提前天数：" + day);
		
		// The alarm time in milliseconds is computed from the day of month, the 'HH:mm' time text
		// and the number of days in advance.
		long timeMillis = AlarmDateSetUtil.getAlarmMillis(date,tipTime,day);
		LogUtil.i(TAG, "提醒日期：" + (new Date(timeMillis)).toLocaleString());
		
		// IDs below FIRST_ID take the repayment template with its 'XX银行' placeholder, and the
		// others take the deduction template with 'XX'. In both cases 'xx' becomes the advance
		// days, and a same-day reminder replaces the template with a fixed message.
		if (alarmId < ConsumeTipConstants.FIRST_ID) {
			tipStyle = tipStyle.replaceAll("XX银行", currentBank.getBankName().trim());
			tipStyle = tipStyle.replaceAll("xx", day + "");
			if (day == 0) {
				tipStyle = "今天是" + currentBank.getBankName().trim() +"信用卡还款日!";
			}
		} else {
			tipStyle = tipStyle.replaceAll("XX", currentBank.getBankName().trim());
			tipStyle = tipStyle.replaceAll("xx", day + "");
			if (day == 0) {
				tipStyle = "今天是" + currentBank.getBankName().trim() +"扣款日!";
			}
		}
		
		LogUtil.i(TAG, "提醒内容：" + tipStyle);
		LogUtil.i(TAG, "闹钟ID：" + cct.getBankId());
		
		// Each save first cancels any alarm under this bank ID before setting the new one.
		AlarmSetUtil.cancelLocalNotification(context, currentBank.get_ID());
    	AlarmSetUtil.setAlarmTime(context, timeMillis, currentBank.get_ID(), tipStyle);
    }
    
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                	String hour = "";
                	// Hour and minute are zero-padded so the label reads 'HH:mm', e.g. 9 and 5
                	// give '09:05', the form that initTipInfo splits on ':'.
                	if(hourOfDay < 10) {
                		hour += "0" + hourOfDay;
                	} else {
                		hour += "" + hourOfDay;
                	}
                	String hmin = "";
                	if(minute < 10) {
                		hmin += "0" + minute;
                	} else {
                		hmin += "" + minute;
                	}
                    // Keeping mHour and mMinute updated makes the picker reopen at the chosen
                    // time.
                    mHour = hourOfDay;
                    mMinute = minute;
                    tip_time.setText(new StringBuilder().append(hour)
                            .append(":").append(hmin));

                }
            };
}
