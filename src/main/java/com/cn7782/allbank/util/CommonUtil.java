/*
 * Static helpers for the bank and ATM locator screens. They pick marker drawables and label or
 * value texts from a POI name, search type or vote counts, and classify POI names as branch or
 * self-service against a pipe-separated key list. They also post rating submissions, dial a bank
 * and log the call, and estimate distances. The two app-list fetches block on HttpRequest in a new
 * thread and return the raw response to the caller's Handler under the caller's what code.
 */
package com.cn7782.allbank.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cn7782.allbank.BaseApplication;
import com.cn7782.allbank.R;
import com.cn7782.allbank.activity.PoiDetailActivity;
import com.cn7782.allbank.constrant.RequestConstant;
import com.cn7782.allbank.constrant.SearchTypeConstant;
import com.cn7782.allbank.http.AsyncHttpClientUtil;
import com.cn7782.allbank.http.HttpRequest;
import com.cn7782.allbank.model.Bank;
import com.cn7782.allbank.model.BankRate;
import com.cn7782.allbank.model.HisCallModel;
import com.cn7782.allbank.model.MyPoiInfo;
import com.cn7782.allbank.model.PoiRate;
import com.cn7782.allbank.util.log.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class CommonUtil {

	private static final double EARTH_RADIUS = 6378137;// 赤道半径(单位m)

	/**
	 * 检查是SD卡是否存在
	 * 
	 * @return true:存在, false:不存在
	 */
	public static boolean hasSDCard() {
		// True only when the state is exactly MEDIA_MOUNTED, so a read-only mount reports a
		// different state and gives false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

	}


	// 调整一下顺序
	public static List<Bank> getUsedBanks(List<Bank> results) {
		// Fans outward from index 10: 10, 11, 9, 12, 8 and so on, ending with 20 then 0. The input
		// needs at least 21 banks or get throws IndexOutOfBoundsException, and any entries past
		// index 20 are dropped.
		List<Bank> usedBanks = new ArrayList<Bank>();
		usedBanks.add(results.get(10));
		usedBanks.add(results.get(11));
		usedBanks.add(results.get(9));
		usedBanks.add(results.get(12));
		usedBanks.add(results.get(8));
		usedBanks.add(results.get(13));
		usedBanks.add(results.get(7));
		usedBanks.add(results.get(14));
		usedBanks.add(results.get(6));
		usedBanks.add(results.get(15));
		usedBanks.add(results.get(5));
		usedBanks.add(results.get(16));
		usedBanks.add(results.get(4));
		usedBanks.add(results.get(17));
		usedBanks.add(results.get(3));
		usedBanks.add(results.get(18));
		usedBanks.add(results.get(2));
		usedBanks.add(results.get(19));
		usedBanks.add(results.get(1));
		usedBanks.add(results.get(20));
		usedBanks.add(results.get(0));
		return usedBanks;
	}

	/**
	 * 第一次浏览页面＝》存入程序标记
	 */
	public static void savePageFirstFlag(String keyName) {

		// The flag is stored as false under keyName, and commit() writes synchronously before
		// returning.
		SharedPreferences.Editor editor = BaseApplication.getInstance().preferences.edit();
		editor.putBoolean(keyName, false);
		editor.commit();

	}



	public static void setPoiRateTextLableValue(Context context,
			TextView tv_label1, TextView tv_label2, int searchType) {

		// Any searchType other than SEARCH_ATM or SEARCH_BANK leaves both labels unchanged.
		if (searchType == SearchTypeConstant.SEARCH_ATM) {
			tv_label1.setText(context.getString(R.string.poi_atm_label1) + ":");
			tv_label2.setText(context.getString(R.string.poi_atm_label2) + ":");
		} else if (searchType == SearchTypeConstant.SEARCH_BANK) {
			tv_label1.setText(context.getString(R.string.poi_bank_label1) + ":");
			tv_label2.setText(context.getString(R.string.poi_bank_label2) + ":");
		}

	}

	public static void setPoiRateTextViewValue(Context context,
			TextView tv_value1, TextView tv_value2, PoiRate poiRate,
			int searchType) {
		// Each text is the array entry at the index of the largest of that metric's three counts,
		// so each array needs at least three entries. Unlike the label method, every non-ATM type
		// falls to the bank arrays.
		if (searchType == SearchTypeConstant.SEARCH_ATM) {
			String[] poi_atm_value1_array = context.getResources()
					.getStringArray(R.array.poi_atm_value1_array);
			String[] poi_atm_value2_array = context.getResources()
					.getStringArray(R.array.poi_atm_value2_array);

			tv_value1.setText(poi_atm_value1_array[getMaxCountPosition(poiRate
					.getPoi_rate_security_1(), poiRate
					.getPoi_rate_security_2(),
					poiRate.getPoi_rate_security_3())]);

			tv_value2.setText(poi_atm_value2_array[getMaxCountPosition(poiRate
					.getPoi_rate_personflow_1(), poiRate
					.getPoi_rate_personflow_2(),
					poiRate.getPoi_rate_personflow_3())]);

		} else {
			String[] poi_bank_vale1_array = context.getResources()
					.getStringArray(R.array.poi_bank_vale1_array);
			String[] poi_bank_vale2_array = context.getResources()
					.getStringArray(R.array.poi_bank_vale2_array);

			tv_value1.setText(poi_bank_vale1_array[getMaxCountPosition(poiRate
					.getPoi_rate_service_1(), poiRate.getPoi_rate_service_2(),
					poiRate.getPoi_rate_service_3())]);

			tv_value2.setText(poi_bank_vale2_array[getMaxCountPosition(poiRate
					.getPoi_rate_waittime_1(), poiRate
					.getPoi_rate_waittime_2(), poiRate
					.getPoi_rate_waittime_3())]);
		}
	}

	/**
	 * A later count replaces max only when strictly greater, so ties keep the earlier index:
	 * (2,5,5) gives 1 and (0,0,3) gives 2. All zeros return 1, the middle entry. Counts that are
	 * all zero or below but not all zero return 0, since max starts at 0.
	 */
	public static int getMaxCountPosition(int count1, int count2, int count3) {
		if (count1 == 0 && count2 == 0 && count3 == 0) {
			return 1;
		} else {
			int max = 0;
			int position = 0;
			int[] arrays = { count1, count2, count3 };

			for (int i = 0; i < arrays.length; i++) {
				if (arrays[i] > max) {
					max = arrays[i];
					position = i;
				}
			}
			return position;
		}
	}

	public static int getOverLayDrawableResouceIdByPoiName(String poiName,
			int searchType) {

		// Names are tested by substring in the order below, so the first bank found wins. poiName
		// must not be null. A name matching none gets the generic ATM pin for SEARCH_ATM and the
		// bank pin for every other type.
		int resouceId = 0;
		if (poiName.contains("浙商银行")) {
			resouceId = R.drawable.pin01;
		} else if (poiName.contains("徽商银行")) {
			resouceId = R.drawable.pin02;
		} else if (poiName.contains("光大银行")) {
			resouceId = R.drawable.pin02_1;
		} else if (poiName.contains("南京银行")) {
			resouceId = R.drawable.pin03;
		} else if (poiName.contains("渤海银行")) {
			resouceId = R.drawable.pin04;
		} else if (poiName.contains("上海银行")) {
			resouceId = R.drawable.pin05;
		} else if (poiName.contains("华夏银行")) {
			resouceId = R.drawable.pin06;
		} else if (poiName.contains("民生银行")) {
			resouceId = R.drawable.pin07;
		} else if (poiName.contains("中信银行")) {
			resouceId = R.drawable.pin08;
		} else if (poiName.contains("招商银行")) {
			resouceId = R.drawable.pin09;
		} else if (poiName.contains("中国农业银行")) {
			resouceId = R.drawable.pin10;
		} else if (poiName.contains("中国银行")) {
			resouceId = R.drawable.pin11;
		} else if (poiName.contains("建设银行")) {
			resouceId = R.drawable.pin12;
		} else if (poiName.contains("交通银行")) {
			resouceId = R.drawable.pin13;
		} else if (poiName.contains("中国邮政储蓄银行") || poiName.contains("邮政银行")
				|| poiName.contains("邮政储蓄银行")) {
			resouceId = R.drawable.pin14;
		} else if (poiName.contains("中国工商银行")) {
			resouceId = R.drawable.pin15;
		} else if (poiName.contains("上海浦东发展银行") || poiName.contains("浦发银行")) {
			resouceId = R.drawable.pin16;
		} else if (poiName.contains("广东发展银行") || poiName.contains("广发银行")) {
			resouceId = R.drawable.pin17;
		} else if (poiName.contains("宁波银行")) {
			resouceId = R.drawable.pin17_1;
		} else if (poiName.contains("北京银行")) {
			resouceId = R.drawable.pin18;
		} else if (poiName.contains("兴业银行")) {
			resouceId = R.drawable.pin19;
		} else if (poiName.contains("广州银行")) {
			resouceId = R.drawable.pin20;
		} else if (poiName.contains("平安银行")) {
			resouceId = R.drawable.pin21;
		} else {
			// 获取不到poi为什么的图标处理
			if (searchType == SearchTypeConstant.SEARCH_ATM) {
				resouceId = R.drawable.pinatm;
			} else {
				resouceId = R.drawable.pinbank;
			}
		}
		return resouceId;
	}

	// 更新预测百分比
	public static void updateTvPre(int up_count, int down_count,
			TextView tv_up_pre, TextView tv_down_pre) {

		// Summing into a float makes the division fractional: up 3 and down 1 give sum 4, up 0.75
		// and down 0.25. The down share is 1 minus the up share, so the two fill 100 before
		// rounding.
		float sum = up_count + down_count;
		float up_pre = up_count / sum;
		float down_pre = 1 - up_pre;

		// The "0" pattern prints a whole percent with half-even rounding, so 66.67 shows "67" and
		// 12.5 shows "12".
		DecimalFormat decimalFormat = new DecimalFormat("0");
		// s是占的百分比
		String s = decimalFormat.format(up_pre * 100);
		tv_up_pre.setText(new StringBuilder(s).append("%").toString());

		s = decimalFormat.format(down_pre * 100);
		tv_down_pre.setText(new StringBuilder(s).append("%").toString());
	}

	public static void setBankRateData(BankRate bankRate,
			TextView tv_up_count, TextView tv_down_count, TextView tv_up_pre,
			TextView tv_down_pre) {

		// Only rate_all_0 is checked for null or empty. rate_all_1 is the up count and rate_all_0
		// the down count, and both must parse as floats or parseFloat throws.
		if (bankRate == null
				|| TextUtils.isEmpty(bankRate.getRate_all_0())) {
			tv_up_count.setText("--");
			tv_down_count.setText("--");
			tv_up_pre.setText("--");
			tv_down_pre.setText("--");

		} else {
			// Example: rate_all_1 "3" and rate_all_0 "1" give sum 4, so the views show 75% up and
			// 25% down.
			float sum = Float
					.parseFloat(bankRate.getRate_all_0())
					+ Float.parseFloat(bankRate.getRate_all_1());
			// No votes yet shows 0% on both sides.
			float up_pre = sum == 0 ? 0 : Float.parseFloat(bankRate.getRate_all_1()) / sum;
			float down_pre = sum == 0 ? 0 : 1 - up_pre;

			DecimalFormat decimalFormat = new DecimalFormat("0");
			tv_up_count.setText(bankRate.getRate_all_1());
			tv_down_count.setText(bankRate.getRate_all_0());

			// s是占的百分比
			String s = decimalFormat.format(up_pre * 100);
			tv_up_pre.setText(new StringBuilder(s).append("%").toString());
			s = decimalFormat.format(down_pre * 100);
			tv_down_pre.setText(new StringBuilder(s).append("%").toString());

		}
	}

	public static boolean hasCreditTel(Bank bank) {
		// Only an empty string counts as no number; a null number throws NullPointerException.
		return bank.getBankCreditTel().length() != 0;
	}

	public static boolean hasBankTel(Bank bank) {
		return bank.getBankTel().length() != 0;
	}

	public static void subitPoiRateInfo(final Context context, String poi_id,
			String poi_rate_service, String poi_rate_waittime,
			String poi_rate_security, String poi_rate_personflow,
			String rater_id, String poi_type, String poi_name,
			String poi_address, int poi_lat, int poi_lon) {

		// The request is sent asynchronously, and any exception while building or sending it is
		// caught here and dropped, so the caller gets no signal. Latitude and longitude arrive as
		// integer microdegrees.
		try {
			// 封装request
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("poi_id", poi_id);
			jsonObject.put("poi_type", poi_type);

			jsonObject.put("poi_rate_service", poi_rate_service);
			jsonObject.put("poi_rate_waittime", poi_rate_waittime);

			jsonObject.put("poi_rate_security", poi_rate_security);
			jsonObject.put("poi_rate_personflow", poi_rate_personflow);

			jsonObject.put("rater_id", rater_id);
			jsonObject.put("rater_phone_type", SysUtil.getPhoneBrand());

			jsonObject.put("poi_name", poi_name);
			jsonObject.put("poi_addr", poi_address);

			// Dividing by 1e6 turns microdegrees into a decimal-degree string, e.g. 31230416
			// becomes "31.230416".
			jsonObject.put("poi_loc_lat", poi_lat / 1e6 + "");
			jsonObject.put("poi_loc_lng", poi_lon / 1e6 + "");

			// 发送提交请求
			AsyncHttpClientUtil.request(RequestConstant.BANK_POI_RATE_INFO,
					jsonObject, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							super.onSuccess(statusCode, response);
							LogUtil.d("response", "  bank_poi_rate_info  response:"
									+ response.toString());
							// 详情页在评价被接受后重新查询票数
							try {
								// The refresh needs the context to be a PoiDetailActivity and the
								// common return field to equal "true". Any exception thrown by
								// that check or by the re-query is ignored.
								if (context instanceof PoiDetailActivity
										&& "true".equals(JsonUtil.getCommonReturn(response))) {
									((PoiDetailActivity) context).queryPoiRateInfo();
								}
							} catch (Exception e) {
							}
						}

						/**
						 * 请求失败的回调，直接抛错
						 */
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							// A failed POI rating is only logged; the user sees no message.
							Log.e("coder", "onFailure" + content + error.toString());
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e) {
		}
	}

	public static void subitBankRateInfo(final Context context,
			String bank_code, String brand_rate_all, String rater_id) {
		// Same request pattern as subitPoiRateInfo, but the success reply is only logged and never
		// re-queries anything.
		try {
			// 封装request
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("bank_code", bank_code);
			jsonObject.put("brand_rate_all", brand_rate_all);
			jsonObject.put("rater_id", rater_id);
			jsonObject.put("rater_phone_type", SysUtil.getPhoneBrand());

			// 发送提交请求
			AsyncHttpClientUtil.request(RequestConstant.BANK_RATE_INFO,
					jsonObject, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							super.onSuccess(statusCode, response);
							LogUtil.d("response", "response:" + response.toString());
						}

						/**
						 * 请求失败的回调，直接抛错
						 */
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Log.e("coder", "onFailure" + content + error.toString());
							// A failed bank rating shows error_service_tip to the user.
							ToastUtil.showMessage(context,
									R.string.error_service_tip);
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e) {
		}
	}

	public static void getAppRecomdList(final Handler handler,
			final int msgwhat) {

		// HttpRequest.request blocks, so it runs on a new thread. The message is obtained from the
		// handler, so sendMessage delivers the response string in obj on that handler's thread
		// with what set to msgwhat.
		new Thread() {
			public void run() {
				// 获取命名信息
				Message msg = handler.obtainMessage();
				msg.what = msgwhat;

				// 获取APPlist
				String respnose = HttpRequest.request(
						"query_apps_info", new JSONObject());

				msg.obj = respnose;
				handler.sendMessage(msg);

			}
		}.start();

	}

	/**
	 * 请求服务端信息
	 */
	public static void getCustomerAppRecomdList(final Handler handler,
			final int msgwhat) {

		// Same as getAppRecomdList except the request name, "query_customer_apps_info".
		new Thread() {
			public void run() {
				// 获取命名信息
				Message msg = handler.obtainMessage();
				msg.what = msgwhat;
				String respnose = HttpRequest.request(
						"query_customer_apps_info",
						new JSONObject());
				msg.obj = respnose;
				handler.sendMessage(msg);

			}
		}.start();

	}

	/**
	 * 判断是真正的银行网点
	 * 
	 * @param poiName
	 * @param searchKey
	 * @return
	 */
	public static boolean isOfficalBank(String poiName, String searchKey) {
		// Splits searchKey on a literal '|'. Returns true at the first trimmed key that the
		// trimmed name contains, unless the name also has 自助银行 or ATM. A null searchKey gives
		// false. Unlike the ATM tests, 柜员机 is not checked here.
		if (searchKey != null) {
			boolean temp = false;
			String[] searchKeys = searchKey.split("\\|");
			for (int i = 0; i < searchKeys.length; i++) {
				Log.d("coder", "----" + searchKeys[i] + "");
				if (poiName.trim().contains(searchKeys[i].trim())) {
					if (!poiName.trim().contains("自助银行")
							&& !poiName.trim().contains("ATM")) {
						temp = true;
						break;
					}
				}
			}
			return temp;
		}
		return false;
	}

	/**
	 * 判断是真正的其他银行网点
	 * 
	 * @param poiName
	 * @param searchKey
	 * @return
	 */
	public static boolean isOtherBank(String poiName, String searchKey) {

		// Returns true at the first key the name does not contain, provided the name has none of
		// 自助银行, ATM or 柜员机. For keys "A|B" and a name with only A, the key B makes it true.
		if (searchKey != null) {
			boolean temp = false;
			String[] searchKeys = searchKey.split("\\|");
			for (int i = 0; i < searchKeys.length; i++) {
				if (!poiName.contains(searchKeys[i].trim())) {
					if (!poiName.contains("自助银行") && !poiName.contains("ATM")
							&& !poiName.contains("柜员机")) {
						temp = true;
						break;
					}
				}
			}
			return temp;
		}

		return false;
	}

	/**
	 * 判断是真正的银行网点ATM
	 * 
	 * @param poiName
	 * @param searchKey
	 * @return
	 */
	public static boolean isOfficalBankATM(String poiName, String searchKey) {
		// True at the first key the name contains when the name also has 自助银行, ATM or 柜员机. A null
		// searchKey gives false.
		if (searchKey != null) {
			boolean temp = false;
			String[] searchKeys = searchKey.split("\\|");
			for (int i = 0; i < searchKeys.length; i++) {
				if (poiName.contains(searchKeys[i].trim())) {
					if (poiName.contains("自助银行") || poiName.contains("ATM")
							|| poiName.contains("柜员机")) {
						temp = true;
						break;
					}
				}
			}
			return temp;
		}
		return false;
	}

	/**
	 * 判断是真正的其他银行网点ATM
	 * 
	 * @param poiName
	 * @param searchKey
	 * @return
	 */
	public static boolean isOtherBankATM(String poiName, String searchKey) {

		// Like isOtherBank, but the name must carry a self-service marker and the word 银行 as well.
		if (searchKey != null) {
			boolean temp = false;
			String[] searchKeys = searchKey.split("\\|");
			for (int i = 0; i < searchKeys.length; i++) {
				if (!poiName.contains(searchKeys[i].trim())) {
					if (poiName.contains("自助银行") || poiName.contains("ATM")
							|| poiName.contains("柜员机")) {
						if (poiName.contains("银行")) {
							temp = true;
							break;
						}

					}
				}
			}
			return temp;
		}

		return false;
	}

	public static void callPhoneNum(Context context, String phoneNumber,
			Bank currentBank, int callType) {

		// 拨打电话
		Uri uri = Uri.parse("tel:" + phoneNumber);
		// ACTION_CALL dials at once with no confirmation screen. If startActivity throws, the
		// history record below is not written.
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		context.startActivity(intent);

		HisCallModel hisCallModel = new HisCallModel();
		hisCallModel.setCallBankName(currentBank.getBankName());
		// callType 0 records the branch number with credit flag "0"; any other value records the
		// credit-card number with "1". The stored number comes from currentBank, not from
		// phoneNumber.
		if (callType == 0) {
			hisCallModel.setIsCallCredit("0");
			hisCallModel.setCallBankPhonNum(currentBank.getBankTel());
		} else {
			hisCallModel.setIsCallCredit("1");
			hisCallModel.setCallBankPhonNum(currentBank.getBankCreditTel());
		}

		// 保存拨打记录
		SharepreferenceUtil.saveHisCallModelToHis(hisCallModel);
	}

	public static void callPhoneNum(Context context, String phoneNumber, String bankName) {

		// 拨打电话
		Uri uri = Uri.parse("tel:" + phoneNumber);
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		context.startActivity(intent);

		HisCallModel hisCallModel = new HisCallModel();
		hisCallModel.setCallBankName(bankName);
		
			// Every call through this overload is recorded as a non-credit call with the dialed
			// number itself.
			hisCallModel.setIsCallCredit("0");
			hisCallModel.setCallBankPhonNum(phoneNumber);
		
		// 保存拨打记录
		SharepreferenceUtil.saveHisCallModelToHis(hisCallModel);
	}

	// 删除重复的
	public static List<MyPoiInfo> removeDuplicateWithOrder(
			List<MyPoiInfo> myPoiInfos) {
		// put on an existing name replaces the value but keeps the key's first position. So [A1,
		// B, A2] becomes [A2, B]. The passed list is cleared, refilled and returned, not copied.
		HashMap<String, MyPoiInfo> map = new LinkedHashMap<String, MyPoiInfo>();
		for (MyPoiInfo myPoiInfo : myPoiInfos) {
			map.put(myPoiInfo.getName(), myPoiInfo);
		}
		myPoiInfos.clear();
		myPoiInfos.addAll(map.values());

		return myPoiInfos;
	}

	private static double rad(double d) {
		return Math.PI * d / 180.0;
	}

	static double DEF_PI = 3.14159265359; // PI
	static double DEF_2PI = 6.28318530712; // 2*PI
	static double DEF_PI180 = 0.01745329252; // PI/180.0
	/**
	 * DEF_R, in metres, is the radius GetDistance uses.
	 */
	static double DEF_R = 6370693.5; // radius of earth

	// 地球测距

	public static double GetDistance(double lon1, double lat1, double lon2,
			double lat2) {
		// An equirectangular estimate in metres, taking longitude first. Degrees become radians,
		// and the longitude gap is scaled by the cosine of the first latitude. Example: at
		// latitude 0, a gap of 0.01° gives 1.745e-4 rad, about 1112 m.
		double ew1, ns1, ew2, ns2;
		double dx, dy, dew;
		double distance;
		// 角度转换为弧度
		ew1 = lon1 * DEF_PI180;
		ns1 = lat1 * DEF_PI180;
		ew2 = lon2 * DEF_PI180;
		ns2 = lat2 * DEF_PI180;
		// 经度差
		dew = ew1 - ew2;
		// 若跨东经和西经180 度，进行调整
		if (dew > DEF_PI)
			dew = DEF_2PI - dew;
		else if (dew < -DEF_PI)
			dew = DEF_2PI + dew;
		// Only the first point's latitude feeds the cosine, so swapping the points can change the
		// result when latitudes differ.
		dx = DEF_R * Math.cos(ns1) * dew; // 东西方向长度(在纬度圈上的投影长度)
		dy = DEF_R * (ns1 - ns2); // 南北方向长度(在经度圈上的投影长度)
		// 勾股定理求斜边长
		distance = Math.sqrt(dx * dx + dy * dy);
		return distance;
	}

	// 判断是否是以 800开头的电话号码
	public static boolean isStartWith800(String phoneNum) {

		// Leading and trailing spaces are trimmed first, and a null number throws
		// NullPointerException.
		return phoneNum.trim().startsWith("800");
	}

	// 网址不含 http:// 或 https:// 时补上前缀
	public static String appendHttpUrl(String url) {
		if ((url.indexOf("http://")) == -1 && (url.indexOf("https://")) == -1) {
			StringBuffer sb = new StringBuffer(url);
			sb.insert(0, "http://");
			System.out.println(sb);
			url = sb.toString();
		} else {
			System.out.println(url + "------");
		}
		return url;
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param context
	 *            Activity对象
	 */
	public static void hideInput(Activity context) {
		// Does nothing unless the activity has a focused view that holds a window token. With one,
		// it asks the input method to hide the keyboard using that token.
		if (context != null && context.getCurrentFocus() != null
				&& context.getCurrentFocus().getWindowToken() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(context
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static void clearFocus(EditText at_search) {

		at_search.clearFocus();

	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param context
	 *            Activity对象
	 */
	public static void hideInput(Activity context, EditText at_search) {
		// Runs the same checks and hide call as the one-argument hideInput, keyed to whichever
		// view has focus.
		if (context != null && context.getCurrentFocus() != null
				&& context.getCurrentFocus().getWindowToken() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(context
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

}
