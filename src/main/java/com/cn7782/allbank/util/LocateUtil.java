/*
 * Checks whether location is switched on. It returns true when either the GPS or the network
 * provider is enabled, and false only when both are off.
 */
package com.cn7782.allbank.util;

import android.content.Context;
import android.location.LocationManager;

public class LocateUtil {

	/** GPS 或网络定位是否已打开 */
	public static boolean isLocateEnabled(Context context) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
