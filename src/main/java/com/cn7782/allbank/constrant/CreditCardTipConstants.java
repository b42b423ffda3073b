/*
 * Fixed option lists for repayment reminders: 31 day-of-month labels, eight lead times from same
 * day to seven days ahead, and three message templates.
 */
package com.cn7782.allbank.constrant;

/**
 * 信用卡还款提醒的选项。
 * HH_DATE 各项从下标 2 到 "日" 之间是日子; TIP_BEFORE 为 "当天…" 或 "提前" 加一位数字;
 * TIP_STYLE 中 "XX银行" 换成银行名, "xx" 换成提前天数。
 */
public class CreditCardTipConstants {

	public static final CharSequence[] HH_DATE = new CharSequence[31];

	static {
		for (int i = 0; i < HH_DATE.length; i++) {
			// Index i holds day i + 1, so index 0 is the 1st and index 30 the 31st.
			HH_DATE[i] = "每月" + (i + 1) + "日";
		}
	}

	public static final CharSequence[] TIP_BEFORE = { "当天提醒", "提前1天", "提前2天",
			"提前3天", "提前4天", "提前5天", "提前6天", "提前7天" };

	public static final CharSequence[] TIP_STYLE = {
			"XX银行信用卡还有xx天到还款日，请及时还款！",
			"亲，距离XX银行信用卡还款日只剩xx天了，别忘了还款哦！",
			"XX银行还款提醒：xx天后是信用卡还款日。" };
}
