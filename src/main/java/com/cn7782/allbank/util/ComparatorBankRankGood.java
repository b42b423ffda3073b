/*
 * Orders BankRank ascending by positive scale, in its natural compareTo order, then by bank name;
 * a null field throws.
 */
package com.cn7782.allbank.util;

import com.cn7782.allbank.model.BankRank;

import java.util.Comparator;

/**
 * 分行好评率排序
 *
 */
public class ComparatorBankRankGood implements Comparator<BankRank>{
	public int compare(BankRank br1, BankRank br2) {
		int flag = br1.getPositiveScale().compareTo(br2.getPositiveScale());
		if (flag == 0) {    //相同，再按银行名称
			flag = br1.getBankName().compareTo(br2.getBankName());
		}
		return flag;
	}
}
