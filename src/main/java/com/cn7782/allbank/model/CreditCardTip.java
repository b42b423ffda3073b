/*
 * Holds one bank's credit card reminder settings: an int bank id, a bank name, and style, lead and
 * date values, all kept as Strings. Nothing converts or checks the date strings.
 */
package com.cn7782.allbank.model;

public class CreditCardTip {
	/**
	 * The fields have no access modifier, so other classes in this package can read and write them
	 * directly without going through the setters.
	 */
	int bankId;
	String bankName;
	String tipStyle;
	String tipBefore;
	String tipDate;
	String hhDate;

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

	public String getHhDate() {
		return hhDate;
	}

	public void setHhDate(String hhDate) {
		this.hhDate = hhDate;
	}

	public String getTipBefore() {
		return tipBefore;
	}

	public void setTipBefore(String tipBefore) {
		this.tipBefore = tipBefore;
	}

	public String getTipDate() {
		return tipDate;
	}

	public void setTipDate(String tipDate) {
		this.tipDate = tipDate;
	}

	public String getTipStyle() {
		return tipStyle;
	}

	public void setTipStyle(String tipStyle) {
		this.tipStyle = tipStyle;
	}

}
