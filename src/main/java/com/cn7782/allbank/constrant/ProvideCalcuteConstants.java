/*
 * Works out a loan's annual rate as text from a loan type, a term and a rate title. getProvideRate
 * reads the years before 年, takes a base rate from getBusinessProvideRate, getGZJprovide or both,
 * and scales each through caculate by the title's 倍 factor or 折 discount; the title's date picks
 * the base table.
 */
package com.cn7782.allbank.constrant;

import com.cn7782.allbank.util.log.LogUtil;

/**
 * 
 * ClassName:ProvideCalcuteConstants 
 * Function: 贷款利率计算
 */
public class ProvideCalcuteConstants {

	String[] provideRate = new String[] { "2012年7月6日利率(1.1倍)", "2012年7月6日基准利率", "2012年7月6日利率(8折)",
			"2012年7月6日利率(8.5折)", "2012年6月8日利率(1.1倍)", "2012年6月8日基准利率", "2012年6月8日利率(8折)",
			"2012年6月8日利率(8.5折)" };

	/**
	 * 根据通过的判断条件进行对贷款法额度进行判断
	 * @param type 贷款类型 商业贷款 公积金贷款 组合贷款
	 * @param yearNumber 年限 在5年以下 5年以上
	 * @param provideRateTitle 利率选择 7月6号1.1倍利率和基准利率 6月8号1.1倍利率和基准利率
	 * @return 返回计算结果
	 */
	public static String getProvideRate(String type, String yearNumber,
			String provideRateTitle) {
		String returnValues = "";
		float business = 0.0f;
		float gongG = 0.0f;
		// yearNumber must start with whole digits followed by 年, e.g. "20年" gives 20; without 年,
		// indexOf returns -1 and substring throws.
		int biYear = Integer.parseInt(yearNumber.substring(0, yearNumber
				.indexOf("年")));
		// A type matching none of the three branches leaves the result as an empty string.
		if (type.contains("商业贷款")) { // 商业利率
			business = getBusinessProvideRate(provideRateTitle, business, biYear);
			// 针对此利率进行4中选择进行判断
			returnValues = (caculate(provideRateTitle, business)) + "";
		} else if (type.contains("公积金贷款")) { // 公积金利率
			gongG = getGZJprovide(provideRateTitle, gongG, biYear);
			returnValues = (caculate(provideRateTitle, gongG)) + "";
		} else if (type.contains("组合贷款")) {
			business = getBusinessProvideRate(provideRateTitle, business, biYear);
			gongG = getGZJprovide(provideRateTitle, gongG, biYear);
			// Example: 组合贷款, 10年, 2012年6月8日基准利率 gives 商业:6.8% and 公积金:4.7% on two lines.
			returnValues = ("商业:" + caculate(provideRateTitle, business) + "%\n "
					+ "公积金:" + caculate(provideRateTitle, gongG) + "%");
		}
		return returnValues;
	}

	/**
	 * 求公积金贷款
	 * 
	 * @param provideRateTitle
	 * @param gongG
	 * @param biYear
	 * @return
	 */
	public static float getGZJprovide(String provideRateTitle, float gongG,
			int biYear) {
		// Any title without 7月6日 uses the second table, so the 6月8日 titles and unrecognized dates
		// share those rates.
		if (provideRateTitle.contains("7月6日")) { // 求得公积金利率
			if (biYear <= 5) { // 5年内
				gongG = 4.0f;
			} else if (biYear > 5) { // 5年外
				gongG = 4.5f;
			}
		} else {
			if (biYear <= 5) { // 5年内
				gongG = 4.2f;
			} else if (biYear > 5) { // 5年外
				gongG = 4.7f;
			}
		}
		return gongG;
	}

	/**
	 * 求商业贷款的利率
	 * 
	 * @param provideRateTitle
	 * @param business
	 * @param biYear
	 * @return
	 */
	public static float getBusinessProvideRate(String provideRateTitle,
			float business, int biYear) {
		LogUtil.i("coder", "provideRateTitle:" + provideRateTitle);
		// A term below 1 matches no branch, so the caller's initial value (0.0f from
		// getProvideRate) is returned.
		if (provideRateTitle.contains("7月6日")) {
			// 1年
			if (biYear == 1) {
				business = 6.0f;
			}
			// 2-3年
			else if (biYear == 2 || biYear == 3) {
				business = 6.15f;
			}
			// 4-5年
			else if (biYear == 4 || biYear == 5) {
				business = 6.4f;
			}
			// 5年以上
			else if (biYear > 5) {
				business = 6.55f;
			}
		} else {
			// 1年
			if (biYear == 1) {
				business = 6.31f;
			}
			// 2-3年
			else if (biYear == 2 || biYear == 3) {
				business = 6.4f;
			}
			// 4-5年
			else if (biYear == 4 || biYear == 5) {
				business = 6.65f;
			}
			// 5年以上
			else if (biYear > 5) {
				business = 6.8f;
			}
		}
		return business;
	}

	/**
	 * 获得不同条件的计算结果
	 * 
	 * @param provideRateTitle
	 * @param business
	 * @return
	 */
	public static float caculate(String provideRateTitle, float business) {
		if (provideRateTitle.contains("基准利率")) {
			business = business * 1.0f;
		} else if (provideRateTitle.contains("倍")) {
			String rate = provideRateTitle.substring(provideRateTitle
					.indexOf("(") + 1, provideRateTitle.indexOf("倍"));
			// For 2012年7月6日利率(1.1倍) the text between ( and 倍 is 1.1, so a 10-year business rate
			// becomes 6.55 × 1.1, about 7.205.
			float rateFloat = Float.parseFloat(rate);
			business = business * rateFloat;
		} else if (provideRateTitle.contains("折")) {
			String rate = provideRateTitle.substring(provideRateTitle
					.indexOf("(") + 1, provideRateTitle.indexOf("折"));
			// Only 8.5 is recognized; any other 折 value is treated as 0.80.
			float rateFloat = rate.contains("8.5") ? 0.85f : 0.80f;
			business = business * rateFloat;
		}
		return business;
	}
}
