// Stand-in for Umeng update's UmengUpdateAgent (an outside update service). There is no update
// server and no newer build: a check always finds no update, and the answer reaches the listener
// registered when it arrives (on the main thread, after update() returns), as the service's does.
// With no update there is nothing to pop up or download, so the other settings change nothing.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	/** The service's status code for "no update". */
	private static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener updateListener;

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateListener != null) {
					updateListener.onUpdateReturned(STATUS_NO_UPDATE, new UpdateResponse());
				}
			}
		});
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
