/*
 * Describes one entry in a card's function list: a display name, a value string, an image resource
 * id and a function id. The four constructors fill progressively more of these fields, and any
 * field left out keeps its default of null or 0.
 */
package com.cn7782.allbank.model;

import java.io.Serializable;

/***
 * 每一张卡对应的功能列表的 item
 * 
 * 
 */
public class BankFunctionItem implements Serializable {
	/**
	 * The fixed serialVersionUID keeps serialized instances readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	// 名字
	private String name;
	// 值
	private String value;
	// 图片资源
	private int imageResourceId;
	// 功能 ID
	private int bankFunID;

	public BankFunctionItem() {
	}

	/**
	 * imageResourceId and bankFunID stay 0 here.
	 */
	public BankFunctionItem(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * bankFunID stays 0 here.
	 */
	public BankFunctionItem(String name, String value, int imageResourceId) {
		this.name = name;
		this.value = value;
		this.imageResourceId = imageResourceId;
	}

	public BankFunctionItem(String name, String value, int imageResourceId,
							int bankFunID) {
		this.name = name;
		this.value = value;
		this.imageResourceId = imageResourceId;
		this.bankFunID = bankFunID;
	}

	public int getBankFunID() {
		return bankFunID;
	}

	public void setBankFunID(int bankFunID) {
		this.bankFunID = bankFunID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getImageResourceId() {
		return imageResourceId;
	}

	public void setImageResourceId(int imageResourceId) {
		this.imageResourceId = imageResourceId;
	}

	@Override
	public String toString() {
		// Prints all four fields. An unset name or value shows as "null".
		return "BankFunctionItem [name=" + name + ", value=" + value
				+ ", imageResourceId=" + imageResourceId + ", bankFunID="
				+ bankFunID + "]";
	}

}
