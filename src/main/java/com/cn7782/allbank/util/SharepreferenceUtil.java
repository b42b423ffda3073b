/*
 * Stores app state in the shared preferences held by BaseApplication. Each setter opens an editor
 * and commits synchronously. Call history is kept as three parallel pipe-separated strings:
 * numbers, bank names and credit flags. saveHisCallModelToHis appends to these strings, and
 * getHisCallModels splits them back into HisCallModel objects for UploadDurationUtil. Credit-card
 * reminders are stored with the bank name as key and their fields joined by "&&". The other
 * methods read and write single keys for the notice JSON, menu flags and two timestamps.
 */
package com.cn7782.allbank.util;

import android.content.SharedPreferences;
import android.util.Log;

import com.cn7782.allbank.BaseApplication;
import com.cn7782.allbank.model.CreditCardTip;
import com.cn7782.allbank.model.HisCallModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息保存工具类
 */
public class SharepreferenceUtil {

	/**
	 * @Descrpiton:删除拨打过的号码
	 */
	public static void clearHisCallModeInHis() {
		// Blanks all three history keys together so the parallel lists stay aligned. Empty strings
		// then read back as no history.
		SharedPreferences.Editor editor = BaseApplication.getInstance().preferences.edit();
		editor.putString("history_call_phoneNumber", "");
		editor.putString("his_call_bankname", "");
		editor.putString("iscallcredit", "");
		editor.commit();
	}

	/**
	 * @Descrpiton:保持电话拨打记录
	 * @param hisCallModel
	 */
	public static void saveHisCallModelToHis(HisCallModel hisCallModel) {

		String hisCallBankPhonNum = BaseApplication.getInstance().preferences.getString(
				"history_call_phoneNumber", "");

		String hisCallBankName = BaseApplication.getInstance().preferences.getString("his_call_bankname",
				"");

		String hisIsCallCreditPhoneNum = BaseApplication.getInstance().preferences.getString(
				"iscallcredit", "");

		String newHisCallBankPhonNum = "";
		String newHisCallBankName = "";
		String newIsCallCreditPhoneNum = "";

		// An empty credit list (every saved call has a flag) means no history, so the new values are
		// stored without a separator.
		if (hisIsCallCreditPhoneNum.length() == 0) {
			// The first entry is stored exactly as given.
			newHisCallBankPhonNum = newHisCallBankPhonNum.concat(hisCallModel.getCallBankPhonNum());
			newHisCallBankName = newHisCallBankName.concat(hisCallModel.getCallBankName());
			newIsCallCreditPhoneNum = hisIsCallCreditPhoneNum.concat(hisCallModel.getIsCallCredit());

		} else {
			// Later entries are appended after a pipe, so saving 222 onto a stored 111 gives
			// "111|222". Values must not contain a pipe, or they read back as extra entries.
			newHisCallBankPhonNum = newHisCallBankPhonNum.concat(hisCallBankPhonNum + "|"
					+ hisCallModel.getCallBankPhonNum());

			newHisCallBankName = newHisCallBankName.concat(hisCallBankName + "|" + hisCallModel.getCallBankName());

			newIsCallCreditPhoneNum = newIsCallCreditPhoneNum.concat(hisIsCallCreditPhoneNum + "|"
					+ hisCallModel.getIsCallCredit());

		}

		Log.d("coder", "newHisCallBankPhonNum:" + newHisCallBankPhonNum);
		Log.d("coder", "newHisCallBankName:" + newHisCallBankName);
		Log.d("coder", "newIsCallCreditPhoneNum:" + newIsCallCreditPhoneNum);

		SharedPreferences.Editor editor = BaseApplication.getInstance().preferences.edit();

		editor.putString("history_call_phoneNumber", newHisCallBankPhonNum);
		editor.putString("his_call_bankname", newHisCallBankName);
		editor.putString("iscallcredit", newIsCallCreditPhoneNum);
		editor.commit();

	}

