/*
 * Fixed choices for the charge reminder dialogs: the date and lead-day lists come from
 * CreditCardTipConstants, plus a lookup from category name to numeric id.
 */
package com.cn7782.allbank.constrant;

import java.util.HashMap;
import java.util.Map;

/**
 * 扣款提醒的选项。扣款类别当作银行名使用, 其编号(闹钟 id)从 517719 起, 以此与银行的 _id 区分。
 * TIP_STYLE 中 "XX" 换成类别名, "xx" 换成提前天数。
 */
public class ConsumeTipConstants {

	/** 第一个扣款类别的编号, 小于它的是银行 */
	public static final int FIRST_ID = 517719;

	public static final String[] CONSUMET_TIP_TYPE_ARR = { "水费", "电费", "燃气费",
			"话费", "宽带费", "物业费", "房贷", "车贷" };

	/**
	 * This is the same array object as CONSUMET_TIP_TYPE_ARR, typed as CharSequence[], so changing
	 * one changes the other.
	 */
	public static final CharSequence[] CONSUMET_TIP_TYPE = CONSUMET_TIP_TYPE_ARR;

	public static final CharSequence[] HH_DATE = CreditCardTipConstants.HH_DATE;

	public static final CharSequence[] TIP_BEFORE = CreditCardTipConstants.TIP_BEFORE;

	public static final CharSequence[] TIP_STYLE = {
			"XX还有xx天就要扣款了，请保证账户余额充足！",
			"亲，距离XX扣款日只剩xx天了，记得存够钱哦！",
			"XX扣款提醒：xx天后是扣款日。" };

	private static final Map<String, Integer> consumetTipMap = new HashMap<String, Integer>();

	static {
		for (int i = 0; i < CONSUMET_TIP_TYPE_ARR.length; i++) {
			// Ids follow array order: 水费 gets 517719 and 车贷 gets 517726, so reordering the array
			// changes the ids.
			consumetTipMap.put(CONSUMET_TIP_TYPE_ARR[i], FIRST_ID + i);
		}
	}

	/** 扣款类别名 -> 编号 */
	public static Map<String, Integer> getConsumetTipMap() {
		return consumetTipMap;
	}
}
