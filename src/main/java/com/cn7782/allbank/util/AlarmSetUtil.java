/*
 * Schedules and cancels a repeating wake-up alarm keyed by alarmId, broadcasting a fixed action
 * with a title extra. It repeats once per month length and logs the first trigger time.
 */
package com.cn7782.allbank.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cn7782.allbank.util.log.LogUtil;

import java.util.Date;

public class AlarmSetUtil {
	private static final String TAG = "coder";

	public static void setAlarmTime(Context context, long timeInMillis,
			int alarmId, String title) {
		LogUtil.i("ck", "正确闹钟时间："+new Date(timeInMillis).toLocaleString());
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.cn7782.allbank.android.alarmeceiver.action");
		intent.putExtra("title", title);
		PendingIntent sender = PendingIntent.getBroadcast(context, alarmId, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// The interval is the current month's day count, taken when the alarm is scheduled. For
		// example, a 30-day month gives 30 × 86,400,000 = 2,592,000,000 ms, and that value stays
		// fixed for later months of other lengths.
		long alarmInterval = AlarmDateSetUtil.getCurrentMonthLastDay()*1000L*60*60*24;
		am.setRepeating(AlarmManager.RTC_WAKEUP, timeInMillis, alarmInterval,
				sender);
		Log.i(TAG, "开始闹钟 id为" + alarmId);
	}

	public static void cancelLocalNotification(Context context, int alarmId) {
		Log.i(TAG, "取消闹钟 id为" + alarmId);
		Intent intent = new Intent("com.cn7782.allbank.android.alarmeceiver.action");
		// The action and request code must match those used in setAlarmTime, or the cancel finds
		// no alarm.
		PendingIntent sender = PendingIntent.getBroadcast(context, alarmId, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(sender);
	}
}
