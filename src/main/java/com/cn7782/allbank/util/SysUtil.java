/*
 * Device and app information helpers: a stable device id, the app's version name, and the phone
 * model and Android release from Build. getUniqueId reads the shared preferences held by
 * BaseApplication, so those must be set up before it is called.
 */
package com.cn7782.allbank.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.cn7782.allbank.BaseApplication;
import com.cn7782.allbank.constrant.PreferenceConstant;

import java.util.UUID;

public class SysUtil {

	/**
	 * 设备唯一标识: 手机的 IMEI; 取不到时用一次生成并保存在偏好 deviceImei 中的标识, 以后始终相同。
	 */
	public static String getUniqueId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();
		} catch (Exception e) {
			// 无权限或无电话模块
		}
		// An id shorter than three characters after trimming counts as missing, and the preference
		// fallback is used instead.
		if (id != null && id.trim().length() >= 3) {
			return id.trim();
		}
		SharedPreferences preferences = BaseApplication.preferences;
		id = preferences.getString(PreferenceConstant.DEV_IMEI, "");
		if (id.length() < 3) {
			// A random UUID with its dashes removed gives 32 hex characters, which passes the
			// length check on later calls.
			id = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString(PreferenceConstant.DEV_IMEI, id).commit();
		}
		return id;
	}

	/** 应用版本名 */
	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** 手机品牌型号 */
	public static String getPhoneBrand() {
		return Build.MODEL;
	}

	/** 系统版本号 */
	public static String getAndroidVersionNumber() {
		return Build.VERSION.RELEASE;
	}
}