	/**
	 * @Descrpiton:拿起历史拨打记录
	 * @return
	 */
	public static List<HisCallModel> getHisCallModels() {
		List<HisCallModel> allHisCallModels = new ArrayList<HisCallModel>();

		String hisCallBankPhonNum = BaseApplication.getInstance().preferences.getString(
				"history_call_phoneNumber", "");

		String hisCallBankName = BaseApplication.getInstance().preferences.getString("his_call_bankname",
				"");

		String hisIsCallCredit = BaseApplication.getInstance().preferences.getString(
				"iscallcredit", "");

		// The pipe is escaped because split takes a regex, and a bare "|" would split between
		// every character. The limit -1 keeps trailing empty entries, so the arrays stay parallel.
		String[] allHisCallBankPhonNumArrays = hisCallBankPhonNum.split("\\|", -1);
		String[] allHisCallBankNameArrays = hisCallBankName.split("\\|", -1);
		String[] allHisIsCallCreditArrays = hisIsCallCredit.split("\\|", -1);

		// The loop runs over the number array and indexes the other two arrays by the same i, so
		// all three strings need the same entry count. An entry is kept only if its credit flag is
		// non-empty. For example, empty stored strings split into one empty entry each, which is
		// dropped, so the result is an empty list.
		for (int i = 0; i < allHisCallBankPhonNumArrays.length; i++) {
			HisCallModel hisCallModel = new HisCallModel();
			// The name and number are set only when non-empty, so empty parts leave the model's
			// defaults.
			if (allHisCallBankNameArrays[i] != null && allHisCallBankNameArrays[i].length() != 0) {

				hisCallModel.setCallBankName(allHisCallBankNameArrays[i]);

			}

			if (allHisCallBankPhonNumArrays[i] != null && allHisCallBankPhonNumArrays[i].length() != 0) {
				hisCallModel.setCallBankPhonNum(allHisCallBankPhonNumArrays[i]);

			}

			if (allHisIsCallCreditArrays[i] != null && allHisIsCallCreditArrays[i].length() != 0) {
				hisCallModel.setIsCallCredit(allHisIsCallCreditArrays[i]);
				allHisCallModels.add(hisCallModel);

			}

		}

		Log.d("coder", "allHisCallModels.size():" + allHisCallModels.size());

		return allHisCallModels;
	}

	/**
	 * @Descrpiton:保存银行信用卡还款提醒
	 * @param bean
	 */
	public static void saveBankCreditCardTip(CreditCardTip bean) {
		SharedPreferences.Editor editor = BaseApplication.getInstance().preferences.edit();
		// The key is the trimmed bank name. The value joins six fields with "&&": hhDate,
		// tipBefore, tipDate, tipStyle, bankId and the untrimmed bank name.
		editor.putString(bean.getBankName().trim(), bean.getHhDate() + "&&" + bean.getTipBefore() + "&&" +bean.getTipDate() +"&&"+bean.getTipStyle() +"&&"+bean.getBankId()+"&&"+bean.getBankName());
		editor.commit();

	}

	public static void cancelBankCreditCardTip(CreditCardTip bean) {
		SharedPreferences.Editor editor = BaseApplication.getInstance().preferences.edit();
		// Cancelling stores an empty string instead of removing the key, so getBankCreditCardTip
		// afterwards returns "" rather than null.
		editor.putString(bean.getBankName().trim(), "");
		editor.commit();

	}

	/**
	 * @Descrpiton:查询对应银行的还款提醒
	 * @param bankName
	 * @return
	 */
	public static String getBankCreditCardTip(String bankName) {
		// Returns null only when nothing was ever saved for this key. The name is used as given,
		// so it must match the trimmed key used when saving.
		return BaseApplication.getInstance().preferences.getString(bankName, null);
	}

	/**
	 * 保存提醒的银行列表
	 * 
	 * @param tipBankList
	 */
	public static void saveBankListTip(String tipBankList) {
		SharedPreferences.Editor editor = BaseApplication.getInstance().preferences.edit();
		editor.putString("tip_bank_list_key", tipBankList);
		editor.commit();
	}

