/*
 * Lists the string keys under which app settings and state are stored: first-start and first-visit
 * flags, the last called number and bank, location, device id and screen metrics.
 */
package com.cn7782.allbank.constrant;

/**
 * 
 * Filename: PreferenceConstant.java Description:偏好键值
 * 
 */
public interface PreferenceConstant {
	/**
	 * Changing this string changes the key looked up, so a flag saved under the earlier string is
	 * no longer found.
	 */
	public static final String IS_FIRST_START = "is_first_start_V37"; // 区分是否为第一次启动应用

	public static final String MAINPAGE_ISFIRST = "mainpage_isfirst";

	public static final String DETAILPAGE_ISFIRST = "detailpage_isfirst";

	public static final String BJPAGE_ISFIRST = "bjpage_isfirst";

	public static final String HIS_CALL_PHONENUMBER = "history_call_phoneNumber";

	public static final String ISCALLCREDIT = "iscallcredit";

	public static final String HIS_CALL_BANKNAME = "his_call_bankname";

	public static final String LAT = "lat";

	public static final String LNG = "lng";

	public static final String CITY_NAME = "city_name";

	public static final String PROVINCE_NAME = "province_name";

	public static final String DEV_IMEI = "deviceImei";

	public static final String WIDTHPIXELS = "widthPixels";

	public static final String HEIGHTPIXELS = "heightPixels";

	public static final String DENSITYDPI = "densitydpi";

	public static final String ISQUERY_URL_INFO = "isquery_url_info";

	public static final String MARTIXTYPE = "martixtype";
}
