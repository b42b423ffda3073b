/*
 * Write-only holder pairing a phone number with its type; no getters are declared.
 */
package com.cn7782.allbank.model;

/**
 * 银行电话: type 为 tel 或 creditTel
 */
public class BankPhoneNum {

	private String type;
	private String phoneNum;

	public void setType(String type) {
		this.type = type;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
