/*
 * Rebuilds credit-card reminder alarms, for example after a boot broadcast. Stored bank ids are
 * read from SharepreferenceUtil, each bank's six-field record becomes a CreditCardTip, and
 * setAlarmTip works out the trigger time and message text before replacing that bank's alarm
 * through AlarmSetUtil. resetAllAlarm is public and static, so it can also be called without a
 * broadcast.
 */
package com.cn7782.allbank.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cn7782.allbank.model.CreditCardTip;
import com.cn7782.allbank.util.AlarmDateSetUtil;
import com.cn7782.allbank.util.AlarmSetUtil;
import com.cn7782.allbank.util.SharepreferenceUtil;

/**
 * 开机启动 接收器
 */
public class BootReceiver extends BroadcastReceiver{

	private static final String TAG = "coder";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		//启动AlarmReceiver服务
		 Intent myIntent=new Intent(context, AlarmReceiver.class);
		 // Starts the AlarmReceiver component as a service before the alarms are rebuilt.
		 context.startService(myIntent);
		 //重新创建所有的提醒
		 resetAllAlarm(context);
	}

	/**重新创建所有的提醒
	 * @param context
	 */
	public static void resetAllAlarm(Context context) {
		// The stored list holds names joined by "&&"; a lone name has no "&&". For example,
		// "3&&5" splits into ["3","5"].
		String bankListTip = SharepreferenceUtil.getBankListTip();
		// No stored list means there is nothing to rebuild.
		if(bankListTip == null){
			return;
		}
		String [] bankArr = bankListTip.split("&&");
		// An empty stored string splits into a single empty element, and that case returns here.
		if(bankArr == null || bankArr[0].length() == 0){
			return;
		}
		for(int i = 0;i<bankArr.length;i++){
			String id = bankArr[i];
			String str = SharepreferenceUtil.getBankCreditCardTip(id);
			if(str == null || str.length() == 0){
				continue;
			}
			String[] strs = str.split("&&");
			// A record must hold exactly six "&&" fields: repayment date, lead text, time, message
			// template, bank id and bank name. Records with any other count are skipped. A
			// non-numeric bank id throws NumberFormatException, which ends the whole loop.
			if(strs.length == 6){
				String hhDate = strs[0];
				String tipBefore = strs[1];
				String tipTime = strs[2];
				String tipStyle = strs[3];
				int bankId = Integer.parseInt(strs[4]);
				String bankName = strs[5];
				CreditCardTip cct = new CreditCardTip();
				cct.setHhDate(hhDate);
				cct.setTipBefore(tipBefore);
				cct.setTipDate(tipTime);
				cct.setTipStyle(tipStyle);
				cct.setBankId(bankId);
				cct.setBankName(bankName);
				setAlarmTip(context, cct);
			}

		}
		
	}
	
	
	private static void setAlarmTip(Context context,CreditCardTip cct) {
		int bankId = cct.getBankId();
		String bankName = cct.getBankName();
		String hhDate = cct.getHhDate();
		String tipBefore = cct.getTipBefore();
		String tipTime = cct.getTipDate();
		String tipStyle = cct.getTipStyle();
		// Takes the characters from index 2 up to the first "日"; a value whose third and fourth
		// characters are "15", followed by "日", gives 15. If "日" is absent, indexOf returns -1 and
		// substring throws.
		int date = Integer.parseInt(hhDate.substring(2, hhDate.indexOf("日")));
		Log.i(TAG, "还款日期："+date);
		//提前天数
		int day = 0;
		if(tipBefore.contains("当天")){
			day = 0;
		}else if(tipBefore.contains("提前")){
			// Reads only the single character at index 2, so "提前3天" gives 3. Lead text that
			// matches neither branch leaves day at 0.
			day = Integer.parseInt(tipBefore.substring(2, 3));
		}
		Log.i(TAG, "提前天数："+day);
		//闹钟提醒日期
		long timeMillis = AlarmDateSetUtil.getAlarmMillis(date, tipTime, day);
		Log.i(TAG, "闹钟相隔毫秒："+timeMillis);
		//提醒内容
		tipStyle = tipStyle.replaceAll("XX银行", bankName);
		tipStyle = tipStyle.replaceAll("XX", bankName);
		tipStyle = tipStyle.replaceAll("xx", day+"");
		
		//1.首先取消之前的闹钟
		AlarmSetUtil.cancelLocalNotification(context, bankId);
		
		// The cancel above and this call both use bankId, so each bank's reminder is cancelled
		// before it is set again.
		AlarmSetUtil.setAlarmTime(context, timeMillis, bankId, tipStyle);
		
	}
	
}
