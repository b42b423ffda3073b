/*
 * Receiver that writes one fixed info log line for each broadcast it gets, reading neither context
 * nor intent.
 */
package com.cn7782.allbank.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ScreenUnlockReceiver extends BroadcastReceiver {
	private static final String TAG = "coder";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG,"screenunlockreceiver");
	}
}