	/**
	 * 获取提醒的银行列表
	 * 
	 * @return
	 */
	public static String getBankListTip() {
		return BaseApplication.getInstance().preferences.getString("tip_bank_list_key", "");
	}

	/**
	 * 保存公告参数
	 * 
	 * @param noticeJson
	 */
	public static void saveNoticeJson(String noticeJson) {
		SharedPreferences.Editor editor = BaseApplication.getInstance().preferences.edit();
		editor.putString("notice_json_key", noticeJson);
		editor.commit();
	}

	/**
	 * 获取公告参数
	 * 
	 * @return
	 */
	public static String getNoticeJson() {
		// Defaults to an empty string, which the slide menu treats as having no notices.
		return BaseApplication.getInstance().preferences.getString("notice_json_key", "");
	}

	/**
	 * 设置侧边栏消息的点击状态
	 * 
	 * @param isClick
	 */
	public static void saveTipStatus(boolean isClick) {
		SharedPreferences.Editor editor = BaseApplication.getInstance().preferences.edit();
		editor.putBoolean("slide_bar_key", isClick);
		editor.commit();
	}

	/**
	 * 获取侧边栏状态
	 * 
	 * @return
	 */
	public static boolean getTipStatus() {
		return BaseApplication.getInstance().preferences.getBoolean("slide_bar_key", false);
	}

	/**
	 * @Descrpiton:设置侧边栏中NB，BA 按钮的显示
	 * @param isClick
	 */
	public static void saveTipNABAStatus(boolean isClick) {
		SharedPreferences.Editor editor = BaseApplication.getInstance().preferences.edit();
		editor.putBoolean("slide_nb_bar_key", isClick);
		editor.commit();
	}

	/**
	 * @Descrpiton:获取侧边栏中NB，BA 显示状态
	 * @return
	 */
	public static boolean getTipNABAStatus() {
		return BaseApplication.getInstance().preferences.getBoolean("slide_nb_bar_key", false);
	}

	/**
	 * @Descrpiton:侧边栏中NB，BA 按钮是否被点击
	 * @param isClick
	 */
	public static void saveNABAStatus(boolean isClick) {
		// The notice click in MySlideMenuUtil sets this flag to true.
		SharedPreferences.Editor editor = BaseApplication.getInstance().preferences.edit();
		editor.putBoolean("slide_click_bar_key", isClick);
		editor.commit();
	}

	/**
	 * @Descrpiton:获取NB，BA 点击状态
	 * @return
	 */
	public static boolean getNABAStatus() {
		return BaseApplication.getInstance().preferences.getBoolean("slide_click_bar_key", false);
	}

	/**
	 * 保存最后登录的时间
	 * 
	 * @param lastLoginTime
	 */
	public static void saveLastLoginTime(long lastLoginTime) {
		SharedPreferences.Editor editor = BaseApplication.getInstance().preferences.edit();
		editor.putLong("notice_update", lastLoginTime);
		editor.commit();
	}

	/**
	 * @Descrpiton:获取最后登录的时间，没有记录时返回当前时间
	 * @return
	 */
	public static long getLastLoginTime() {
		// With no saved value the current time is returned, so the first read looks like a login
		// that happened just now.
		return BaseApplication.getInstance().preferences.getLong("notice_update",
				System.currentTimeMillis());
	}

	/**
	 * 保存首页最后时间
	 * 
	 * @param lastHomeTime
	 */
	public static void saveHomeLastTime(long lastHomeTime) {
		SharedPreferences.Editor editor = BaseApplication.getInstance().preferences.edit();
		editor.putLong("home_last", lastHomeTime);
		editor.commit();
	}

	/**
	 * 
	 * @Descrpiton:获取首页最后时间，没有记录时返回当前时间
	 * @return
	 */
	public static long getHomeLastTime() {
		// As with the login time, a missing value reads back as the current time.
		return BaseApplication.getInstance().preferences.getLong("home_last", System.currentTimeMillis());
	}

}
