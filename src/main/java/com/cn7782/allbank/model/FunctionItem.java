/*
 * Groups a card's list of BankFunctionItem entries with a boolean credit-card flag. The list is
 * stored and returned as the same reference, so every holder shares it.
 */
package com.cn7782.allbank.model;

import java.io.Serializable;
import java.util.List;

/**
 * <pre>
 *每一张卡对应的功能的 卡项 <功能列表是对应的  信用卡功能>
 * <pre>
 */
public class FunctionItem implements Serializable{
	private static final long serialVersionUID = 1L;
	
	//银行功能项列表
	private List<BankFunctionItem> bankFunctionItems;
	//是否有信用卡
	private boolean hasCreditCard;
	
	/**
	 * The list stays null and hasCreditCard stays false until they are set.
	 */
	public FunctionItem() {
	}

	/**
	 * Keeps the caller's list itself, so later edits to that list show up here. hasCreditCard
	 * stays false.
	 */
	public FunctionItem(List<BankFunctionItem> bankFunctionItems) {
		this.bankFunctionItems = bankFunctionItems;
	}

	/**
	 * Returns the stored list, or null after the no-arg constructor.
	 */
	public List<BankFunctionItem> getBankFunctionItems() {
		return bankFunctionItems;
	}

	public void setBankFunctionItems(List<BankFunctionItem> bankFunctionItems) {
		this.bankFunctionItems = bankFunctionItems;
	}

	public boolean isHasCreditCard() {
		return hasCreditCard;
	}

	public void setHasCreditCard(boolean hasCreditCard) {
		this.hasCreditCard = hasCreditCard;
	}
	
	
}
