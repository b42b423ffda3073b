// Stand-in for Umeng analytics' MobclickAgent (an outside statistics service): sessions and
// error reporting are not sent anywhere; events are only written to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		Log.d(TAG, "event " + eventId + " " + map);
	}
}
