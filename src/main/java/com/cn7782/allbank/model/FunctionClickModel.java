/*
 * Records one function click for the "funclick" table as a bank name and a function name under an
 * Integer id mapped to "_id". The class holds data only.
 */
package com.cn7782.allbank.model;

import com.cn7782.allbank.db.anotation.Column;
import com.cn7782.allbank.db.anotation.Id;
import com.cn7782.allbank.db.anotation.Table;

import java.io.Serializable;

@Table(name = "funclick")
public class FunctionClickModel implements Serializable {
	/**
	 * A boxed Integer, so the id can stay null on a new record. Its column type is declared as
	 * "Integer".
	 */
	@Id
	@Column(name = "_id", type = "Integer")
	private Integer _ID;
	/**
	 * Both name fields are free text. Nothing here ties funName to any fixed list of functions.
	 */
	@Column(name = "bankName")
	private String bankName;
	@Column(name = "funName")
	private String funName;

	public Integer get_ID() {
		return _ID;
	}

	public void set_ID(Integer _ID) {
		this._ID = _ID;
	}

	public String getFunName() {
		return funName;
	}

	public void setFunName(String funName) {
		this.funName = funName;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

}
