/*
 * Holds one history entry for a call or SMS action: a bank name, a phone number, a duration, a
 * date and a credit flag. All five values are Strings, and nothing here parses or checks them, so
 * each entry keeps exactly the text it was given.
 */
package com.cn7782.allbank.model;

/***
 * <pre>
 *  记录 拨号 短信 功能 历史记录记
 * <pre>
 * 
 * 
 */
public class HisCallModel {

	private String callBankName;
	private String callBankPhonNum;
	private String callDuration;
	private String callDate;
	/**
	 * The credit flag is a String, not a boolean, so code that tests it must compare against
	 * whatever text the writer used.
	 */
	private String isCallCredit;

	/**
	 * All five fields stay null until they are set.
	 */
	public HisCallModel() {
	}

	/**
	 * The arguments are all Strings in field order. Swapping callDuration and callDate compiles
	 * without error and silently mixes up the two fields.
	 */
	public HisCallModel(String callBankName, String callBankPhonNum,
			String callDuration, String callDate, String isCallCredit) {
		this.callBankName = callBankName;
		this.callBankPhonNum = callBankPhonNum;
		this.callDuration = callDuration;
		this.callDate = callDate;
		this.isCallCredit = isCallCredit;
	}

	public String getCallBankName() {
		return callBankName;
	}

	public void setCallBankName(String callBankName) {
		this.callBankName = callBankName;
	}

	public String getCallBankPhonNum() {
		return callBankPhonNum;
	}

	public void setCallBankPhonNum(String callBankPhonNum) {
		this.callBankPhonNum = callBankPhonNum;
	}

	public String getCallDuration() {
		return callDuration;
	}

	public void setCallDuration(String callDuration) {
		this.callDuration = callDuration;
	}

	public String getCallDate() {
		return callDate;
	}

	public void setCallDate(String callDate) {
		this.callDate = callDate;
	}

	public String getIsCallCredit() {
		return isCallCredit;
	}

	public void setIsCallCredit(String isCallCredit) {
		this.isCallCredit = isCallCredit;
	}

	@Override
	public String toString() {
		// Prints all five fields. Any that were never set show as "null".
		return "HisCallModel [callBankName=" + callBankName
				+ ", callBankPhonNum=" + callBankPhonNum + ", callDuration="
				+ callDuration + ", callDate=" + callDate + ", isCallCredit="
				+ isCallCredit + "]";
	}

}
