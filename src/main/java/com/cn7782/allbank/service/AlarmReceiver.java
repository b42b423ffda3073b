/*
 * Turns each reminder alarm broadcast into a TipActivity launch and forwards the title extra when
 * it is present.
 */
package com.cn7782.allbank.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn7782.allbank.activity.TipActivity;

/**
 * 提醒闹钟的接收器（action：com.cn7782.allbank.android.alarmeceiver.action），
 * 闹钟到点时弹出TipActivity，显示闹钟带来的title。
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent tipIntent = new Intent(context, TipActivity.class);
		// A receiver has no activity task of its own, so NEW_TASK is required to start an activity
		// from here.
		tipIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (intent.hasExtra("title")) {
			tipIntent.putExtra("title", intent.getStringExtra("title"));
		}
		context.startActivity(tipIntent);
	}
}
