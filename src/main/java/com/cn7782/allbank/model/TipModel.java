/*
 * Display row for the reminder list. It links a bank, by id and name, to its repayment day, the
 * number of days remaining and the next reminder time as text.
 */
package com.cn7782.allbank.model;

/**
 * 提醒列表的一行: tipDay 为每月的日子(如 每月15日), last_day_num 为距该日的天数, tipDate 为下次提醒时间
 */
public class TipModel {

	private int bankId;
	private String bankName;
	private String tipDay;
	/**
	 * A primitive int, so an unset value reads as 0, the same as a due day that is today.
	 */
	private int last_day_num;
	private String tipDate;

	public int getBankId() {
		return bankId;
	}

	public void setBankId(int bankId) {
		this.bankId = bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getTipDay() {
		return tipDay;
	}

	public void setTipDay(String tipDay) {
		this.tipDay = tipDay;
	}

	public int getLast_day_num() {
		return last_day_num;
	}

	public void setLast_day_num(int last_day_num) {
		this.last_day_num = last_day_num;
	}

	public String getTipDate() {
		return tipDate;
	}

	public void setTipDate(String tipDate) {
		this.tipDate = tipDate;
	}
}
