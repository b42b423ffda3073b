/*
 * Schedules and cancels a repeating wake-up alarm that broadcasts a fixed action carrying a title
 * extra. The alarmId serves as the PendingIntent request code, so each id names its own alarm.
 */
package com.cn7782.allbank.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmSetUpdateUtil {
	private static final String TAG = "coder";

	public static void setAlarmTime(Context context, long timeInMillis,
			int alarmId, String title) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.cn7782.allbank.android.alarmeceiver.action");
		intent.putExtra("title", title);
		// FLAG_CANCEL_CURRENT drops any earlier pending intent with the same id, so the new title
		// is the one that is delivered.
		PendingIntent sender = PendingIntent.getBroadcast(context, alarmId, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// The alarm repeats every 20 days: 20 × 86,400,000 = 1,728,000,000 ms.
		long alarmInterval = 20L*24*60*60*1000;
		am.setRepeating(AlarmManager.RTC_WAKEUP, timeInMillis, alarmInterval,
				sender);
		Log.i(TAG, "开始闹钟 id为" + alarmId);
	}

	public static void cancelLocalNotification(Context context, int alarmId) {
		Log.i(TAG, "取消闹钟 id为" + alarmId);
		Intent intent = new Intent("com.cn7782.allbank.android.alarmeceiver.action");
		// Only the action and the request code have to match the scheduled intent; extras play no
		// part in the match.
		PendingIntent sender = PendingIntent.getBroadcast(context, alarmId, intent,
				0);
		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(sender);
	}
}
