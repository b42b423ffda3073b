/*
 * Carries a bank's rating data, keyed by an int id and a bank code string, with three String rate
 * fields. The class is Serializable with a fixed version id so it can travel inside a serialized
 * Bank, and it has no behavior beyond plain accessors.
 */
package com.cn7782.allbank.model;

import java.io.Serializable;

public class BankRate implements Serializable{
	
	/**
	 * The fixed version id keeps serialized BankRate objects, including those nested in a Bank,
	 * compatible across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * A primitive int, unlike Bank's Integer key, so an unset id reads as 0 rather than null.
	 */
	private int _id;
	private String bank_code;
	private String rate_all_1;
	private String rate_all_0;
	private String rate_reply_number;	
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getBank_code() {
		return bank_code;
	}
	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}
	public String getRate_all_1() {
		return rate_all_1;
	}
	public void setRate_all_1(String rate_all_1) {
		this.rate_all_1 = rate_all_1;
	}
	public String getRate_all_0() {
		return rate_all_0;
	}
	public void setRate_all_0(String rate_all_0) {
		this.rate_all_0 = rate_all_0;
	}
	public String getRate_reply_number() {
		return rate_reply_number;
	}
	public void setRate_reply_number(String rate_reply_number) {
		this.rate_reply_number = rate_reply_number;
	}
	/**
	 * Prints _id, bank_code, rate_all_1 and rate_all_0, but not rate_reply_number.
	 */
	@Override
	public String toString() {
		return "BankRate [_id=" + _id + ", bank_code=" + bank_code
				+ ", rate_all_1=" + rate_all_1 + ", rate_all_0=" + rate_all_0
				+ "]";
	}
	
	
}
