// Stand-in for Umeng update's UmengUpdateAgent (an outside update service). There is no update
// server: a check always finds no update, and the answer reaches the listener registered when it
// arrives (on the main thread, after update() returns), as the service's answer would.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	/** The service's status code for "no update". */
	private static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener updateListener;
	private static boolean updateAutoPopup = true;
	private static boolean updateOnlyWifi = true;

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateListener != null) {
					UpdateResponse response = new UpdateResponse();
					response.hasUpdate = false;
					updateListener.onUpdateReturned(STATUS_NO_UPDATE, response);
				}
			}
		});
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
