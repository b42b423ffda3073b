/*
 * Gathers app-wide keys and small helpers for banks. Two builders map bank identifiers to large
 * and small icon resources; both create a new HashMap on each call with the same 23 keys, so an
 * identifier missing from one map is missing from the other and its lookup returns null.
 * getTipInfo reads stored tip text from BaseApplication.preferences, and modifyGF turns the full
 * bank name into the short display name that getTipInfo treats as an alias.
 */
package com.cn7782.allbank.constrant;

import com.cn7782.allbank.BaseApplication;
import com.cn7782.allbank.R;
import com.cn7782.allbank.util.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Filename: GlobalConstant.java
 */
public class GlobalConstant {
	public static final String SLIDE_BAR_KEY = "slide_bar_key";

	public static final String WX_APP_ID = "YOUR_WX_APP_ID";

	public static final String HOME_LAST = "home_last";

	public static final String NOTICE_JSON_KEY = "notice_json_key";

	public static final String NOTICE_UPDATE = "notice_update";

	public static final int ROUNDSPOI_DISTANCE = 2000;

	public static final String SLIDE_NB_BAR_KEY = "slide_nb_bar_key";

	public static final String SLIDE_CLICK_NB_BAR_KEY = "slide_click_bar_key";

	public static final String ADD_BTN_NAME = "+/-";

	/**
	 * 获取已使用银行列表
	 * @return List<String>
	 * 
	 */
	public static List<String> getUsedBankCodeList() {
		// A new list is built per call, so callers can change it without affecting later calls.
		List<String> codesList = new ArrayList<String>();
		codesList.add("");
		return codesList;
	}

	/**
	 * 银行标识对应的图标
	 * 
	 * @return Map<String,Integer>
	 * 
	 */
	public static Map<String, Integer> getImageIconMap() {
		// Keys are bank identifiers and values are drawable resource ids; entries must stay
		// aligned with getSmallImageIconMap so each bank has both a large and a small icon.
		Map<String, Integer> imageIconMap = new HashMap<String, Integer>();
		imageIconMap.put("zheshangyinhang", R.drawable.image01);
		imageIconMap.put("huishangyinhang", R.drawable.image02);
		imageIconMap.put("guangdayinhang", R.drawable.image02_1);
		imageIconMap.put("nanjingyinhang", R.drawable.image03);
		imageIconMap.put("bohaiyinhang", R.drawable.image04);
		imageIconMap.put("shanghaiyinhang", R.drawable.image05);
		imageIconMap.put("huaxiayinhang", R.drawable.image06);
		imageIconMap.put("minshengyinhang", R.drawable.image07);
		imageIconMap.put("zhongxinyinhang", R.drawable.image08);
		imageIconMap.put("zhaoshangyinhang", R.drawable.image09);
		imageIconMap.put("nongyeyinhang", R.drawable.image10);
		imageIconMap.put("zhongguoyinhang", R.drawable.image11);
		imageIconMap.put("jiansheyinhang", R.drawable.image12);
		imageIconMap.put("jiaotongyinhang", R.drawable.image13);
		imageIconMap.put("youzhengchuxu", R.drawable.image14);
		imageIconMap.put("gongshangyinhang", R.drawable.image15);
		imageIconMap.put("pudongfazhanyinhang", R.drawable.image16);
		imageIconMap.put("guangdongfazhanyinhang", R.drawable.image17);
		imageIconMap.put("ningboyinhang", R.drawable.image17_1);
		imageIconMap.put("beijingyinhang", R.drawable.image18);
		imageIconMap.put("xingyeyinhang", R.drawable.image19);
		imageIconMap.put("guangzhouyinhang", R.drawable.image20);
		imageIconMap.put("pinganyinhang", R.drawable.image21);
		return imageIconMap;
	}

	/**
	 * 银行标识对应的小图标
	 * 
	 * @return Map<String,Integer>
	 * 
	 */
	public static Map<String, Integer> getSmallImageIconMap() {
		// Same keys in the same order as getImageIconMap, pointing at the home_ variants.
		Map<String, Integer> imageIconMap = new HashMap<String, Integer>();
		imageIconMap.put("zheshangyinhang", R.drawable.home_image01);
		imageIconMap.put("huishangyinhang", R.drawable.home_image02);
		imageIconMap.put("guangdayinhang", R.drawable.home_image02_1);
		imageIconMap.put("nanjingyinhang", R.drawable.home_image03);
		imageIconMap.put("bohaiyinhang", R.drawable.home_image04);
		imageIconMap.put("shanghaiyinhang", R.drawable.home_image05);
		imageIconMap.put("huaxiayinhang", R.drawable.home_image06);
		imageIconMap.put("minshengyinhang", R.drawable.home_image07);
		imageIconMap.put("zhongxinyinhang", R.drawable.home_image08);
		imageIconMap.put("zhaoshangyinhang", R.drawable.home_image09);
		imageIconMap.put("nongyeyinhang", R.drawable.home_image10);
		imageIconMap.put("zhongguoyinhang", R.drawable.home_image11);
		imageIconMap.put("jiansheyinhang", R.drawable.home_image12);
		imageIconMap.put("jiaotongyinhang", R.drawable.home_image13);
		imageIconMap.put("youzhengchuxu", R.drawable.home_image14);
		imageIconMap.put("gongshangyinhang", R.drawable.home_image15);
		imageIconMap.put("pudongfazhanyinhang", R.drawable.home_image16);
		imageIconMap.put("guangdongfazhanyinhang", R.drawable.home_image17);
		imageIconMap.put("ningboyinhang", R.drawable.home_image17_1);
		imageIconMap.put("beijingyinhang", R.drawable.home_image18);
		imageIconMap.put("xingyeyinhang", R.drawable.home_image19);
		imageIconMap.put("guangzhouyinhang", R.drawable.home_image20);
		imageIconMap.put("pinganyinhang", R.drawable.home_image21);
		return imageIconMap;
	}

	/**
	 * 通过银行标识获取提示信息
	 * @param tipKey 银行标识
	 * @return String 提示消息
	 * 
	 */
	public static String getTipInfo(String tipKey) {
		// tipKey must be non-null, since trim is called on it below; a key with nothing stored
		// gives an empty string rather than null.
		LogUtil.i("ck","getTipInfo: "+tipKey);
		String value = BaseApplication.preferences.getString(
				tipKey, "");
		
		// The first lookup uses the raw key but this check trims it: for " 广发银行 " with nothing
		// stored under that exact key, the value falls back to whatever is stored under 广东发展银行.
		if (tipKey.trim().equals("广发银行") && value.equals("")) {
			value = BaseApplication.preferences.getString(
					"广东发展银行", "");
		}
		return value;
	}

	/**
	 * 返回原名称
	 * @param bankName
	 * @return String bankName
	 * 
	 */
	public static String modifyName(String bankName) {
		// Identity mapping: the argument comes back unchanged, including null.
		return bankName;
	}

	/**
	 * 将【广东发展银行】改为显示的名称【广发银行】
	 * @param bankName
	 * @return String bankName
	 * 
	 */
	public static String modifyGF(String bankName) {
		// Only an exact match is rewritten, e.g. 广东发展银行 becomes 广发银行 while the same name with a
		// trailing space is returned as is; a null argument throws here.
		if (bankName.equals("广东发展银行")) {
			bankName = "广发银行";
		}
		return bankName;
	}
}
